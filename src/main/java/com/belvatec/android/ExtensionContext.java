/*
 * Native side of an Adobe AIR extension: getFunctions picks a store backend from the manifest
 * meta-data, chains a logging uncaught-exception handler, and returns a table mapping names called
 * from the AIR side to FREFunction objects. The AIR side must call Initialize first, because it
 * parses the project JSON into ProjectData and sets up Google Analytics, Firebase, the backend and
 * the Facebook and VK SDKs, and other functions read that state. Most functions return at once and
 * report outcomes later as status events, either through dispatchEvent or directly on the static
 * current context. Shared state lives in static fields: the backend, the analytics handles and the
 * UID reset flag.
 */
package com.belvatec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import bolts.AppLinks;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.Entrypoints;
import com.adobe.air.IAIRActivityResultCallback;
import com.adobe.air.IAIRFacebookActivityResultCallback;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.belvatec.android.facebook.FacebookLoginActivity;
import com.belvatec.android.facebook.FacebookRequestThread;
import com.belvatec.android.platforms.AbstractBackend;
import com.belvatec.android.platforms.KnownBackend;
import com.belvatec.android.util.Utils;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FREContext whose inner function classes are non-static, so they reach dispatchEvent and
 * deeplink_uri of this instance, while the backend and analytics handles are static and shared by
 * all of them.
 */
@SuppressWarnings("deprecation")
public class ExtensionContext extends FREContext {
	private static final String TAG = "com.belvatec.android";

	/**
	 * Target URL of an inbound app link, read from the launch intent by Initialize_fn; null until
	 * then or when the app was not opened by a link. FB_startuprequestids_fn reads its request_ids
	 * parameter.
	 */
	private Uri deeplink_uri;

	/**
	 * Backend chosen in getFunctions; being static, every function and dispose use whichever
	 * backend the most recent context picked.
	 */
	public static AbstractBackend backend;
	/**
	 * Set in getFunctions; the Facebook dialog callbacks dispatch their results through it because
	 * they run after call has already returned.
	 */
	public static ExtensionContext current;
	/**
	 * Once ResetUIDSource sets it, GetUIDSource returns a time-based value instead of a device
	 * identifier; nothing shown sets it back to false.
	 */
	private static boolean randomize_uidsource = false;

	/**
	 * Set only when Initialize_fn reaches its Google Analytics step, so every user checks
	 * ga_tracker for null first.
	 */
	private static GoogleAnalytics ga_instance;
	private static Tracker ga_tracker;
	/**
	 * Assigned as the last step of Initialize_fn; if any earlier step throws it stays null, and
	 * the Firebase branches of the tracking functions are skipped.
	 */
	private static FirebaseAnalytics fa_instance;

