/*
 * Exercises the Facebook calls through ExampleHost, playing each Facebook screen by answering the
 * activity result that the call starts. Login keeps the returned profile until logout. Share, app
 * request and app invite each turn the answer into either a success event carrying its data or a
 * failure event. Graph requests return a callback id at once and answer on another thread as an
 * event keyed by that id. Each test begins with a logout because login state outlives a single
 * host.
 */
package com.belvatec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREObject;
import com.belvatec.android.example.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

  /** A host after Initialize, logged out whatever an earlier test left. */
  private static ExampleHost start(Intent launchIntent) throws Exception {
    ExampleHost host = ExampleHost.start(launchIntent);
    host.call("Initialize", ExampleHost.settings().toString());
    host.call("FB_logout");
    return host;
  }

  /**
   * A null result stays null instead of failing.
   */
  private static String text(FREObject result) throws Exception {
    return result == null ? null : result.getAsString();
  }

  private static Intent login(ExampleHost host) throws Exception {
    // The permissions and their type go into the login screen's intent. answer returns that intent
    // so callers can check it.
    host.call("FB_login", new Object[] {"public_profile"}, "read");
    return host.answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "EAAB1").putExtra("id", "4")
        .putExtra("first_name", "Ann").putExtra("last_name", "Lee").putExtra("link", "https://www.facebook.com/ann.lee"));
  }

  /** FacebookRequestThread answers on its own thread: waits a bounded time for its event. */
  private static JSONObject graphEvent(ExampleHost host, String callbackId) throws Exception {
    for (int i = 0; i < 200 && host.event(callbackId) == null; i++) {
      Thread.sleep(10);
      host.settle();
    }
    return new JSONObject(host.event(callbackId));
  }

  @Test
  public void loginSetsTheProfileAndLogoutClearsIt() throws Exception {
    ExampleHost host = start(null);
    // When logged out, the call returns null rather than an empty profile.
    assertNull(host.call("FB_userloggedin"));
    Intent screen = login(host);
    assertArrayEquals(new String[] {"public_profile"}, screen.getStringArrayExtra("permissions"));
    assertEquals("read", screen.getStringExtra("permission_type"));
    assertEquals("success", host.event("fbLoggedIn"));
    JSONObject profile = new JSONObject(text(host.call("FB_userloggedin")));
    assertEquals("4", profile.getString("id"));
    assertEquals("Ann", profile.getString("first_name"));
    assertEquals("Lee", profile.getString("last_name"));
    assertEquals("https://www.facebook.com/ann.lee", profile.getString("link"));
    // The picture URL is built from the id, at 100 by 100.
    assertEquals("https://graph.facebook.com/4/picture?width=100&height=100", profile.getString("mobile_profile_pic"));
    host.call("FB_logout");
    assertNull(host.call("FB_userloggedin"));
  }

  @Test
  public void loginFailsWhenCancelledWithoutAccountOrOnBack() throws Exception {
    ExampleHost host = start(null);
    host.call("FB_login", new Object[] {"public_profile"}, "read");
    // Each way of failing gives its own reason. A cancel gives "cancelled", an OK answer without
    // access token or id gives "error", and back gives "backbutton".
    host.answer(Activity.RESULT_CANCELED, null);
    assertEquals("cancelled", host.event("fbLoggedFailed"));
    host.call("FB_login", new Object[] {"public_profile"}, "read");
    host.answer(Activity.RESULT_OK, new Intent().putExtra("first_name", "Ann"));
    assertEquals("error", host.event("fbLoggedFailed"));
    host.call("FB_login", new Object[] {"public_profile"}, "read");
    host.back();
    assertEquals("backbutton", host.event("fbLoggedFailed"));
    assertNull(host.event("fbLoggedIn"));
    assertNull(host.call("FB_userloggedin"));
  }

  @Test
  public void graphApiAnswersMeOnlyWhenLoggedIn() throws Exception {
    ExampleHost host = start(null);
    // Callback ids are handed out in order: 0, 1 and 2 here.
    assertEquals("0", text(host.call("FB_api", "GET", "me")));
    JSONObject error = graphEvent(host, "0").getJSONObject("error");
    assertEquals("OAuthException", error.getString("type"));
    // When logged out, the me request answers with an OAuthException, code 2500.
    assertEquals(2500, error.getInt("code"));
    login(host);
    assertEquals("1", text(host.call("FB_api", "GET", "me", "fields", "id,first_name")));
    JSONObject me = graphEvent(host, "1");
    assertEquals("4", me.getString("id"));
    assertEquals("Ann", me.getString("first_name"));
    // me/friends is refused even when logged in; only me is answered.
    assertEquals("2", text(host.call("FB_api", "GET", "me/friends")));
    assertEquals("OAuthException", graphEvent(host, "2").getJSONObject("error").getString("type"));
  }

  @Test
  public void shareDispatchesThePostIdOrCancelled() throws Exception {
    ExampleHost host = start(null);
    host.call("FB_share", "Play with me", "https://example.com/pic.png");
    Intent screen = host.answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "4_77"));
    // The shared link is STORE_APP_URL from the settings, not the picture URL passed in.
    assertEquals(ExampleHost.settings().getString("STORE_APP_URL"), screen.getStringExtra("link"));
    assertEquals("4_77", new JSONObject(host.event("fbShareSuccess")).getString("post_id"));
    host.call("FB_share", "Play with me", "https://example.com/pic.png");
    host.answer(Activity.RESULT_CANCELED, null);
    assertEquals("cancelled", host.event("fbShareFailure"));
  }

  @Test
  public void appRequestDispatchesRequestAndRecipientsOrCancelled() throws Exception {
    ExampleHost host = start(null);
    host.call("FB_apprequest", "Send me a life", new Object[] {"11", "12"}, "life", "1");
    Intent screen = host.answer(Activity.RESULT_OK, new Intent().putExtra("request", "900").putExtra("to", "11,12"));
    // request_id and request_value go into the data extra as one JSON string.
    assertEquals("{\"request_id\": \"life\", \"request_value\": \"1\"}", screen.getStringExtra("data"));
    JSONObject request = new JSONObject(host.event("fbApprequestSuccess"));
    assertEquals("900", request.getString("request"));
    // The comma-separated "to" extra comes back as a JSON array.
    assertEquals(new JSONArray("[\"11\",\"12\"]").toString(), request.getJSONArray("to").toString());
    // A request with no recipients is still allowed to open its screen.
    host.call("FB_apprequest", "Send me a life", null, "life", "1");
    host.answer(Activity.RESULT_CANCELED, null);
    assertEquals("cancelled", host.event("fbApprequestError"));
  }

  @Test
  public void appInviteDispatchesItsDataOrCancelled() throws Exception {
    ExampleHost host = start(null);
    host.call("FB_appinvite", "https://fb.me/123", "https://example.com/invite.png");
    host.answer(Activity.RESULT_OK, new Intent().putExtra("to", "11"));
    assertEquals("11", new JSONObject(host.event("fbAppinviteSuccess")).getString("to"));
    host.call("FB_appinvite", "https://fb.me/123", "https://example.com/invite.png");
    host.answer(Activity.RESULT_CANCELED, null);
    assertEquals("cancelled", host.event("fbAppinviteError"));
  }

  @Test
  public void aResultReachesOnlyTheDialogThatStartedItsScreen() throws Exception {
    ExampleHost host = start(null);
    host.call("FB_share", "Play with me", "https://example.com/pic.png");
    host.call("FB_apprequest", "Send me a life", null, "life", "1");
    // With two dialogs open, this answer goes to the app request, which started the latest screen,
    // and share stays waiting.
    host.answer(Activity.RESULT_OK, new Intent().putExtra("request", "901"));
    assertEquals("901", new JSONObject(host.event("fbApprequestSuccess")).getString("request"));
    assertNull(host.event("fbShareSuccess"));
    assertNull(host.event("fbShareFailure"));
    // An OK answer carrying an error extra becomes a failure whose text is that error.
    host.answer(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
    assertEquals("no network", host.event("fbShareFailure"));
  }

  @Test
  public void startupRequestIdsComeFromTheLaunchAppLink() throws Exception {
    Bundle appLink = new Bundle();
    // request_ids come from target_url in the launch intent's al_applink_data. Without such a
    // link, the call returns null.
    appLink.putString("target_url", "https://example.com/play?request_ids=900,901");
    Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("al_applink_data", appLink);
    assertEquals("900,901", text(start(launch).call("FB_startuprequestids")));
    assertNull(start(null).call("FB_startuprequestids"));
  }
}
