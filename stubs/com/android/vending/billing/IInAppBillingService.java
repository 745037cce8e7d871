/*
 * Stand-in for Google Play's in-app billing service interface (IInAppBillingService, in the style of
 * billing version 3): the Bundle-based calls the billing helper makes, and Stub, which reaches a
 * service in this process through the binder handed to onServiceConnected.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
  /** RESPONSE_CODE value: 0 when this API version supports the item type. */
  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  /** skusBundle holds "ITEM_ID_LIST"; the answer holds RESPONSE_CODE and "DETAILS_LIST" (JSON texts). */
  Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

  /** The answer holds RESPONSE_CODE and, on success, "BUY_INTENT": a PendingIntent of the buy screen. */
  Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
      throws RemoteException;

  /** The answer holds RESPONSE_CODE, "INAPP_PURCHASE_DATA_LIST" and "INAPP_DATA_SIGNATURE_LIST". */
  Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

  /** RESPONSE_CODE value: 0 when the purchase with this token was consumed. */
  int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

  abstract class Stub extends Binder implements IInAppBillingService {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /** The service behind this binder, or null when there is none in this process. */
    public static IInAppBillingService asInterface(IBinder binder) {
      // A generated AIDL asInterface wraps a binder from another process in a Proxy; this one only
      // finds a local service and has no onTransact.
      return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
