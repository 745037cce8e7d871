/*
 * Robolectric tests of the VK functions, each called by name through an ExampleHost that is
 * created and initialized afresh before every test. login drives VK_login and answers the login
 * screen with a user id, token and expiry, returning the intent the extension started. The tests
 * cover how the login outcome is reported and how VK_userloggedin follows the token's lifetime.
 * They also check that VK_request echoes its listener id in both success and error events, and
 * that VK_share either sends or cancels through its dialog.
 */
package com.belvatec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import com.adobe.fre.FREBitmapData;
import com.belvatec.android.example.ExampleHost;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the token's clock moves with host.waitDays.
public class VkTest {
  private ExampleHost host;

  /**
   * Runs before every test, so each one begins with a new host and no VK user signed in.
   */
  @Before
  public void initialize() throws Exception {
    host = ExampleHost.start(null);
    host.call("Initialize", ExampleHost.settings().toString());
  }

  /** Signs in through VK_login; the login screen answers with an account whose token lasts a day. */
  private Intent login(String userId, String token) throws Exception {
    // The cast keeps the scope array as one argument; otherwise a varargs call would take it as
    // the whole argument list.
    host.call("VK_login", (Object) new Object[] {"wall", "photos"});
    // answer returns the intent of the screen it answered, which the first test inspects for its
    // action and extras.
    return host.answer(Activity.RESULT_OK, new Intent().putExtra(VKSdk.EXTRA_USER_ID, userId)
        .putExtra(VKSdk.EXTRA_ACCESS_TOKEN, token).putExtra(VKSdk.EXTRA_EXPIRES_IN, "86400"));
  }

  @Test
  public void loginSucceedsOnlyWhenTheScreenReturnsAnAccount() throws Exception {
    host.call("VK_login", (Object) new Object[] {"wall"});
    host.answer(Activity.RESULT_CANCELED, null);
    // A cancelled screen fails with this exact text and sends no success event.
    assertEquals("Error - user denied access.", host.event("vkLoginFailure"));
    assertNull(host.event("vkLoginSuccess"));

    Intent screen = login("42", "token42");
    assertEquals(VKSdk.ACTION_LOGIN, screen.getAction());
    assertEquals(5551234, screen.getIntExtra(VKSdk.EXTRA_APP_ID, 0));
    // The requested scopes reach the login screen as a string array, in the order given.
    assertArrayEquals(new String[] {"wall", "photos"}, screen.getStringArrayExtra(VKSdk.EXTRA_SCOPE));
    // The success payload is the user id and the token joined by a newline; VK_userloggedin
    // returns the same form.
    assertEquals("42\ntoken42", host.event("vkLoginSuccess"));
  }

  @Test
  public void userLoggedInWhileTheTokenIsValid() throws Exception {
    // Before any login there is no user.
    assertNull(host.call("VK_userloggedin"));
    login("42", "token42");
    assertEquals("42\ntoken42", host.call("VK_userloggedin").getAsString());
    host.call("VK_logout");
    assertNull(host.call("VK_userloggedin"));

    login("42", "token43");
    // Two days exceed the 86400-second (one-day) lifetime, so the token has lapsed and the user
    // counts as logged out without VK_logout.
    host.waitDays(2);
    assertNull(host.call("VK_userloggedin"));
  }

  @Test
  public void requestReportsItsListenerId() throws Exception {
    // Arguments are the API method, its parameters as a flat key/value array, and the listener id
    // that the events echo back.
    host.call("VK_request", "users.get", new Object[] {"user_ids", "1"}, 7);
    JSONObject error = new JSONObject(host.event("vkRequestError"));
    assertEquals(7, error.getInt("listenerID"));
    assertTrue(error.getString("errorMessage"), error.getString("errorMessage").startsWith("API error code 5"));

    login("1", "token1");
    host.call("VK_request", "users.get", new Object[] {"user_ids", "1"}, 7);
    JSONObject success = new JSONObject(host.event("vkRequestSuccess"));
    assertEquals(7, success.getInt("listenerID"));
    // The response array's first user has the id asked for in user_ids.
    assertEquals("1", success.getJSONArray("response").getJSONObject(0).getString("id"));

    // A boolean parameter value cannot be turned into a request parameter; this fails with the
    // listener id still attached.
    host.call("VK_request", "users.get", new Object[] {"user_ids", true}, 7);
    error = new JSONObject(host.event("vkRequestError"));
    assertEquals(7, error.getInt("listenerID"));
    assertEquals("Parameter value for key user_ids cannot be evaluated.", error.getString("errorMessage"));
  }

  @Test
  public void shareSendsOrCancels() throws Exception {
    login("42", "token42");
    // Arguments are the text, a link, its title, null and an array holding one 2×2 bitmap.
    host.call("VK_share", "Hello", "https://vk.example/page", "Our page", null,
        new Object[] {FREBitmapData.newBitmapData(2, 2, 0xFF2060C0)});
    // The share dialog is looked up by its fragment tag, "VKSdk.share".
    DialogFragment shown = (DialogFragment) host.activity.getFragmentManager().findFragmentByTag("VKSdk.share");
    ArrayList<View> found = new ArrayList<View>();
    for (String text : new String[] {"Hello", "https://vk.example/page", "Our page"}) {
      // findViewsWithText adds to found on each pass, so a total of 3 means one matching view per
      // text.
      shown.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    }
    assertEquals(3, found.size());
    host.click("Send");
    // The success payload is the posting user's id, 42, then an underscore and a number.
    assertTrue(host.event("vkShareSuccess"), host.event("vkShareSuccess").matches("42_\\d+"));

    // This share has only text; cancelling it sends vkShareCancel with an empty payload.
    host.call("VK_share", "Hello", null, null, null, null);
    host.click("Cancel");
    assertEquals("", host.event("vkShareCancel"));
  }
}