	/**
	 * Default handler that existed before getFunctions installed its logging handler; the logging
	 * handler forwards to it so the platform's normal crash handling still happens.
	 */
	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	/**
	 * Sends the throwable to Google Analytics as an exception hit with message and stack trace
	 * when a tracker exists, and prints the stack trace in every case; static so any function or
	 * callback can use it.
	 */
	public static void AnalyticsReportThrowable(Throwable exception)
	{
		if (ga_tracker != null) {
			ga_tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exception.getMessage() + ": " + Log.getStackTraceString(exception)).build());
		}
		exception.printStackTrace();
	}

	/**
	 * Logs the code and payload, then queues them as an AIR status event that reaches the AIR side
	 * later. Call dispatchStatusEventAsync directly when the payload must not appear in the log.
	 */
	public void dispatchEvent(String code, String params) {
		Log.d(TAG, code + ": " + params);
		this.dispatchStatusEventAsync(code, params);
	}

	/**
	 * Called by AIR to obtain the native functions; besides building the map it selects the
	 * backend and installs the exception handler, so it must run before any function is called.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {

		// The previous handler is captured before replacement. Initialize_fn later wraps this
		// logging handler with the Google Analytics reporter, giving the chain reporter, then
		// logger, then original handler.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		ProjectData.APP_ID = this.getActivity().getPackageName();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e(TAG, "Uncaught exception is: ", e);

				androidDefaultUEH.uncaughtException(t, e);
			}
		});
		try
		{
			// The backend is named by the manifest meta-data key backend, which must equal a
			// KnownBackend constant name. A missing meta-data bundle, missing key or unknown name
			// throws, and the catch falls back to GOOGLEPLAY.
			ApplicationInfo ai = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			String psp = ai.metaData.getString("backend");
			backend = KnownBackend.valueOf(psp).backend;
		} catch (Exception e) {
			backend = KnownBackend.GOOGLEPLAY.backend;
		}
		Log.i(TAG, "backend detected: " + backend.id());
		// Published so callbacks that outlive a call can still dispatch events.
		current = this;
		// Keys are the names the AIR side calls, so renaming one breaks that side. UserLoggedIn,
		// Login and Logout go to the selected backend, whichever it is.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("Initialize", new Initialize_fn());
		functionMap.put("InitializeInappPurchaseSystem", new InitializeIAB_fn(this));
		functionMap.put("GetUIDSource", new GetUIDSource_fn(this));
		functionMap.put("GetPlatformID", new GetPlatformID_fn(this));
		functionMap.put("PurchaseItem", new PurchaseItem_fn(this));
		functionMap.put("RedirectUserToStore", new RedirectUserToStore_fn());
		functionMap.put("AlertDialog", new AlertDialog_fn());

		functionMap.put("FB_appinvite", new FB_AppInvite_fn());
		functionMap.put("FB_api", new FB_api_fn());
		functionMap.put("FB_login", new FB_login_fn());
		functionMap.put("FB_userloggedin", new FB_userloggedin_fn());
		functionMap.put("FB_logout", new FB_logout_fn());
		functionMap.put("FB_share", new FB_share_fn());
		functionMap.put("FB_apprequest", new FB_apprequest_fn());
		functionMap.put("FB_startuprequestids", new FB_startuprequestids_fn());

		functionMap.put("UserLoggedIn", new GP_userloggedin_fn());
		functionMap.put("Login", new GP_login_fn());
		functionMap.put("Logout", new GP_logout_fn());

		functionMap.put("VK_login", new VK_login_fn());
		functionMap.put("VK_logout", new VK_logout_fn());
		functionMap.put("VK_request", new VK_api_fn());
		functionMap.put("VK_share", new VK_share_fn());
		functionMap.put("VK_userloggedin", new VK_userloggedin_fn());

		functionMap.put("AnalyticsTrackEvent", new AnalyticsTrackEvent_fn());
		functionMap.put("AnalyticsTrackScreenView", new AnalyticsTrackScreenView_fn());
		functionMap.put("AnalyticsTrackAction", new AnalyticsTrackAction_fn());

		functionMap.put("ResetUIDSource", new ResetUIDSource_fn(this));
		functionMap.put("GetInstallSourceReferrer", new GetInstallSourceReferrer_fn(this));
		functionMap.put("TryRateApp", new TryRateApp_fn(this));
		functionMap.put("GetPushNotificationID", new PushNotificationID_fn(this));
		functionMap.put("OpenURL", new OpenURL_fn());
		functionMap.put("GetVersion", new GetPackageVersion_fn());
		functionMap.put("GetStartupQueryString", new GetStartupQueryString_fn(this));
		return functionMap;
	}

    @Override
    public void dispose() {
		// Lets the backend release its resources when AIR disposes the context; since backend is
		// static, this is the backend shared with any other context.
		backend.dispose();
    }

    /**
     * Expects five strings in order: title, message, and the rate, later and never button labels,
     * passed unchanged to AppRater.tryToShow. Any failure, including fewer arguments, is only
     * logged and the call returns null.
     */
    class TryRateApp_fn implements FREFunction {
    	
    	private TryRateApp_fn(ExtensionContext ext_context) {
    	}

    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			String title = args[0].getAsString();
    			String message = args[1].getAsString();
    			String rateButtonText = args[2].getAsString();
    			String laterButtonText = args[3].getAsString();
    			String neverButtonText = args[4].getAsString();
				AppRater.tryToShow(getActivity(), title, message, rateButtonText, laterButtonText, neverButtonText);
    		} catch (Exception e) {
    			Log.e("TryRateApp_fn", e.getMessage());
    		}
    		return null;
    	}
    }
    
    /**
     * Sends the screen name to each analytics service that was initialized; Firebase receives it
     * as both screen name and screen class.
     */
    class AnalyticsTrackScreenView_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
	    		String screenname = args[0].getAsString();
	    		if (ga_tracker != null) {
					ga_tracker.setScreenName(screenname);
					ga_tracker.send(new HitBuilders.ScreenViewBuilder().build());
				}
				if (fa_instance != null) {
					fa_instance.setCurrentScreen(context.getActivity(), screenname, screenname);
				}
			}
			catch (Exception e) {
			Log.e("AnalyticsTrackScreen", e.getMessage());
    		}
    		return null;	
    	}
    }
    
    /**
     * Maps the action name in args[0] to a Firebase standard event whose parameters come from the
     * following arguments; unknown names log nothing. Integer arguments are read as int and stored
     * as long.
     */
    class AnalyticsTrackAction_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		if (fa_instance == null) {
				return null;
			}
    		try {
        		String action = args[0].getAsString();
				Bundle bundle = new Bundle();
				String category = null;

	    		// XPUID_UPDATE sets the user ID and user property instead of logging an event, so
	    		// category stays null. The ID is the text before the first @ joined with the text
	    		// after it: abc@def gives abcdef, a@b@c gives ab. A value without @ makes index 1
	    		// throw, which the catch logs.
	    		if (action.equals("XPUID_UPDATE")) {
					String xpuid = args[1].getAsString();
					String[] xpuidParts = xpuid.split("@");
					String anonymUid = xpuidParts[0]+xpuidParts[1];
					fa_instance.setUserProperty("xpuid", anonymUid);
					fa_instance.setUserId(anonymUid);
	    		}
	    		else if (action.equals("EARN_VIRTUAL_CURRENCY"))
	    		{
					category = FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY;
					bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, args[1].getAsString());
					bundle.putLong(FirebaseAnalytics.Param.VALUE, args[2].getAsInt());
	    		}
	    		else if (action.equals("SPEND_VIRTUAL_CURRENCY"))
	    		{
					category = FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY;
					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, args[1].getAsString());
					bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, args[2].getAsString());
					bundle.putLong(FirebaseAnalytics.Param.VALUE, args[3].getAsInt());
	    		}
	    		else if (action.equals("SELECT_CONTENT"))
	    		{
					category = FirebaseAnalytics.Event.SELECT_CONTENT;
					bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, args[1].getAsString());
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, args[2].getAsString());
	    		}
	    		else if (action.equals("TUTORIAL_BEGIN"))
	    		{
					// Tutorial events carry no parameters, so a null bundle is passed to logEvent.
					category = FirebaseAnalytics.Event.TUTORIAL_BEGIN;
					bundle = null;
	    		}
	    		else if (action.equals("TUTORIAL_COMPLETE"))
	    		{
					category = FirebaseAnalytics.Event.TUTORIAL_COMPLETE;
					bundle = null;
	    		}
	    		else if (action.equals("UNLOCK_ACHIEVEMENT"))
	    		{
					category = FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT;
					bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, args[1].getAsString());
	    		}
	    		else if (action.equals("POST_SCORE"))
	    		{
					category = FirebaseAnalytics.Event.POST_SCORE;
					bundle.putLong(FirebaseAnalytics.Param.SCORE, args[1].getAsInt());
					bundle.putLong(FirebaseAnalytics.Param.LEVEL, args[2].getAsInt());
	    		}

				if (category != null) {
					fa_instance.logEvent(category, bundle);
				}
			}
			catch (Throwable e) {
				Log.e("AnalyticsTrackAction", e.getMessage());
    		}
    		return null;	
    	}
    }
    
    /**
     * Takes category, action, label and value strings; only action is required, the others may be
     * null. The analytics calls run on an AsyncTask, off the calling thread.
     */
    class AnalyticsTrackEvent_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {		
    		String category;
    		String action;
    		String label;
    		String value;
    		try {
    			category = args[0] != null ? args[0].getAsString() : null;
    			action = args[1].getAsString();
    			label = args[2] != null ? args[2].getAsString() : null;
    			value = args[3] != null ? args[3].getAsString() : null;
		        new DispatchTaskRunner(context.getActivity()).execute(category, action, label, value);
    		}
    		catch (Exception e) {
    			Log.e("AnalyticsTrackEvent", e.getMessage());
    			e.printStackTrace();
    		}
    		return null;	
    	}

		/**
		 * Sends one event built from the four strings given to execute, in the order category,
		 * action, label, value.
		 */
		private class DispatchTaskRunner extends AsyncTask<String, Void, Void> {
    		
    		private final Activity activity;
    		
    		DispatchTaskRunner(Activity activity) {
                this.activity = activity;
            }
    		
            protected Void doInBackground(String... args) {
				String category = args[0];
				String action = args[1];
				String label = args[2];
				String value = args[3];
				if (ga_tracker != null)
				{
					// A null category is sent to Google Analytics as all.
					HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
							.setCategory(category == null ? "all" : category)
							.setAction(action);
					eb.setLabel(label);
					if (value != null) {
						// The value must be a decimal integer string. Anything else is logged and
						// the event is sent without a value.
						try {
							eb.setValue(Long.valueOf(value));
						} catch (NumberFormatException e) {
							Log.e("AnalyticsTrackEvent", "value is not an integer: " + value);
						}
					}
					ga_tracker.send(eb.build());
				}
				// Firebase receives only events without a category, using action as the event
				// name. Example: (null, level_up, null, 3) sends a GA hit in category all with
				// value 3 plus a Firebase event level_up; (shop, open, null, null) goes to GA
				// alone.
				if (category == null)
				{
					if (fa_instance != null) {
						fa_instance.logEvent(action, null);
					}
				}
                return null;
            }
        }
    }

    /**
     * Returns the whole data string of the intent that launched the activity, not only its query
     * part, or null when there is none or reading fails.
     */
    class GetStartupQueryString_fn implements FREFunction {

        private GetStartupQueryString_fn(ExtensionContext ext_context) {

        }

        public FREObject call(FREContext context, FREObject[] args) {
            FREObject retval = null;
            try {
                Activity act = context.getActivity();
                Intent launchIntent = act.getIntent();

                String dataStr = launchIntent.getDataString();
                Log.d(TAG, "GetStartupQueryString_fn: " + dataStr);
                if (null != dataStr) {
                    retval = FREObject.newObject(dataStr);
                }
            }
            catch (Exception e)
            {
                Log.e("GetStarQueryString", e.getMessage());
            }
            return retval;
        }
    }

    /**
     * Opens the VK share dialog with text, a link with description, IDs of photos already on VK
     * and AIR BitmapData images to upload; each argument may be null. The outcome is reported by
     * the listener as vkShareSuccess, vkShareCancel or vkShareError.
     */
    class VK_share_fn implements FREFunction {
    	
		// swaps the red and blue channels of the bitmap data
		private final float mBGRToRGBColorTransform[] = { 
				0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
                1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

        /**
         * Built once per function object from the matrix above and reused for every converted
         * bitmap.
         */
        private final ColorMatrixColorFilter mColorFilter = new ColorMatrixColorFilter(new ColorMatrix(mBGRToRGBColorTransform));

		public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			String text = args[0] == null ? null : args[0].getAsString();
    			String link = args[1] == null ? null : args[1].getAsString();
    			String link_descr = args[2] == null ? null : args[2].getAsString();
    			// Each photo ID string becomes a VKApiPhoto, referring to a photo that needs no
    			// upload.
    			List<String> photos = args[3] == null ? null : Utils.GetListOfString((FREArray) args[3]);
				FREArray freArray = args[4] == null ? null : (FREArray) args[4];
				// A conversion failure yields null here instead of aborting, so the dialog still
				// opens without images.
				VKUploadImage[] images = getAttachmentImages(freArray);
    			VKPhotoArray vkphotos = null;
    			if (photos != null) {
    				vkphotos = new VKPhotoArray();
    				for (String photoId : photos) {
    					vkphotos.add(new VKApiPhoto(photoId));
    				}
    			}
    			new VKShareDialogBuilder()
                        .setText(text)
                        .setAttachmentLink(link, link_descr)
                        .setUploadedPhotos(vkphotos)
						.setAttachmentImages(images)
                        .setShareDialogListener(getShareListener())
                        .show(context.getActivity().getFragmentManager(), "VKSdk.share");
    		} catch (Throwable e) {
    			Log.e(TAG, "VK_share_fn: exception: " + e.getMessage());
				e.printStackTrace();
    		}

    		return null;	
    	}

		/**
		 * Copies the AIR pixels into a new ARGB_8888 bitmap, then draws that bitmap onto its own
		 * canvas through the colour filter. The pixel buffer from getBits is only valid between
		 * acquire and release, so the copy happens before release and the drawing after it. Errors
		 * propagate to getAttachmentImages.
		 */
		public Bitmap getBitmap(FREBitmapData bitmapData) throws FREWrongThreadException, FREInvalidObjectException {

			bitmapData.acquire();

			Bitmap bmp = Bitmap.createBitmap(bitmapData.getWidth(), bitmapData.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setColorFilter(mColorFilter);
			bmp.copyPixelsFromBuffer(bitmapData.getBits());
			bitmapData.release();

			canvas.drawBitmap(bmp, 0, 0, paint);

			return bmp;
		}
    	/**
    	 * Converts every array element into a PNG upload image. An element that is not BitmapData,
    	 * or any other error, makes the whole result null rather than a partial array.
    	 */
    	private VKUploadImage[] getAttachmentImages(FREArray images) {
    		if (images == null) {
    			return null;
    		}
    		try {
				long count = images.getLength();
				VKUploadImage[] vk_images = new VKUploadImage[(int)count];
				for (int i = 0; i< count; ++i)
				{
					Bitmap bmp = getBitmap((FREBitmapData) images.getObjectAt(i));
					vk_images[i] = new VKUploadImage(bmp, VKImageParameters.pngImage());
				}
    			return vk_images;
    		} catch (Throwable e) {
    			Log.e(TAG, "Error parsing attachment images: " + e.getLocalizedMessage());
				e.printStackTrace();
    		}
    		return null;
    	}

    	private VKShareDialogBuilder.VKShareDialogListener getShareListener() {
    		return new VKShareDialogBuilder.VKShareDialogListener() {
    			@Override
    			public void onVkShareComplete(int postId) {
    				Log.d(TAG, "VKShareDialogListener::onVkShareComplete postId: " + postId);
    				// Post IDs are reported as owner_post: user 123 and post 45 give 123_45;
    				// without a current token only 45 is sent.
    				String prefix = VKAccessToken.currentToken() != null ? VKAccessToken.currentToken().userId+"_" : "";
    				String postId_str = prefix + String.valueOf(postId);
    				dispatchEvent("vkShareSuccess", postId_str);
    			}

    			@Override
     			public void onVkShareCancel() {
    				Log.d(TAG, "VKShareDialogListener::onVkShareCancel");
    				dispatchEvent("vkShareCancel", "");
    			}

				@Override
                public void onVkShareError(VKError error) {
					// API errors carry details in apiError, others in the message and reason
					// fields; either way the AIR side gets message m and code c as m | Error code:
					// c, with a fixed text in place of a null message.
					if (error.errorCode == VKError.VK_API_ERROR) {
						Log.e(TAG, "VKShareDialogListener::onVkShareError apiError: " + error.apiError + ", request: " + error.request.toString());
					}
					else{
						Log.e(TAG, "VKShareDialogListener::onVkShareError error: " + error.errorMessage + " reason: " + error.errorReason + " code: " + error.errorCode);
					}
					String error_msg = (error.errorMessage != null ? error.errorMessage : "Empty error message")
							+ " | " + "Error code: " + error.errorCode;
					dispatchEvent("vkShareError", error_msg);
     			}
    		};
    	}
    }

	/**
	 * Runs the VK API method named by args[0] with parameters from args[1] and reports
	 * vkRequestSuccess or vkRequestError. The listener ID in args[2] is echoed in every event so
	 * the AIR side can match replies to requests.
	 */
	class VK_api_fn implements FREFunction {
		/**
		 * Last listener ID received; each request's listener captures its own copy, so overlapping
		 * requests are still reported with their own IDs.
		 */
		private int mRequestId = -1;

		/**
		 * Line breaks are stripped so the message stays on one line. Example: ID 7 and bad\nparam
		 * give { "listenerID": 7, "errorMessage": "badparam" }; a null message appears as null.
		 */
		public String getEventErrorJSON(int id, String errorMsg) {
			errorMsg = removeLineBreaks(errorMsg);
			return String.format("{ \"listenerID\": %d, \"errorMessage\": \"%s\" }", id, errorMsg);
		}

		private String removeLineBreaks(String str) {
			if (str == null) {
				return null;
			}
			return str.replace("\n", "").replace("\r", "");
		}

		public FREObject call(FREContext context, FREObject[] args) {

			String errorMsg;
			try {
				FREArray prms_in = args[1] != null ? (FREArray) args[1] : null;
				VKParameters prms = new VKParameters();

				// Parameters are parsed before the listener ID is read, and a parse error is
				// reported as an event instead of sending the request; if reading the ID itself
				// fails, nothing is dispatched.
				errorMsg = parseRequestParameters(prms_in, prms);

				mRequestId = args[2].getAsInt();

				if (errorMsg == null) {
					String method_url = args[0].getAsString();
					VKRequest request = new VKRequest(method_url);
					request.addExtraParameters(prms);
					request.executeWithListener(getRequestListener(mRequestId));
				} else {
					Log.e(TAG, "VK_api_fn: error parsing request parameters: " + errorMsg);
					dispatchEvent("vkRequestError", getEventErrorJSON(mRequestId, errorMsg));
				}
			}
			catch (Throwable e) {
				Log.e(TAG, "VK_api_fn exception: " + e.getMessage());
				e.printStackTrace();
			}

			return null;
		}

		// the array holds alternating parameter names and values
		private String parseRequestParameters(FREArray prms_in, VKParameters prms) {

			// Returns null when every pair was added, otherwise the message of the failure; pairs
			// before the failing one stay in prms. Example: [count, 5, fields, a] puts count=5 and
			// fields=a. A trailing name without a value is never added.
			String errorMsg = null;

			if (prms_in != null) {
				try {
					String p_name = null;

					long length = prms_in.getLength();

					for (long i = 0; i < length; ++i) {
						FREObject obj = prms_in.getObjectAt(i);
						// Even positions hold names; p_name keeps the name until the value at the
						// next odd position is read.
						if (i % 2 == 0) {
							p_name = obj.getAsString();
						} else {
							// The detected kind decides the conversion: arrays become lists of
							// strings, and a kind that cannot be determined throws, aborting the
							// whole parse.
							FREObjectType type = getFREObjectType(obj);
							Object p_value = null;
							switch (type) {
								case INT:
									p_value = obj.getAsInt();
									break;
								case DOUBLE:
									p_value = obj.getAsDouble();
									break;
								case STRING:
									p_value = obj.getAsString();
									break;
								case ARRAY:
									p_value = Utils.GetListOfString((FREArray) obj);
									break;
								case UNKNOWN:
									throw new Exception("Parameter value for key " + p_name + " cannot be evaluated.");
							}

							if (p_value != null) {
								prms.put(p_name, p_value);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMsg = e.getLocalizedMessage();
				}
			}

			return errorMsg;
		}

		/**
		 * Probes the value by trying conversions in the order int, double, string, array,
		 * returning the first that does not throw, so a value convertible to int is reported as
		 * INT. A null value fails every probe and yields UNKNOWN.
		 */
		private FREObjectType getFREObjectType(FREObject obj)
		{
			try {
				obj.getAsInt();
				return FREObjectType.INT;
			}
			catch (Exception e) {}
			try {
				obj.getAsDouble();
				return FREObjectType.DOUBLE;
			}
			catch (Exception e) {}
			try {
				obj.getAsString();
				return FREObjectType.STRING;
			}
			catch (Exception e) {}

			try {
				FREArray prms_in = obj != null ? (FREArray) obj : null;
				if (prms_in != null) {
					return FREObjectType.ARRAY;
				}
			}
			catch (Exception e) {}

			return FREObjectType.UNKNOWN;

		}

		/**
		 * Each listener is bound to one request ID; retries execute the request again with a fresh
		 * listener carrying the same ID.
		 */
		private VKRequest.VKRequestListener getRequestListener(final int requestId) {
			return new VKRequest.VKRequestListener() {
				@Override
				public void onComplete(VKResponse response) {
					try {
						JSONObject result = new JSONObject();
						// The success payload holds the reply's response member when present,
						// otherwise the whole reply, plus listenerID: reply {"response": [1]} for
						// request 3 becomes an object with response [1] and listenerID 3.
						if (response.json.has("response"))
							result.put("response", response.json.get("response"));
						else
							result.put("response", response.json);
						result.put("listenerID", requestId);
						dispatchEvent("vkRequestSuccess", result.toString());
					}
					catch (JSONException e) {
						e.printStackTrace();
						dispatchEvent("vkRequestError", getEventErrorJSON(requestId, "Request succeeded but could not retrieve response."));
					}
				}

				@Override
				public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
					Log.e(TAG, "VK_api_fn attempt failed: " + attemptNumber + " total: " + totalAttempts);
					// Failed attempts are executed again while attemptNumber is below
					// totalAttempts; only the last failed attempt sends the timeout error.
					if (attemptNumber < totalAttempts) {
						request.executeWithListener(getRequestListener(requestId));
					}
					else{
						dispatchEvent("vkRequestError", getEventErrorJSON(requestId, "Request timed out."));
					}
				}

				@Override
				public void onError(VKError error) {
					String errorMsg;
					// API errors report the API code, message and request text; other errors pass
					// only errorMessage, which may be null.
					if (error.errorCode == VKError.VK_API_ERROR) {
						errorMsg = "API error code " + error.apiError.errorCode + ", msg: " + error.apiError.errorMessage +", request: " + error.request.toString();
						Log.e(TAG, "VK_api_fn api error: " + errorMsg);
					} else {
						errorMsg = error.errorMessage;
						Log.e(TAG, "VK_api_fn error: " + error.errorMessage + " reason: " + error.errorReason + " code: " + error.errorCode);
					}
					dispatchEvent("vkRequestError", getEventErrorJSON(requestId, errorMsg));
				}
			};
		}
	}

	/**
	 * Value kinds recognized by getFREObjectType when converting VK request parameters.
	 */
	private enum FREObjectType {
		INT,
		DOUBLE,
		STRING,
		ARRAY,
		UNKNOWN
	}

    /**
     * Returns userId and accessToken separated by a newline for a current, unexpired token that
     * has a user ID, otherwise null; only the user ID and expiry reach the log.
     */
    class VK_userloggedin_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			VKAccessToken token = VKAccessToken.currentToken();
    			if (token == null) {
    				Log.d(TAG, "VK_userloggedin_fn: token is null");
    			}
    			else {
    				Log.d(TAG, "VK_userloggedin_fn: uid " + token.userId + ", is_expired: " + token.isExpired());
    			}
    			if (token != null) {
	    			if (token.userId != null && token.isExpired() == false) {
	    				return FREObject.newObject(token.userId + "\n" + token.accessToken);
	    			}
    			}
    		} catch (FREWrongThreadException e) {
    			e.printStackTrace();
    		}
    		return null;
    	}
    }

    /**
     * No event is dispatched for logout.
     */
    class VK_logout_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		VKSdk.logout();
    		return null;
    	}    	
    	
    }
    
    /**
     * Starts VK authorization with the permission scopes in args[0], or none when it is null; the
     * result arrives in onActivityResult and is reported as vkLoginSuccess or vkLoginFailure.
     */
    class VK_login_fn implements FREFunction, IAIRActivityResultCallback {
    	
    	public FREObject call(final FREContext context, FREObject[] args) {
    		try {
                // Registered before login so the result of the authorization activity reaches
                // onActivityResult.
                AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
    			List<String> prms_in = args[0] == null ? null : Utils.GetListOfString((FREArray) args[0]);
				String[] prms_out = prms_in != null ? prms_in.toArray(new String[0]) : null;
				VKSdk.login(context.getActivity(), prms_out);
    		}
    		catch (Throwable e) {
    			AnalyticsReportThrowable(e);
    			Log.e(TAG, "VK_login_fn: exception: " + e.getMessage());
    		}
			return null;
    	}

        /**
         * VKSdk returns false for results it does not handle, and then nothing is dispatched. The
         * listener is removed after any result, including unrelated ones.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                public void onResult(VKAccessToken res) {
                    Log.d(TAG, "VK_login_fn::onActivityResult: VK_AUTH_SUCCESS, uid: " + res.userId);
                    // dispatched without dispatchEvent so the access token is not written to the log
                    dispatchStatusEventAsync("vkLoginSuccess", res.userId + "\n" + res.accessToken);
                }

				@Override
				public void onError(VKError res) {
						Log.e(TAG, "VK_login_fn::onActivityResult: VK_AUTH_ERROR: " + res.errorMessage + " reason: " + res.errorReason);
						// A null error message is reported as the user denying access.
						String error = res.errorMessage == null ? "Error - user denied access." :  res.errorMessage ;
						dispatchEvent("vkLoginFailure", error);
				}
			}))
			{
				Log.e(TAG, "VK_login_fn::onActivityResult: no callback");
			}

			AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);

        }
    }
    
    /**
     * Starts a Graph API request on a FacebookRequestThread and returns at once; args are method,
     * path, then key/value pairs from index 2. The generated callback ID is both handed to the
     * thread and returned to the caller.
     */
    class FB_api_fn implements FREFunction {

    	/**
    	 * Counter per function object: the first call that gets past parameter parsing returns 0,
    	 * the next 1, and so on.
    	 */
    	private int cb_id_gen = 0;

    	private FB_api_fn() {
    	}
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			String method = args[0].getAsString();
    			String requestpath = args[1].getAsString();
    			Bundle parameters = new Bundle();
    			// Pairs are read two at a time: [GET, me, fields, id] gives fields=id. An odd
    			// count leaves a key without value, the index lookup throws, and the call returns
    			// null without starting a request.
    			for (int i = 2; i < args.length; i += 2) {
    				String key = args[i].getAsString();
    				String value = args[i+1].getAsString();
    				parameters.putString(key, value);
    			}
    			String cbid = String.valueOf(cb_id_gen++);
    			new FacebookRequestThread(requestpath, parameters, method, cbid).start();
    			return FREObject.newObject(cbid);
    		}
    		catch (Exception e) {
    			Log.e("FB_graph_fn", e.getMessage());
    		}
    		return null;	
    	}
    }
    /**
     * Shows a Facebook game request dialog asking app users for something; args are message,
     * suggested recipients (may be null), request ID and value, the last two carried in the
     * request data. Results go through current as fbApprequestSuccess or fbApprequestError.
     */
    public class FB_apprequest_fn implements FREFunction, IAIRFacebookActivityResultCallback, FacebookCallback<GameRequestDialog.Result> {
        /**
         * Set on every call and used by the callbacks, so a second call before the first completes
         * replaces both.
         */
        private AndroidActivityWrapper aaw;
        private CallbackManager callbackManager;

        public FREObject call(FREContext context, FREObject[] args) {

            String message = null;
            List<String> suggestion_recepients = null;
            String request_id = null;
            String request_value = null;
            try {
                message = args[0].getAsString();
                suggestion_recepients = args[1] == null ? null : Utils.GetListOfString((FREArray) args[1]);
                request_id = args[2].getAsString();
                request_value = args[3].getAsString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            GameRequestContent.Builder content_builder = new GameRequestContent.Builder();
            content_builder.setMessage(message);

            // An empty list is treated like null, leaving the recipients unset.
            if (suggestion_recepients != null && suggestion_recepients.isEmpty() == false) {
                content_builder.setRecipients(suggestion_recepients);
            }
            content_builder.setFilters(GameRequestContent.Filters.APP_USERS);
            content_builder.setActionType(GameRequestContent.ActionType.ASKFOR);
            // Built by concatenation: ID r1 and value 5 give {"request_id": "r1", "request_value":
            // "5"}, with the strings inserted as they are.
            String request_data = "{\"request_id\": \""+request_id+"\", \"request_value\": \""+request_value+"\"}";
            content_builder.setData(request_data);

            GameRequestContent content = content_builder.build();

            // A new CallbackManager per call; onActivityResult forwards to it so the dialog's
            // result reaches onSuccess, onCancel or onError.
            callbackManager = CallbackManager.Factory.create();

            aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
            // The listener stays registered until onSuccess, onCancel or onError removes it, or
            // the dialog cannot be shown.
            aaw.addActivityResultListener(this);

            GameRequestDialog requestDialog = new GameRequestDialog(context.getActivity());
            if (requestDialog.canShow(content))
            {
                requestDialog.registerCallback(callbackManager, this);
                requestDialog.show(content);
            }
            else {
                aaw.removeActivityResultListener(this);
                Log.d(TAG, "FB_apprequest_fn: cannot show dialog");
                // Payload cannot means the dialog could not be shown, cancelled means a user
                // cancel, otherwise the exception message is sent.
                current.dispatchStatusEventAsync("fbApprequestError", "cannot");
            }

            return null;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        public void onSuccess(GameRequestDialog.Result r) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_apprequest_fn: "+r.toString());
            current.dispatchStatusEventAsync("fbApprequestSuccess", r.toString());
        }

        public void onCancel() {
            aaw.removeActivityResultListener(this);
            current.dispatchStatusEventAsync("fbApprequestError", "cancelled");
        }

        public void onError(FacebookException e) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_apprequest_fn: "+e.getMessage());
            current.dispatchStatusEventAsync("fbApprequestError", e.getMessage());
        }
    }
    /**
     * Shares a link whose URL is ProjectData.STORE_APP_URL, filled by Initialize, with args[0] as
     * description and args[1] as image URL. Results arrive as fbShareSuccess or fbShareFailure
     * with the same payload conventions as the game request.
     */
    public class FB_share_fn implements FREFunction, IAIRFacebookActivityResultCallback, FacebookCallback<Sharer.Result> {
        private AndroidActivityWrapper aaw;
        private CallbackManager callbackManager;

        public FREObject call(FREContext context, FREObject[] args) {

            String text = null;
            String image_url = null;
            try {
                text = args[0].getAsString();
                image_url = args[1].getAsString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(ProjectData.STORE_APP_URL))
                    .setContentDescription(text)
                    .setImageUrl(Uri.parse(image_url))
                    .build();

            callbackManager = CallbackManager.Factory.create();

            aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
            aaw.addActivityResultListener(this);

            ShareDialog shareDialog = new ShareDialog(context.getActivity());
            // AUTOMATIC lets the SDK choose the dialog mode; if no mode can show the content, the
            // listener is removed at once and the failure cannot is sent.
            if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC))
            {
                shareDialog.registerCallback(callbackManager, this);
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
            else {
                aaw.removeActivityResultListener(this);
                Log.d(TAG, "FB_Share_fn: cannot share");
                current.dispatchStatusEventAsync("fbShareFailure", "cannot");
            }

            return null;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        public void onSuccess(Sharer.Result r) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_share_fn: "+r.toString());
            current.dispatchStatusEventAsync("fbShareSuccess", r.toString());
        }

        public void onCancel() {
            aaw.removeActivityResultListener(this);
            current.dispatchStatusEventAsync("fbShareFailure", "cancelled");
        }

        public void onError(FacebookException e) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_share_fn: "+e.getMessage());
            current.dispatchStatusEventAsync("fbShareFailure", e.getMessage());
        }
    }
    /**
     * Checks AppInviteDialog.canShow before reading arguments, so an unsupported setup gets
     * fbAppinviteError cannot show through the calling context. Null URLs are left unset, and
     * unlike the other dialogs the content is not checked before showing.
     */
    public class FB_AppInvite_fn implements FREFunction, IAIRFacebookActivityResultCallback, FacebookCallback<AppInviteDialog.Result> {
        private AndroidActivityWrapper aaw;
        private CallbackManager callbackManager;

        public FREObject call(FREContext context, FREObject[] args) {
            if (AppInviteDialog.canShow() == false)
            {
                Log.d(TAG, "FB_AppInvite_fn: cannot show dialog");
                context.dispatchStatusEventAsync("fbAppinviteError", "cannot show");
                return null;
            }

            String url = null;
            String image_url = null;
            try {
                url = args[0].getAsString();
                image_url = args[1].getAsString();
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            AppInviteContent.Builder content_builder = new AppInviteContent.Builder();
            if (url != null) {
                content_builder.setApplinkUrl(url);
            }
            if (image_url != null) {
                content_builder.setPreviewImageUrl(image_url);
            }
            AppInviteContent content = content_builder.build();

            callbackManager = CallbackManager.Factory.create();

            aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
            aaw.addActivityResultListener(this);

            // Built on the wrapper's activity rather than on context.getActivity().
            AppInviteDialog appInviteDialog = new AppInviteDialog(aaw.getActivity());
            appInviteDialog.registerCallback(callbackManager, this);
            appInviteDialog.show(content);

            return null;
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        public void onSuccess(AppInviteDialog.Result r) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_AppInvite_fn: "+r.toString());
            current.dispatchStatusEventAsync("fbAppinviteSuccess", r.toString());
        }

        public void onCancel() {
            aaw.removeActivityResultListener(this);
            current.dispatchStatusEventAsync("fbAppinviteError", "cancelled");
        }

        public void onError(FacebookException e) {
            aaw.removeActivityResultListener(this);
            Log.d(TAG, "FB_AppInvite_fn: "+e.getMessage());
            current.dispatchStatusEventAsync("fbAppinviteError", e.getMessage());
        }
    }

    /**
     * Returns the request_ids query parameter of the deeplink captured by Initialize, for example
     * 1,2 from a link ending in ?request_ids=1,2, or null when there is no deeplink or no such
     * parameter.
     */
    class FB_startuprequestids_fn implements FREFunction {
    	private FB_startuprequestids_fn() {
    	}

    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			if (deeplink_uri != null) {
    				String request_ids = deeplink_uri.getQueryParameter("request_ids");
    				if (request_ids != null) {
    					return FREObject.newObject(request_ids);
    				}
    			}
    		} catch (FREWrongThreadException e) {
    			Log.e(TAG, "FB_startuprequestids_fn: " + e.getMessage());
    		}
    		return null;	
    	}  	
    }
    
    /**
     * Logs out only when a Facebook profile is cached; otherwise LoginManager is not called.
     */
    class FB_logout_fn implements FREFunction {
    	private FB_logout_fn() {
    	}

    	public FREObject call(FREContext context, FREObject[] args) {    		
    		if (Profile.getCurrentProfile() == null) {
    			return null;
    		}
			LoginManager.getInstance().logOut();
    		return null;	
    	}  	
    }
    
    /**
     * Returns a JSON string with ID, first and last name, profile link and a 100 by 100 picture
     * URI for the cached profile, or null when there is none. Any failure while building it is
     * reported to analytics and returns null.
     */
    class FB_userloggedin_fn implements FREFunction {
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		Log.d(TAG, "FB_userloggedin_fn");
    		Profile profile = Profile.getCurrentProfile();
    		if (profile == null) {
    			return null;
    		}
    		
    		try {
    			JSONObject json_obj = new JSONObject();
    			json_obj.put("id", profile.getId());
    			json_obj.put("first_name", profile.getFirstName());
    			json_obj.put("last_name", profile.getLastName());
    			json_obj.put("link", profile.getLinkUri().toString());
    			json_obj.put("mobile_profile_pic", profile.getProfilePictureUri(100, 100).toString());
    			return FREObject.newObject(json_obj.toString());
    		}
    		catch (Throwable e) {
    			AnalyticsReportThrowable(e);
    		}
    		
    		return null;
    	}
    }
    
    /**
     * Starts FacebookLoginActivity with the permission list from args[0] and the type string from
     * args[1] as intent extras; the login runs in that activity. If building or starting the
     * intent fails, fbLoggedFailed with payload exception is dispatched.
     */
    class FB_login_fn implements FREFunction{

    	private FB_login_fn() {
    	}
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			List<String> permissions = Utils.GetListOfString((FREArray) args[0]);
    			String type = args[1].getAsString();
    			Intent intent = new Intent(context.getActivity().getApplicationContext(), FacebookLoginActivity.class);
    			intent.putExtra("permissions", permissions.toArray(new String[permissions.size()]));
    			intent.putExtra("type", type);
    			context.getActivity().startActivity(intent);
    		}
    		catch (Throwable e) {
    			AnalyticsReportThrowable(e);
    			context.dispatchStatusEventAsync("fbLoggedFailed", "exception");
    		}
    		return null;
    	}
    }
    
    /**
     * Logs out through the selected backend, whichever getFunctions chose.
     */
    class GP_logout_fn implements FREFunction{
    	public FREObject call(FREContext context, FREObject[] args) {
            backend.logout();
    		return null;
    	}
    }
    
    /**
     * Starts login through the selected backend; any outcome is the backend's to report.
     */
    class GP_login_fn implements FREFunction{
    	public FREObject call(FREContext context, FREObject[] args) {
    		backend.login();
    		return null;
    	}
    }

    /**
     * Returns the backend's user string unchanged, or null when it reports no user.
     */
    class GP_userloggedin_fn implements FREFunction {
    	public FREObject call(FREContext context, FREObject[] args) {
            String user = backend.isLoggedIn();
    		if (user == null) {
    			return null;
    		}
    		try {
				return FREObject.newObject(user);
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
            return null;
    	}
    }
    
    /**
     * Returns the install referrer the backend reports, or null.
     */
    class GetInstallSourceReferrer_fn implements FREFunction {
    	
    	private GetInstallSourceReferrer_fn(ExtensionContext ext_context) {		
    	}
    	
    	public FREObject call(FREContext context, FREObject[] args) {    		
    		try {
    			String referrer = backend.getInstallSourceReferrer();
    			if (referrer != null) {
    				return FREObject.newObject(referrer);
    			}
    		} catch (FREWrongThreadException e) {
    			Log.e(TAG, "InstallSourceReferrer: " + e.getMessage());		
    		}    		
    		return null;	
    	}
    }

    /**
     * Returns the backend's push registration ID, or null when it has none; the ID is logged at
     * debug level.
     */
    class PushNotificationID_fn implements FREFunction {

        private PushNotificationID_fn(ExtensionContext ext_context) {
        }

        public FREObject call(FREContext context, FREObject[] args) {
            FREObject retval = null;
            try {
                String regId = backend.pushNotificationRegID();
                Log.d(TAG, "PushNotificationID_fn: " + regId);
                if (null != regId) {
                    retval = FREObject.newObject(regId);
                }
            }
            catch (FREWrongThreadException e)
            {
                Log.e(TAG, "PushNotificationID_fn: exception occured: " + e.getMessage());
            }
            return retval;
        }
    }
    
    /**
     * Shows a dialog with title, message, a neutral button and an optional positive button;
     * answers arrive as alertDialogResponse events: 0 neutral, 1 positive, -1 cancelled by back or
     * a touch outside. Returns true once shown, null when building failed.
     */
    class AlertDialog_fn implements FREFunction {

		private AlertDialog_fn() {
		}

		public void onClick(View v) {}

		public void onCancel(DialogInterface dialog) {       	
    	}    	
    	
    	public FREObject call(FREContext context, FREObject[] args) {
    		try {
    			String header = args[0].getAsString();
    			String message = args[1].getAsString();
    			String cancel = args[2].getAsString();
    			// Guarded by length so callers may pass only three arguments.
    			String button = (args.length > 3 && args[3] != null) ? args[3].getAsString() : null;
        		AlertDialog.Builder builder = new AlertDialog.Builder(context.getActivity())
        						.setTitle(header)
        						.setMessage(message)
        						.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dispatchEvent("alertDialogResponse", "0");
									}
								})
            					.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {										
										dispatchEvent("alertDialogResponse", "-1");										
									}
								});
        		if (button != null)
        		{
        			builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dispatchEvent("alertDialogResponse", "1");
        				}
        			});
        		}
        		final AlertDialog dialog = builder.create();
        		// Makes a touch outside cancel the dialog, which the cancel listener reports as
        		// -1.
        		dialog.setCanceledOnTouchOutside(true);
				dialog.show();
    		}
    		catch (Exception e) {
    			Log.e("AlertDialog_fn", e.getMessage());
    			return null;
    		}
    		
    		try {
				return FREObject.newObject(true);
			} catch (FREWrongThreadException e) {}
    		
    		return null;	
    	}
    }

	/**
	 * Opens this package's store page, preferring the market scheme and falling back to the web
	 * store URL when no activity handles it.
	 */
	class RedirectUserToStore_fn implements FREFunction {

		private RedirectUserToStore_fn() {
		}

		private Intent rateIntentForUrl(String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format("%s?id=%s", url, Entrypoints.getPackageName())));
			int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
			flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
			intent.addFlags(flags);
			return intent;
		}

		public FREObject call(FREContext context, FREObject[] args) {
			try {
				Intent intent = rateIntentForUrl("market://details");
				context.getActivity().startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				// The fallback start is not wrapped, so an exception here propagates out of call.
				Intent intent = rateIntentForUrl("https://play.google.com/store/apps/details");
				context.getActivity().startActivity(intent);
			}
			return null;
		}
	}

	/**
	 * Returns the installed versionName; if the lookup fails it returns 1.0.0 instead.
	 */
	class GetPackageVersion_fn implements FREFunction {

		public FREObject call(FREContext context, FREObject[] args) {
			String s_version = "1.0.0";

			try {
				PackageInfo pinfo = context.getActivity().getPackageManager().getPackageInfo(Entrypoints.getPackageName(), 0);
				return FREObject.newObject(pinfo.versionName);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return FREObject.newObject(s_version);
				} catch (FREWrongThreadException e1) {
				}
			}
			return null;
		}
	}

	/**
	 * Starts an ACTION_VIEW intent for the URL in args[0]; errors, such as no app able to open it,
	 * are only printed.
	 */
	class OpenURL_fn implements FREFunction {
		public FREObject call(FREContext context, FREObject[] args) {
			try {
				String url = args[0].getAsString();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.getActivity().startActivity(browserIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Starts a purchase of SKU args[0] with payload args[1] through the backend. Until the
	 * backend's inapp_initialized flag is true the call only dispatches iabPurchaseError; any
	 * exception is reported to analytics and passed to the backend's failure handler.
	 */
	class PurchaseItem_fn implements FREFunction
	{
		private PurchaseItem_fn(ExtensionContext ext_context) {
		}

		public FREObject call(FREContext context, FREObject[] args) {
			try {
				if(!backend.inapp_initialized)
				{
                    dispatchEvent("iabPurchaseError", "Inapp purchase system was not successfully initialized");			
					return null;
				}

				String sku = args[0].getAsString();
				String payload = args[1].getAsString();
				Log.d(TAG, "Launching purchase flow for " + sku + ", payload: " + payload);
                backend.initializeInappPurchaseFlow(sku, payload);
			}
			catch (Throwable e) {
				AnalyticsReportThrowable(e);
                backend.onInappPurchaseFailed("PurchaseItem_fn: " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Asks the backend to set up in-app purchases; PurchaseItem checks the backend's
	 * inapp_initialized flag before use.
	 */
	class InitializeIAB_fn implements FREFunction
	{
		private ExtensionContext ext_context;
		private InitializeIAB_fn(ExtensionContext ext_context) {
			this.ext_context = ext_context;
		}
		
		public FREObject call(FREContext context, FREObject[] args) {
			backend.initializeInappPurchaseSystem();
			return null;
		}	
	}

	/**
	 * Must be the first call from the AIR side: it reads the project JSON in args[0] and sets up
	 * analytics, Firebase, the backend and the Facebook and VK SDKs. It is also the
	 * activity-result listener that feeds Facebook's CallbackManager once the SDK is ready.
	 */
	class Initialize_fn implements FREFunction, IAIRFacebookActivityResultCallback {
		/**
		 * Created in the SDK init callback; null before then, which onActivityResult checks.
		 */
		private CallbackManager facebookCallbackManager;

		/**
		 * Uses the label resource when labelRes is non-zero, otherwise the plain label text.
		 */
		private String getApplicationName(Context context) {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			int stringId = applicationInfo.labelRes;
			return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (this.facebookCallbackManager != null) {
				this.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

		@SuppressLint("MissingPermission")
		public FREObject call(FREContext context, FREObject[] args) {
			try {
				// Every resource ID class is passed to Utils.RemapResourceIds before any other
				// step.
				Utils.RemapResourceIds(R.id.class);
				Utils.RemapResourceIds(R.string.class);
				Utils.RemapResourceIds(R.integer.class);
				Utils.RemapResourceIds(R.attr.class);
				Utils.RemapResourceIds(R.color.class);
				Utils.RemapResourceIds(R.dimen.class);
				Utils.RemapResourceIds(R.drawable.class);
				Utils.RemapResourceIds(R.layout.class);
				Utils.RemapResourceIds(R.style.class);
				Utils.RemapResourceIds(R.styleable.class);

				// Keys read with getString or getInt are required: a missing one throws
				// JSONException, the catch reports it, and every later step is skipped.
				// DEVELOPER_MODE and APPMETRICA_API_KEY are optional.
				String data = args[0].getAsString();
				JSONObject json_project = new JSONObject(data);
				if (json_project.has("DEVELOPER_MODE")) {
					ProjectData.DEVELOPER_MODE = json_project.getBoolean("DEVELOPER_MODE");
				}
				// google analytics
				ProjectData.GA_ID = json_project.getString("GA_ID");
				if (ProjectData.GA_ID != null) {
					ga_instance = GoogleAnalytics.getInstance(context.getActivity().getApplicationContext());
					ga_tracker = ga_instance.newTracker(ProjectData.GA_ID);
					// The reporter wraps the current default handler, the logging one from
					// getFunctions, so a crash goes to GA, then the log, then the original
					// handler.
					ExceptionReporter reporter = new ExceptionReporter(
							ga_tracker,
							Thread.getDefaultUncaughtExceptionHandler(),
							context.getActivity().getApplicationContext());
					reporter.setExceptionParser(new StandardExceptionParser(context.getActivity().getApplicationContext(), null) {
						@Override
						public String getDescription(String threadName, Throwable t) {
							// Crash description is the thread name in braces followed by the full
							// stack trace.
							return "{" + threadName + "} " + Log.getStackTraceString(t);
						}
					});
					Thread.setDefaultUncaughtExceptionHandler(reporter);
				}
				ProjectData.APP_TITLE = getApplicationName(context.getActivity());
				ProjectData.FB_APP_ID = json_project.getString("FB_APP_ID");
				ProjectData.STORE_APP_URL = json_project.getString("STORE_APP_URL");
				ProjectData.PAYMENT_GATEWAY = json_project.getString("PAYMENT_GATEWAY");
				ProjectData.GP_PUBLIC_KEY = json_project.getString("GP_PUBLIC_KEY");
				ProjectData.OK_DATA = json_project.getString("OK_DATA");
				ProjectData.VK_APP_ID = json_project.getInt("VK_APP_ID");
				ProjectData.FCM_APP_ID = json_project.getString("FCM_APP_ID");
				ProjectData.FCM_API_KEY = json_project.getString("FCM_API_KEY");
				ProjectData.FCM_DB_URL = json_project.getString("FCM_DB_URL");
				ProjectData.FCM_STORAGE_BUCKET = json_project.getString("FCM_STORAGE_BUCKET");

				ProjectData.APPMETRICA_API_KEY = json_project.optString("APPMETRICA_API_KEY", null);

				FirebaseOptions options = new FirebaseOptions.Builder()
						.setApplicationId(ProjectData.FCM_APP_ID)
						.setApiKey(ProjectData.FCM_API_KEY)
						.setDatabaseUrl(ProjectData.FCM_DB_URL)
						.setStorageBucket(ProjectData.FCM_STORAGE_BUCKET)
						.build();

				// Firebase is initialized with explicit options from the JSON, before
				// FirebaseAnalytics.getInstance at the end.
				FirebaseApp.initializeApp(context.getActivity().getApplicationContext(), options);

				// The SKU list is copied into a fresh array each time Initialize runs.
				JSONArray skuids = json_project.getJSONArray("IAB_SKU_IDS");
				ProjectData.IAB_SKU_IDS = new String[skuids.length()];
				for (int i = 0; i < skuids.length(); ++i) {
					ProjectData.IAB_SKU_IDS[i] = skuids.getString(i);
				}

				// (!) ugly hack to enable networking on MainThread
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

                // Backend init runs only after all ProjectData fields above and the relaxed thread
                // policy are in place.
                backend.init(context.getActivity());
				
				// Debug flag, application ID and name are set before sdkInitialize.
				FacebookSdk.setIsDebugEnabled(ProjectData.DEVELOPER_MODE);
				FacebookSdk.setApplicationId(ProjectData.FB_APP_ID);
				FacebookSdk.setApplicationName(ProjectData.APP_TITLE);
				// Start time for the log line that reports how long SDK initialization took.
				final long fb_init_start_ms = System.currentTimeMillis();
				final Initialize_fn facebookCallbackHandler = this;
				FacebookSdk.sdkInitialize(context.getActivity().getApplicationContext(), new FacebookSdk.InitializeCallback() {
					@Override
					public void onInitialized() {
						Log.d(TAG, "Facebook SDK initialized with applicationId: " +
								FacebookSdk.getApplicationId() + " in " +
								(System.currentTimeMillis() - fb_init_start_ms) + " ms.");

						// The listener is registered only after initialization, so activity
						// results arriving earlier reach no Facebook handler.
						facebookCallbackManager = CallbackManager.Factory.create();
						AndroidActivityWrapper
								.GetAndroidActivityWrapper()
								.addActivityResultListener(facebookCallbackHandler);
					}
				});
				AppEventsLogger.activateApp(context.getActivity());
				// Inbound app link target from the launch intent, stored for FB_startuprequestids.
				deeplink_uri = AppLinks.getTargetUrlFromInboundIntent(context.getActivity(), context.getActivity().getIntent());
				if (deeplink_uri != null) {
					Log.d(TAG, "Deeplink: " + deeplink_uri.toString());
				}

				Log.d(TAG, "initializing VK with appId " + ProjectData.VK_APP_ID + ", packageName: " + Entrypoints.getPackageName());
				// Initializes VK with the numeric VK_APP_ID, then wakes any saved session; both
				// wake-up callbacks only log.
				VKSdk.customInitialize(context.getActivity(), ProjectData.VK_APP_ID, "");
				VKSdk.wakeUpSession(context.getActivity(), new VKCallback<VKSdk.LoginState>() {
					@Override
					public void onResult(VKSdk.LoginState res) {
						Log.d(TAG, "VKSdk.wakeUpSession::onResult " + res);
					}

					@Override
					public void onError(VKError error) {
						Log.d(TAG, "VKSdk.wakeUpSession::onError " + error.errorReason);
					}
				});

				// Assigned last, so it is non-null only when every step above succeeded.
				fa_instance = FirebaseAnalytics.getInstance(context.getActivity().getApplicationContext());
			}
			catch (Throwable e) {
				// Any failure in any step is reported and logged instead of escaping to AIR; the
				// call returns null either way.
				AnalyticsReportThrowable(e);
				Log.e(TAG, "Initialize_fn: " + e.toString());
			}
			return null;
		}
	}

	/**
	 * Returns the chosen backend's id string, the same value logged by getFunctions.
	 */
	class GetPlatformID_fn implements FREFunction {
		
		private GetPlatformID_fn(ExtensionContext ext_context) {
			
		}
		
		public FREObject call(FREContext context, FREObject[] args) {
			try
			{
				return FREObject.newObject(backend.id());
			} catch (FREWrongThreadException e)
			{
				Log.e("GetPlatformID_fn", e.getMessage());			
			}	
			return null;	
		}
		
	}

	/**
	 * Only sets the static flag; the effect lasts for the rest of the process.
	 */
	class ResetUIDSource_fn implements FREFunction {
		
		private ResetUIDSource_fn(ExtensionContext ext_context) {
			
		}
		
		public FREObject call(FREContext context, FREObject[] args) {
			randomize_uidsource = true;
			return null;	
		}		
	}
	
	/**
	 * Returns a device source string chosen in order: ANDROID_ID, Wi-Fi MAC address, or a list of
	 * build properties; the prefix secure:, wifi: or adhoc: tells the caller which source was
	 * used.
	 */
	class GetUIDSource_fn implements FREFunction {
		
		private GetUIDSource_fn(ExtensionContext ext_context) {
		}
		
		/**
		 * Null on any failure, including a missing Wi-Fi service.
		 */
		private String getWifiMacAddress(FREContext context)
		{
			String re = null;
			try {
				WifiManager manager = (WifiManager) context.getActivity().getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				re = info.getMacAddress();
			} catch (Exception e) {	}
			return re;
		}
		
		public FREObject call(FREContext context, FREObject[] args) {
			try {
				// After ResetUIDSource, each call returns the current time in milliseconds as a
				// string, so calls at different moments give different values.
				if (randomize_uidsource) {
					return FREObject.newObject(String.valueOf(Calendar.getInstance().getTimeInMillis()));
				}
				
				String android_id = Settings.Secure.getString(context.getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
				String uid_source = null;
				// ANDROID_ID is used only when it is longer than 14 characters and differs from
				// one excluded value; otherwise the next source is tried.
				if (android_id != null && android_id.length() > 14 && android_id.equals("9774d56d682e549c") == false) {
					uid_source = "secure:" + android_id;
				}
				else
				{
					String wifi_mac = getWifiMacAddress(context);
					if (wifi_mac == null)
					{
						// Fourteen build fields joined by slashes; Build.TIME is a long, hence %d,
						// and the others are strings.
						uid_source = String.format("adhoc:%s/%s/%s/%s/%s/%s/%s/%s/%s/%d/%s/%s/%s/%s", 
								Build.BRAND, Build.PRODUCT, Build.DEVICE, Build.BOARD, Build.VERSION.RELEASE, Build.ID,
								Build.VERSION.INCREMENTAL, Build.TYPE, Build.TAGS, Build.TIME, Build.DISPLAY, Build.HOST,
								Build.MANUFACTURER, Build.MODEL);
					}
					else
					{
						uid_source = "wifi:" + wifi_mac;
					}
				}
				
				return FREObject.newObject(uid_source);
				
			} catch (Exception e) {
				Log.e("GetUIDSource_fn", e.getMessage());	
			}
			return null;	
		}
		
	}
}
