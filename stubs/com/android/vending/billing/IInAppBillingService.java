/*
 * Stand-in for Google Play billing v3 (com.android.vending.billing.IInAppBillingService), written
 * from what ShopActivity and SubStoryCharActivity call: getBuyIntent, getPurchases,
 * consumePurchase and Stub.asInterface. There is no Play Store here, so it answers as for a user
 * who has paid nothing: no purchases are owned and every buy request is refused (no PendingIntent).
 * Only a test's own call to Stub.setOwnedForTest may mark items as owned; app code never calls it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

	/** RESPONSE_CODE: BILLING_RESPONSE_RESULT_OK */
	int RESPONSE_OK = 0;
	/** RESPONSE_CODE: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE */
	int RESPONSE_BILLING_UNAVAILABLE = 3;
	/** RESPONSE_CODE: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED */
	int RESPONSE_ITEM_ALREADY_OWNED = 7;
	/** RESPONSE_CODE: BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED */
	int RESPONSE_ITEM_NOT_OWNED = 8;

	/**
	 * A bundle with RESPONSE_CODE, and BUY_INTENT when the code is 0. Here the code is 7 for an
	 * owned item and 3 (billing unavailable) otherwise: nothing can be bought.
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	/**
	 * The owned items: RESPONSE_CODE 0, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST (JSON
	 * with productId and purchaseToken), INAPP_DATA_SIGNATURE_LIST; no continuation token.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException;

	/**
	 * Consumes the owned item with this purchase token: 0, or 8 when no owned item has it.
	 */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;

	/**
	 * The stand-in service. Any binder handed to onServiceConnected becomes this service through
	 * asInterface; the owned items are kept for the whole process.
	 */
	class Stub extends Binder implements IInAppBillingService {

		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		/** SKU → purchase token of the owned items */
		private static final Map<String, String> owned = new LinkedHashMap<String, String>();

		private static Stub service;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * For tests only: the SKUs now owned, replacing any before (none given: nothing owned).
		 */
		public static void setOwnedForTest(String... skus) {
			synchronized (owned) {
				owned.clear();
				for (String sku : skus) {
					owned.put(sku, "token." + sku);
				}
			}
		}

		/**
		 * The service behind a bound binder, or null for null.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			synchronized (Stub.class) {
				if (service == null) {
					service = new Stub();
				}
				return service;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle bundle = new Bundle();
			synchronized (owned) {
				bundle.putInt("RESPONSE_CODE",
						owned.containsKey(sku) ? RESPONSE_ITEM_ALREADY_OWNED : RESPONSE_BILLING_UNAVAILABLE);
			}
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) throws RemoteException {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (owned) {
				// The api version and type are ignored here, so every owned SKU is listed; Play
				// lists only items of the requested type.
				for (Map.Entry<String, String> e : owned.entrySet()) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("packageName", packageName);
						jo.put("productId", e.getKey());
						jo.put("purchaseState", 0);
						// The payload here is the SKU itself; Play returns the developerPayload
						// given when the item was bought.
						jo.put("developerPayload", e.getKey());
						jo.put("purchaseToken", e.getValue());
						data.add(jo.toString());
					} catch (JSONException ex) {
						throw new RemoteException(ex.getMessage());
					}
					skus.add(e.getKey());
					// Each signature is an empty string here, where Play returns a signature of
					// the purchase data.
					signatures.add("");
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESPONSE_OK);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (owned) {
				for (Map.Entry<String, String> e : owned.entrySet()) {
					if (e.getValue().equals(purchaseToken)) {
						owned.remove(e.getKey());
						return RESPONSE_OK;
					}
				}
			}
			return RESPONSE_ITEM_NOT_OWNED;
		}
	}
}
