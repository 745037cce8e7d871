/*
 * Drives the analytics calls through ExampleHost and checks the lines they log under the
 * GoogleAnalytics and FirebaseAnalytics tags. Each test starts from an initialized host whose
 * setup output has been cleared, so indexes into the captured logs count only what the test itself
 * caused. The handler test swaps the process-wide default uncaught exception handler and restores
 * it in finally, so later tests see the usual handler.
 */
package com.belvatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvatec.android.example.ExampleHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

  /**
   * Initialize must run first so the tracking ids are set. Clearing the log afterwards keeps
   * Initialize's own lines out of every assertion.
   */
  private static ExampleHost initialized() throws Exception {
    ExampleHost host = ExampleHost.start(null);
    host.call("Initialize", ExampleHost.settings().put("GA_ID", "UA-77-1").put("FCM_APP_ID", "1:77:android:7").toString());
    ShadowLog.clear();
    return host;
  }

  /**
   * Only the messages for one tag, in the order they were logged.
   */
  private static List<String> logs(String tag) {
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /**
   * Searches every tag so that order can be compared across tags. It returns -1 when nothing
   * matches, and the ordering check treats -1 as a failure.
   */
  private static int indexOf(String tag, String text) {
    List<ShadowLog.LogItem> items = ShadowLog.getLogs();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).tag.equals(tag) && items.get(i).msg.contains(text)) {
        return i;
      }
    }
    return -1;
  }

  @Test
  public void trackEventSendsHitAndLogsUncategorisedToFirebase() throws Exception {
    ExampleHost host = initialized();
    host.call("AnalyticsTrackEvent", "cat", "act", "lbl", "5");
    // With a category, the event becomes a hit only, and Firebase gets nothing.
    assertEquals(Arrays.asList("send {tid=UA-77-1, t=event, ec=cat, ea=act, el=lbl, ev=5}"), logs("GoogleAnalytics"));
    assertEquals(Collections.emptyList(), logs("FirebaseAnalytics"));

    // With a null category, the hit uses "all" and Firebase logs the action as an event name with
    // no parameters. The null label still appears as el=null, but the null value is left out.
    host.call("AnalyticsTrackEvent", null, "level_up", null, null);
    assertEquals("send {tid=UA-77-1, t=event, ec=all, ea=level_up, el=null}", logs("GoogleAnalytics").get(1));
    assertEquals(Arrays.asList("logEvent level_up {}"), logs("FirebaseAnalytics"));

    // a value that is not an integer is left out, and the event is still sent
    host.call("AnalyticsTrackEvent", "cat", "act", "lbl", "1.5");
    // This is the third hit sent, so it sits at index 2 of the tag's list.
    assertEquals("send {tid=UA-77-1, t=event, ec=cat, ea=act, el=lbl}", logs("GoogleAnalytics").get(2));
  }

  @Test
  public void trackScreenViewSendsScreenAndSetsFirebaseScreen() throws Exception {
    ExampleHost host = initialized();
    host.call("AnalyticsTrackScreenView", "shop");
    assertEquals(Arrays.asList("send {tid=UA-77-1, cd=shop, t=screenview}"), logs("GoogleAnalytics"));
    assertEquals(Arrays.asList("setCurrentScreen shop (shop)"), logs("FirebaseAnalytics"));
  }

  @Test
  public void trackActionLogsWhatEachActionBuilds() throws Exception {
    ExampleHost host = initialized();
    // Each action takes its own arguments: a currency name and amount; an item, a currency and an
    // amount; a score and a level; or an id.
    host.call("AnalyticsTrackAction", "EARN_VIRTUAL_CURRENCY", "gold", 10);
    host.call("AnalyticsTrackAction", "SPEND_VIRTUAL_CURRENCY", "sword", "gold", 3);
    host.call("AnalyticsTrackAction", "POST_SCORE", 900, 4);
    host.call("AnalyticsTrackAction", "XPUID_UPDATE", "abc@def");
    host.call("AnalyticsTrackAction", "DANCE", "x");
    // The id loses its "@" before it is set as both user property and user id. The unknown DANCE
    // action adds no line at all.
    assertEquals(Arrays.asList(
        "logEvent earn_virtual_currency {value=10, virtual_currency_name=gold}",
        "logEvent spend_virtual_currency {item_name=sword, value=3, virtual_currency_name=gold}",
        "logEvent post_score {level=4, score=900}",
        "setUserProperty xpuid=abcdef",
        "setUserId abcdef"), logs("FirebaseAnalytics"));
  }

  @Test
  public void uncaughtExceptionPassesReporterThenLoggerThenPlatform() throws Exception {
    Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    final List<Integer> reachedAt = new ArrayList<Integer>();
    // This handler records how many log lines existed when it was reached, so the test can place
    // it after the other two.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reachedAt.add(ShadowLog.getLogs().size()));
    try {
      // Initialize installs a chain that ends in the handler set above, so the lookup below
      // returns the chain's entry.
      initialized();
      Thread thread = new Thread("worker-7");
      // The handler is called directly instead of letting a thread throw, so the worker never runs
      // and everything stays on the test thread.
      Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, new IllegalStateException("boom"));
      int hit = indexOf("GoogleAnalytics", "t=exception, exd={worker-7} java.lang.IllegalStateException: boom");
      int logged = indexOf("com.belvatec.android", "Uncaught exception is: ");
      // The analytics hit must exist and the "Uncaught exception" line must come after it.
      assertTrue("hit " + hit + ", logged " + logged, hit >= 0 && logged > hit);
      assertEquals(1, reachedAt.size());
      // reachedAt holds the log size at entry. A size greater than the logged line's index means
      // that line was already written when the last handler ran.
      assertTrue(reachedAt.get(0) > logged);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(original);
    }
  }

  @Test
  public void pushNotificationIdIsKeptAndServiceToldOnce() throws Exception {
    ExampleHost host = initialized();
    // Asking twice must return the same token, and the refresh line must appear once, so the
    // second call reuses the kept id instead of fetching a new one.
    String token = host.call("GetPushNotificationID").getAsString();
    assertNotNull(token);
    assertEquals(token, host.call("GetPushNotificationID").getAsString());
    List<String> refreshed = new ArrayList<String>();
    for (String message : logs("com.belvatec.android")) {
      if (message.startsWith("Refreshed FCM token: ")) {
        refreshed.add(message);
      }
    }
    assertEquals(Arrays.asList("Refreshed FCM token: " + token), refreshed);
  }
}
