/*
 * Robolectric tests of Google Play Games sign-in as the app sees it. Each test starts an
 * ExampleHost and calls extension functions by name: Initialize, Login, Logout and UserLoggedIn.
 * It answers the sign-in screen with an activity result whose extras describe the account, then
 * checks the status events that arrived and what UserLoggedIn returns. host.event reads a recorded
 * event by name and gives null when none came. start must run first in every test, because it sets
 * host and every other helper uses it.
 */
package com.belvatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvatec.android.example.ExampleHost;
import com.belvatec.android.platforms.GooglePlay;
import com.belvatec.android.platforms.GooglePlayGameHelper;
import com.belvatec.android.platforms.GooglePlayGamesSignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
  /**
   * Set anew by start in each test, so no host is shared between tests.
   */
  private ExampleHost host;

  /** Initialize, with no player signed in on the device whatever an earlier test left. */
  private void start(boolean developerMode) throws Exception {
    host = ExampleHost.start(null);
    host.call("Initialize", ExampleHost.settings().put("DEVELOPER_MODE", developerMode).toString());
    host.call("Logout");
  }

  /**
   * Builds the result a successful sign-in screen hands back: the account id and display name as
   * GoogleApiClient extras. Tests chain image extras onto it.
   */
  private static Intent account(String id, String name) {
    return new Intent().putExtra(GoogleApiClient.EXTRA_ACCOUNT_ID, id).putExtra(GoogleApiClient.EXTRA_DISPLAY_NAME, name);
  }

  private void signIn(String id, String name) throws Exception {
    host.call("Login");
    host.answer(Activity.RESULT_OK, account(id, name));
  }

  /**
   * Casts ExtensionContext.backend to GooglePlay, so it throws ClassCastException unless that
   * backend is in place.
   */
  private static GooglePlayGameHelper helper() {
    return ((GooglePlay) ExtensionContext.backend).gameHelper;
  }

  @Test
  public void loginReportsSuccessOnceTheSignInScreenReturnsAnAccount() throws Exception {
    start(false);
    host.call("Login");
    // Intents without a component are skipped before getComponent() is dereferenced, so implicit
    // intents in the list cannot throw here.
    assertTrue(host.started.stream().anyMatch(intent -> intent.getComponent() != null
        && intent.getComponent().getClassName().equals(GooglePlayGamesSignInActivity.class.getName())));
    // Success must wait for the screen's answer; starting the screen alone reports nothing.
    assertNull(host.event("loginSuccess"));
    host.answer(Activity.RESULT_OK, account("g1", "Ann"));
    // The event arrives with an empty string as its payload; a missing event would read as null.
    assertEquals("", host.event("loginSuccess"));
    assertNull(host.event("loginFailure"));

    // signed in already: success with no sign-in screen
    host.events.clear();
    int startedBefore = host.started.size();
    host.call("Login");
    assertEquals("", host.event("loginSuccess"));
    // Counted against the size taken before the call: the second Login starts exactly one intent.
    assertEquals(startedBefore + 1, host.started.size());
  }

  @Test
  public void loginCancelledReportsFailure() throws Exception {
    start(false);
    host.call("Login");
    host.answer(Activity.RESULT_CANCELED, null);
    assertEquals("", host.event("loginFailure"));
    assertNull(host.event("loginSuccess"));
    // A cancelled screen leaves no player, so UserLoggedIn gives null.
    assertNull(host.call("UserLoggedIn"));
  }

  @Test
  public void userLoggedInGivesTheSignedInPlayer() throws Exception {
    start(false);
    assertNull(host.call("UserLoggedIn"));
    host.call("Login");
    // The icon and banner extras reappear in the player JSON as avatar_url and banner_url.
    host.answer(Activity.RESULT_OK, account("g123", "Ann Lee").putExtra(GoogleApiClient.EXTRA_ICON_IMAGE, "https://img.example/icon.png")
        .putExtra(GoogleApiClient.EXTRA_BANNER_IMAGE, "https://img.example/banner.png"));
    // UserLoggedIn returns the player as JSON text inside its FREObject, hence getAsString and a
    // parse.
    JSONObject player = new JSONObject(host.call("UserLoggedIn").getAsString());
    assertEquals("g123", player.getString("id"));
    assertEquals("Ann Lee", player.getString("name"));
    assertEquals("https://img.example/icon.png", player.getString("avatar_url"));
    assertEquals("https://img.example/banner.png", player.getString("banner_url"));

    // a player who has set no images
    host.call("Logout");
    signIn("g124", "Bo");
    player = new JSONObject(host.call("UserLoggedIn").getAsString());
    assertEquals("g124", player.getString("id"));
    // JSONObject.isNull is true both for a missing key and for JSON null, so either form passes.
    assertTrue(player.isNull("avatar_url") && player.isNull("banner_url"));
  }

  @Test
  public void logoutSignsOut() throws Exception {
    start(false);
    signIn("g7", "Bo");
    host.call("Logout");
    assertNull(host.call("UserLoggedIn"));
  }

  @Test
  public void resultOfAnotherRequestIsIgnored() throws Exception {
    start(false);
    host.call("Login");
    // The result goes straight to the helper under a request code other than the sign-in's, while
    // the sign-in is still pending.
    helper().onActivityResult(12345, Activity.RESULT_OK, account("g9", "Eve"));
    // Status events are posted to the main looper, so settle lets them run before the absence of
    // events is asserted.
    host.settle();
    assertNull(host.event("loginSuccess"));
    assertNull(host.event("loginFailure"));
    assertNull(host.call("UserLoggedIn"));
    // The ignored result must not have ended the pending sign-in: the real answer still gives
    // success.
    host.answer(Activity.RESULT_OK, account("g9", "Eve"));
    assertEquals("", host.event("loginSuccess"));
  }

  @Test
  public void errorDialogOnlyForAFailedSignInAndOnlyWhenTold() throws Exception {
    // Only this test passes true for DEVELOPER_MODE; the others pass false.
    start(true);
    host.call("Login");
    host.answer(Activity.RESULT_CANCELED, null);
    // A cancelled sign-in shows no dialog at all.
    assertNull(ShadowDialog.getLatestDialog());

    host.call("Login");
    // RESULT_OK without the account extras counts as a failed sign-in and reports loginFailure.
    host.answer(Activity.RESULT_OK, new Intent());
    assertEquals("", host.event("loginFailure"));
    // Dismissing it matters below: getLatestDialog() then still returns this dialog, which must no
    // longer be showing.
    host.click("OK");

    // Turned off on the helper directly, with no extension function call.
    helper().setShowErrorDialogs(false);
    host.call("Login");
    host.answer(Activity.RESULT_OK, new Intent());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}
