// Stand-in for the Play in-app billing AIDL interface IInAppBillingService, in the Java form aidl
// generates, with only the calls BillingManager makes. Stub.asInterface understands a binder of
// this process only (there is no Parcel proxy).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	/** skusBundle "ITEM_ID_LIST": the SKUs. Answers "RESPONSE_CODE" and "DETAILS_LIST" (one JSON object per SKU). */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** Answers "RESPONSE_CODE" and, when it is 0, "BUY_INTENT" (a PendingIntent). */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** Answers "RESPONSE_CODE" and the owned items' "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST". */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind obj when it lives in this process, otherwise null. */
		public static IInAppBillingService asInterface(IBinder obj) {
			IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
			return iin instanceof IInAppBillingService ? (IInAppBillingService) iin : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
