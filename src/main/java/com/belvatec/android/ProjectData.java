/*
 * Gathers shared values for the extension in static fields: fixed library identifiers, event code
 * strings, and configuration values that are not final and can be changed at runtime. Several of
 * the event codes are passed as the first argument of dispatchStatusEventAsync, for example
 * EVENT_FB_LOGGED_IN by the Facebook login activity, so the receiving side must match on these
 * exact strings. The class is final and has only static members, so it is never subclassed and
 * needs no instance.
 */
package com.belvatec.android;

public final class ProjectData {
  
  public final static String LIB_ID = "com.belvatec.android";
  public final static String LOG_TAG = "com.belvatec.android";

  public final static String EVENT_ALERTDIALOG_RESPONSE = "alertDialogResponse";

  public final static String COMMON_COHORT = "all";
  public final static String FALLBACK_CURRENCY_CODE = "USD";

  /**
   * These fields, like the other static fields that are not final, are process-wide and start as
   * null until assigned, so any reader must cope with null.
   */
  public static String APP_ID;
  public static String APP_TITLE;
  public static String STORE_APP_URL;
  public static String GA_ID;
  
  public static String APPMETRICA_API_KEY;
  
  public static String GP_PUBLIC_KEY;
  /**
   * Null until assigned; no length or content is enforced here.
   */
  public static String[] IAB_SKU_IDS;
  public static final String EVENT_IAB_INIT_SUCCESS = "iabInitSuccess";
  public static final String EVENT_IAB_INIT_ERROR = "iabInitError";
  public static final String EVENT_IAB_PURCHASE_SUCCESS = "iabPurchaseSuccess";
  public static final String EVENT_IAB_PURCHASE_ERROR = "iabPurchaseError";
  public static String PAYMENT_GATEWAY;
  
  public static final String EVENT_GP_LOGIN_SUCCESS = "loginSuccess";
  public static final String EVENT_GP_LOGIN_FAILURE = "loginFailure";
  
  public static String FCM_APP_ID;
  public static String FCM_API_KEY;
  public static String FCM_DB_URL;
  public static String FCM_STORAGE_BUCKET;

  /**
   * Starts false; like the other fields that are not final, any code in the process can change it.
   */
  public static boolean DEVELOPER_MODE = false;
  public static String FB_APP_ID;
  /**
   * Event code string values do not always echo the constant name, for example
   * EVENT_FB_LOGIN_FAILED is "fbLoggedFailed", so match on the values and not on the names.
   */
  public static final String EVENT_FB_LOGGED_IN = "fbLoggedIn";
  public static final String EVENT_FB_LOGIN_FAILED = "fbLoggedFailed";
  public static final String EVENT_FB_APPREQUEST_SUCCESS = "fbApprequestSuccess";
  public static final String EVENT_FB_APPREQUEST_FAILURE = "fbApprequestError";
  public static final String EVENT_FB_APPINVITE_SUCCESS = "fbAppinviteSuccess";
  public static final String EVENT_FB_APPINVITE_ERROR = "fbAppinviteError";
  public static final String EVENT_FB_SHARE_SUCCESS = "fbShareSuccess";
  public static final String EVENT_FB_SHARE_FAILURE = "fbShareFailure";
  public static final String EVENT_FB_DIALOG_COMPLETE = "fbDialogComplete";
  public static final String EVENT_FB_DIALOG_FAILED = "fbDialogFailed";

  public static String OK_DATA;
  public static final String EVENT_OK_LOGGED_IN = "okLoggedIn";
  public static final String EVENT_OK_LOGIN_FAILED = "okLoggedFailed";
  public static final String EVENT_OK_REQUEST_RESULT = "okRequestResult";
  
  /**
   * Starts as 0 until assigned, since it is a primitive int.
   */
  public static int VK_APP_ID;
  public static final String EVENT_VK_LOGIN_SUCCESS = "vkLoginSuccess";
  public static final String EVENT_VK_LOGIN_FAILURE = "vkLoginFailure";
  public static final String EVENT_VK_REQUEST_SUCCESS = "vkRequestSuccess";
  public static final String EVENT_VK_REQUEST_ERROR = "vkRequestError";
  public static final String EVENT_VK_SHARE_SUCCESS = "vkShareSuccess";
  public static final String EVENT_VK_SHARE_CANCEL = "vkShareCancel";
  public static final String EVENT_VK_SHARE_ERROR = "vkShareError";
}
