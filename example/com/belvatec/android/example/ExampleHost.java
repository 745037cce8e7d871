/*
 * Drives an extension from a text script under Robolectric. Calls.run reads the file named by the
 * "calls" property, folds leading !launch and !applink lines into the launch intent, and creates
 * the host at the first other line. The constructor builds the AIR activity, the wrapper, the
 * extension context and its function table. run sends each line either to a device action or to
 * call, which converts JSON-parsed arguments with toFRE. After every action, settle drains the
 * looper and turns started intents into launched activities, started services or waiting Screens,
 * which answer later takes newest first.
 */
package com.belvatec.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.InAppBillingStore;
import com.belvatec.android.Extension;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The example host: plays the Adobe AIR runtime's part under Robolectric. It creates the AIR
 * activity, hands it to AndroidActivityWrapper, creates the extension's context, takes its
 * functions and runs the calls of a calls file, printing each return value and status event.
 * Lines starting with '!' act for the device and its user (answering a screen, clicking a dialog).
 * Run: mvn -q test-compile exec:exec -Dcalls=example/calls.txt
 */
public class ExampleHost {
  /**
   * Each entry is {code, level}. The list is synchronized because the status listener may add from
   * any thread, and event() holds its lock while scanning.
   */
  public final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());
  /** Every activity intent the app started, oldest first. */
  public final List<Intent> started = new ArrayList<Intent>();
  public final AppEntry activity;
  public final FREContext context;
  public final Map<String, FREFunction> functions;
  /**
   * Controllers of the activities this host built, oldest first. Index 0 is always the AppEntry
   * from the constructor. settle and top both stop above index 0, so the main activity is never
   * destroyed and is the fallback requester.
   */
  private final List<ActivityController<? extends Activity>> launched = new ArrayList<ActivityController<? extends Activity>>();
  /**
   * Activities started outside the app, kept in start order until answer removes them.
   */
  private final List<Screen> screens = new ArrayList<Screen>();
  /**
   * Intent-sender requests already tied to a Screen. getLastIntentSenderRequest keeps returning
   * the same request, so without this list a later plain start from the same activity would be
   * answered through the earlier request code.
   */
  private final List<ShadowActivity.IntentSenderRequest> claimed = new ArrayList<ShadowActivity.IntentSenderRequest>();
  /**
   * Stays false until Calls.run sets it, so events raised while the host is being built are
   * recorded but not printed.
   */
  private boolean print;
  /**
   * Index of the first ShadowLog entry that printAnalyticsLog has not examined yet.
   */
  private int logsShown;

  /** An outside screen started for a result, waiting for its answer. */
  private static class Screen {
    final Activity requester;
    final Intent intent;
    final ShadowActivity.IntentSenderRequest sender;

    Screen(Activity requester, Intent intent, ShadowActivity.IntentSenderRequest sender) {
      this.requester = requester;
      this.intent = intent;
      this.sender = sender;
    }
  }

  private ExampleHost(Intent launchIntent) {
    // AsyncTask work runs on the calling thread, so it has finished by the time settle looks for
    // what it started.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Installed before the activity and the context exist, so status events raised during setup
    // are captured too.
    FREContext.statusEventListener = (context, code, level) -> {
      events.add(new String[] {code, level});
      if (print) {
        System.out.println("event " + code + ": " + level);
      }
    };
    // setup() takes the activity through create, start and resume to visible, as a launch would.
    ActivityController<AppEntry> controller = Robolectric.buildActivity(AppEntry.class, launchIntent).setup();
    launched.add(controller);
    activity = controller.get();
    AndroidActivityWrapper.CreateAndroidActivityWrapper(activity);
    context = new Extension().createContext("");
    functions = context.getFunctions();
  }

  public static ExampleHost start(Intent launchIntent) {
    return new ExampleHost(launchIntent);
  }

  /** A full Initialize settings set; the gateway and the public key point at nothing yet. */
  public static JSONObject settings() {
    try {
      return new JSONObject("{\"DEVELOPER_MODE\": false, \"GA_ID\": \"UA-1000-1\", \"FB_APP_ID\": \"1234567890\","
          + " \"STORE_APP_URL\": \"https://play.google.com/store/apps/details?id=com.belvatec.android\","
          + " \"PAYMENT_GATEWAY\": \"http://127.0.0.1:1/\", \"GP_PUBLIC_KEY\": \"\", \"OK_DATA\": \"\","
          + " \"VK_APP_ID\": 5551234, \"FCM_APP_ID\": \"1:100:android:1\", \"FCM_API_KEY\": \"key\","
          + " \"FCM_DB_URL\": \"https://db.example\", \"FCM_STORAGE_BUCKET\": \"bucket\","
          + " \"IAB_SKU_IDS\": [\"coins_100\", \"coins_500\"]}");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Arguments are converted before the name is looked up, so a bad argument fails first. An
   * unknown name throws IllegalArgumentException. settle runs after the call, so any screen,
   * activity or service the function started is already handled when this returns.
   */
  public FREObject call(String name, Object... args) throws Exception {
    FREObject[] freArgs = new FREObject[args.length];
    for (int i = 0; i < args.length; i++) {
      freArgs[i] = toFRE(args[i]);
    }
    FREFunction function = functions.get(name);
    if (function == null) {
      throw new IllegalArgumentException("no function " + name);
    }
    FREObject result = function.call(context, freArgs);
    settle();
    return result;
  }

  /** null stays null; lists and arrays become FREArrays; {"bitmap":[w,h]} a bitmap; other objects their JSON text. */
  public static FREObject toFRE(Object value) throws Exception {
    // JSONObject.NULL is what JSONTokener yields for a literal null in a calls line.
    if (value == null || value == JSONObject.NULL) {
      return null;
    } else if (value instanceof FREObject) {
      return (FREObject) value;
    } else if (value instanceof String) {
      return FREObject.newObject((String) value);
    } else if (value instanceof Integer) {
      return FREObject.newObject((Integer) value);
    } else if (value instanceof Number) {
      return FREObject.newObject(((Number) value).doubleValue());
    } else if (value instanceof Boolean) {
      return FREObject.newObject((Boolean) value);
    } else if (value instanceof JSONObject) {
      // {"bitmap":[4,2]} becomes a 4-by-2 bitmap. Any other object is passed on as its JSON text
      // in a string.
      JSONArray size = ((JSONObject) value).optJSONArray("bitmap");
      return size != null ? FREBitmapData.newBitmapData(size.getInt(0), size.getInt(1), 0xFF2060C0)
          : FREObject.newObject(value.toString());
    }
    // From here the value must be a JSONArray, an Object[] or a List. Anything else fails the cast
    // with ClassCastException.
    List<?> list;
    if (value instanceof JSONArray) {
      list = new ArrayList<Object>();
      for (int i = 0; i < ((JSONArray) value).length(); i++) {
        ((List<Object>) list).add(((JSONArray) value).get(i));
      }
    } else if (value instanceof Object[]) {
      list = Arrays.asList((Object[]) value);
    } else {
      list = (List<?>) value;
    }
    FREArray array = FREArray.newArray(list.size());
    for (int i = 0; i < list.size(); i++) {
      FREObject element = toFRE(list.get(i));
      // A null element is stored as the object newObject makes from a null string, never as an
      // empty slot.
      array.setObjectAt(i, element != null ? element : FREObject.newObject((String) null));
    }
    return array;
  }

  /** The level of the newest status event with this code, or null. */
  public String event(String code) {
    // Iterating a synchronizedList needs its lock held by hand while the listener may still be
    // adding.
    synchronized (events) {
      // The scan runs newest first, so a code raised twice reports its latest level.
      for (int i = events.size() - 1; i >= 0; i--) {
        if (events.get(i)[0].equals(code)) {
          return events.get(i)[1];
        }
      }
    }
    return null;
  }

  /**
   * Does the device's part until nothing is left: runs the main looper, launches the app's own
   * activities, runs the services the app started and destroys finished activities.
   */
  public void settle() throws Exception {
    boolean acted = true;
    // Rounds repeat while the previous round did something. The cap of 50 stops an app that keeps
    // starting things; any work still left after round 50 stays undone.
    for (int round = 0; acted && round < 50; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      acted = false;
      List<Intent> fresh = new ArrayList<Intent>();
      Intent intent;
      while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        // getNextStartedActivity hands back the newest intent first. Inserting at 0 restores start
        // order, both for started and for the launches below.
        fresh.add(0, intent);
      }
      started.addAll(fresh);
      for (Intent next : fresh) {
        acted = true;
        if (print) {
          System.out.println("started: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
        }
        // Only an intent naming an Activity class loadable here is launched in-process. Implicit
        // intents and components of other apps become Screens.
        Class<?> own = appClass(next.getComponent());
        if (own != null && Activity.class.isAssignableFrom(own)) {
          launched.add(Robolectric.buildActivity(own.asSubclass(Activity.class), next).setup());
        } else {
          Activity requester = top();
          // If the requester's last intent-sender request is not yet claimed, this screen is that
          // request, such as a buy screen. It will be answered through its request code instead of
          // receiveResult.
          ShadowActivity.IntentSenderRequest sender = shadowOf(requester).getLastIntentSenderRequest();
          if (sender != null && !claimed.contains(sender)) {
            claimed.add(sender);
          } else {
            sender = null;
          }
          screens.add(new Screen(requester, next, sender));
        }
      }
      while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
        acted = true;
        // The service is found through the package manager, and an intent nothing resolves is
        // dropped. The created service gets one start command, with flags 0 and start id 1, and is
        // not destroyed here.
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (service != null) {
          Class<?> own = appClass(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
          Robolectric.buildService(own.asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
        }
      }
      // Walking down from the end keeps lower indices valid while removing. Stopping at 1 spares
      // the main activity.
      for (int i = launched.size() - 1; i > 0; i--) {
        if (launched.get(i).get().isFinishing()) {
          launched.remove(i).pause().stop().destroy();
          acted = true;
        }
      }
    }
  }

  /**
   * Returns null for an implicit intent, which has no component, and for a class name not on this
   * classpath.
   */
  private static Class<?> appClass(ComponentName component) {
    try {
      return component == null ? null : Class.forName(component.getClassName());
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /**
   * Returns the newest launched activity that is not finishing. Otherwise it returns the main
   * activity, even if that one is finishing.
   */
  private Activity top() {
    for (int i = launched.size() - 1; i > 0; i--) {
      if (!launched.get(i).get().isFinishing()) {
        return launched.get(i).get();
      }
    }
    return activity;
  }

  /** The newest outside screen started for a result returns to the activity that started it. */
  public Intent answer(int resultCode, Intent data) throws Exception {
    // Settling first records intents started just before this call as screens.
    settle();
    for (int i = screens.size() - 1; i >= 0; i--) {
      Screen screen = screens.get(i);
      try {
        if (screen.sender != null) {
          shadowOf(screen.requester).callOnActivityResult(screen.sender.requestCode, resultCode, data);
        } else {
          shadowOf(screen.requester).receiveResult(screen.intent, resultCode, data);
        }
      } catch (RuntimeException notForResult) {
        continue;
      }
      screens.remove(i);
      settle();
      return screen.intent;
    }
    throw new IllegalStateException("no screen waits for an answer");
  }

  /**
   * Only the latest dialog is considered. If it was dismissed, this returns null even when an
   * older dialog still shows.
   */
  private static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** Clicks the view showing this text in the newest showing dialog. */
  public void click(String text) throws Exception {
    Dialog dialog = dialog();
    View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
    if (view == null) {
      throw new IllegalStateException("no dialog shows " + text);
    }
    view.performClick();
    settle();
  }

  private static View find(View view, String text) {
    // Depth-first, first child first: the first shown TextView whose whole text equals text,
    // ignoring case, wins. "ok" matches a button showing "OK".
    if (view instanceof TextView && view.isShown() && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Cancels the newest showing dialog, else presses back on the newest live activity. */
  public void back() throws Exception {
    Dialog dialog = dialog();
    if (dialog != null) {
      dialog.cancel();
    } else {
      top().onBackPressed();
    }
    settle();
  }

  public void waitDays(int days) throws Exception {
    ShadowSystemClock.advanceBy(Duration.ofDays(days));
    settle();
  }

  /**
   * The limit of 2 keeps later '=' in the value: "url=a=b" gives key "url" and value "a=b". A word
   * with no '=' throws ArrayIndexOutOfBoundsException. Every value is put as a String.
   */
  private static Intent extras(Intent intent, String[] words, int from) {
    for (int i = from; i < words.length; i++) {
      String[] pair = words[i].split("=", 2);
      intent.putExtra(pair[0], pair[1]);
    }
    return intent;
  }

  /** Prints the analytics hits and events the stand-ins wrote to the log since the last call. */
  private void printAnalyticsLog() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    // logsShown moves past entries of every tag, so each log entry is examined exactly once.
    for (; logsShown < logs.size(); logsShown++) {
      String tag = logs.get(logsShown).tag;
      if (tag.equals("GoogleAnalytics") || tag.equals("FirebaseAnalytics")) {
        System.out.println("log " + tag + ": " + logs.get(logsShown).msg);
      }
    }
  }

  /** Runs one line of a calls file. */
  private void run(String line) throws Exception {
    // Words are split on runs of spaces, so doubled spaces add no empty words.
    String[] words = line.split(" +");
    switch (words[0]) {
      case "!result":
        // Any word other than OK gives RESULT_CANCELED. "!result OK RESPONSE_CODE=0" answers with
        // data holding RESPONSE_CODE as the string "0".
        answer(words[1].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, extras(new Intent(), words, 2));
        break;
      case "!click":
        // The text is everything after the first space, so it may contain spaces.
        click(line.substring(line.indexOf(' ') + 1));
        break;
      case "!back":
        back();
        break;
      case "!wait":
        waitDays(Integer.parseInt(words[1]));
        break;
      case "!broadcast":
        RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(words[1]), words, 2));
        settle();
        break;
      case "!store":
        // Binding to that component name then yields an InAppBillingStore built from the named
        // file, read as UTF-8.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStore(
                RuntimeEnvironment.getApplication(), new String(Files.readAllBytes(Paths.get(words[1])), "UTF-8")));
        break;
      case "dispose":
        context.dispose();
        settle();
        break;
      default:
        // A function call: the name, then JSON values split by commas or spaces. getPrice
        // "coins_100", 2 passes "coins_100" and the int 2. With no space, the function is called
        // with no arguments.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        JSONTokener tokens = new JSONTokener(space < 0 ? "" : line.substring(space + 1));
        List<Object> values = new ArrayList<Object>();
        // nextClean returns 0 at the end of the text. Commas are skipped, and back() un-reads the
        // first character so nextValue parses the whole value.
        for (char next = tokens.nextClean(); next != 0; next = tokens.nextClean()) {
          if (next != ',') {
            tokens.back();
            values.add(tokens.nextValue());
          }
        }
        System.out.println("= " + call(name, values.toArray()));
    }
    printAnalyticsLog();
  }

  /** Runs the calls file named by the system property "calls" under Robolectric. */
  @RunWith(RobolectricTestRunner.class)
  public static class Calls {
    @Test
    public void run() throws Exception {
      Intent launch = new Intent(Intent.ACTION_MAIN);
      ExampleHost host = null;
      for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
        // Blank lines and lines starting with '#' are skipped without being echoed.
        if (line.isBlank() || line.startsWith("#")) {
          continue;
        }
        System.out.println("> " + line);
        // !launch and !applink only shape the intent used when the host starts. Once an earlier
        // line has started the host, they change an intent already used. substring(8) and
        // substring(9) drop the command word and its space.
        if (line.startsWith("!launch ")) {
          launch.setData(Uri.parse(line.substring(8)));
        } else if (line.startsWith("!applink ")) {
          Bundle applink = new Bundle();
          applink.putString("target_url", line.substring(9));
          launch.putExtra("al_applink_data", applink);
        } else {
          if (host == null) {
            host = start(launch);
            // print is turned on only after construction, so events from startup are recorded but
            // not printed.
            host.print = true;
          }
          host.run(line);
        }
      }
    }
  }

  public static void main(String[] args) throws Exception {
    // The calls file path is args[0]. The exit code is 0 only when the run had no failures.
    System.setProperty("calls", args[0]);
    Result result = new JUnitCore().run(Calls.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
