/*
 * Checks the platform-level calls made through ExampleHost: identity and version, the device id
 * source, view intents, dialogs, the rate prompt's schedule, the install referrer and Initialize's
 * settings parsing. Each test starts its own host and reads results as returned values, as
 * dispatched events or from the captured log.
 */
package com.belvatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belvatec.android.example.ExampleHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

  /**
   * A call may return null. This keeps that null instead of failing on it.
   */
  private static String text(Object result) {
    return result == null ? null : result.toString();
  }

  /**
   * Matches in any tag and at any position in the captured log.
   */
  private static boolean logged(String text) {
    return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
  }

  @Test
  public void platformVersionAndStartupQueryString() throws Exception {
    ExampleHost host = ExampleHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse("belvatec://start?level=3")));
    assertEquals("gp", text(host.call("GetPlatformID")));
    assertEquals("1.0.3", text(host.call("GetVersion")));
    assertEquals("belvatec://start?level=3", text(host.call("GetStartupQueryString")));
    // A host started without an intent has no query string.
    assertNull(ExampleHost.start(null).call("GetStartupQueryString"));
  }

  @Test
  public void uidSourcePrefersAndroidIdThenWifiAndIsRandomAfterReset() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    // A usable Android id is reported with a "secure:" prefix.
    assertEquals("secure:0123456789abcdef", text(host.call("GetUIDSource")));
    Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    // With this id, the source falls back to the wifi one.
    assertTrue(text(host.call("GetUIDSource")).startsWith("wifi:"));
    host.call("ResetUIDSource");
    // After a reset, the source is made only of digits.
    assertTrue(text(host.call("GetUIDSource")).matches("\\d+"));
  }

  @Test
  public void openUrlAndRedirectToStoreStartViewIntents() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    host.call("OpenURL", "https://example.com/page");
    host.call("RedirectUserToStore");
    // The host records started intents in order: first the URL, then the store's details page.
    assertEquals(Uri.parse("https://example.com/page"), host.started.get(0).getData());
    assertEquals(Intent.ACTION_VIEW, host.started.get(1).getAction());
    assertEquals(Uri.parse("market://details?id=com.belvatec.android"), host.started.get(1).getData());
  }

  @Test
  public void alertDialogReportsEachAnswer() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    // The call returns true at once, and the answer arrives later as an event: 1 for the second
    // button, 0 for the first and -1 when dismissed with back.
    assertEquals("true", text(host.call("AlertDialog", "Title", "Message", "Close", "OK")));
    host.click("OK");
    assertEquals("1", host.event("alertDialogResponse"));
    host.call("AlertDialog", "Title", "Message", "Close", "OK");
    host.click("Close");
    assertEquals("0", host.event("alertDialogResponse"));
    host.call("AlertDialog", "Title", "Message", "Close");
    host.back();
    assertEquals("-1", host.event("alertDialogResponse"));
  }

  @Test
  public void rateDialogOnTenthCallAfterThreeDaysUntilNever() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    Object[] texts = {"Rate us", "Like it?", "Rate", "Later", "Never"};
    // Calls one through nine show nothing, even after three days have passed; the tenth call shows
    // the dialog.
    host.call("TryRateApp", texts);
    host.waitDays(3);
    for (int i = 2; i < 10; i++) {
      host.call("TryRateApp", texts);
    }
    assertNull(ShadowDialog.getLatestDialog());
    host.call("TryRateApp", texts);
    // Choosing Never stops every later prompt. reset clears the record of dialogs, so any new
    // dialog would be seen.
    host.click("Never");
    ShadowDialog.reset();
    host.call("TryRateApp", texts);
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void installReferrerBecomesCampaignName() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    // utm_campaign wins and is URL-decoded. Otherwise source and medium are joined with "_", or
    // medium is used alone. A pair without "=" is ignored.
    String[][] cases = {
        {"utm_source=a&utm_medium=b", "a_b"},
        {"utm_medium=b&x", "b"},
        {"utm_source=a&utm_campaign=c%20d&utm_medium=b", "c d"}};
    for (String[] referrer : cases) {
      host.activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer[0]));
      // settle lets the broadcast be delivered before the value is read.
      host.settle();
      assertEquals(referrer[1], text(host.call("GetInstallSourceReferrer")));
    }
  }

  @Test
  public void initializeRunsToItsEndAndStopsAtAMissingKey() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    // The full settings parse without error, so the title, both SKU ids and the VK app id all take
    // effect.
    host.call("Initialize", ExampleHost.settings().toString());
    assertEquals("Belvatec Game", ProjectData.APP_TITLE);
    assertEquals(2, ProjectData.IAB_SKU_IDS.length);
    assertTrue(logged("initializing VK with appId 5551234"));
    assertFalse(logged("Initialize_fn:"));
    JSONObject settings = ExampleHost.settings();
    // Without VK_APP_ID, parsing stops with a logged JSONException. Keys read before it, such as
    // STORE_APP_URL, take their new values, and VK_APP_ID keeps the previous one.
    settings.remove("VK_APP_ID");
    settings.put("STORE_APP_URL", "https://store.example/other");
    host.call("Initialize", settings.toString());
    assertTrue(logged("Initialize_fn: org.json.JSONException"));
    assertEquals("https://store.example/other", ProjectData.STORE_APP_URL);
    assertEquals(5551234, ProjectData.VK_APP_ID);
  }
}
