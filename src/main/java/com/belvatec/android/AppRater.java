/*
 * Counts launches in private shared preferences and, once enough launches and enough days since
 * the first recorded launch have passed, shows a three-button rating dialog. tryToShow updates the
 * counters through one editor and hands that same editor to showRateDialog, so the opt-out flag
 * set by the third button is written through it later. A stored dontshowagain flag stops all
 * further counting and prompting.
 */
package com.belvatec.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
  
  private final static int DAYS_UNTIL_PROMPT = 3;
  private final static int LAUNCHES_UNTIL_PROMPT = 10;
  
  public static void tryToShow(final Context context, final String title, final String message, final String rateButtonText, final String laterButtonText, final String neverButtonText) {
    final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    // Once opted out, the launch counter is no longer incremented or saved.
    if (prefs.getBoolean("dontshowagain", false)) { return ; }
    
    SharedPreferences.Editor editor = prefs.edit();
    
    // Increment launch counter
    long launch_count = prefs.getLong("launch_count", 0) + 1;
    editor.putLong("launch_count", launch_count);
    
    // Get date of first launch
    long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
    // Zero means no first launch was ever stored, so the first call records the current time and
    // later calls keep that value.
    if (date_firstLaunch == 0) {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }
    
    // Wait at least n days before opening
    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
      // The delay is 3*24*60*60*1000 = 259,200,000 ms, which fits in an int before being added to
      // the long. Example: a first launch at time T with the 10th call at T+1 day shows nothing,
      // but an 11th call after T+3 days shows the dialog. The counter is not reset after showing,
      // so the dialog returns on every later call until the third button is pressed.
      if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
        showRateDialog(context, editor, title, message, rateButtonText, laterButtonText, neverButtonText);
      }
    }
    
    // Runs right after show() returns, without waiting for a button press, so the counter and
    // first-launch time are saved whether or not the dialog appears.
    editor.commit();
  }
  
  /**
   * Builds the dialog in code as a vertical layout: message text, then rate, later and never
   * buttons, each closing the dialog.
   */
  private static void showRateDialog(final Context context, final SharedPreferences.Editor editor, final String title, final String message, final String rateButtonText, final String laterButtonText, final String neverButtonText) {
    final Dialog dialog = new Dialog(context);
    dialog.setTitle(title);
    
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(LinearLayout.VERTICAL);
    
    TextView tv = new TextView(context);
    tv.setText(message);
    tv.setWidth(240);
    tv.setPadding(4, 0, 4, 10);
    ll.addView(tv);
    
    final Button b1 = new Button(context);
    b1.setText(rateButtonText);
    b1.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Opens the URL returned by backend's applicationRateUrl with a view intent; the opt-out
        // flag is not set here, so the prompt can appear again.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ExtensionContext.backend.applicationRateUrl())));
        dialog.dismiss();
      }
    });
    ll.addView(b1);
    
    final Button b2 = new Button(context);
    b2.setText(laterButtonText);
    b2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    ll.addView(b2);
    
    final Button b3 = new Button(context);
    b3.setText(neverButtonText);
    b3.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (editor != null) {
          // Commits through the editor from tryToShow after its own commit, so the next call
          // returns at the flag check.
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }
        dialog.dismiss();
      }
    });
    ll.addView(b3);
    
    dialog.setContentView(ll);
    dialog.show();
  }
}
