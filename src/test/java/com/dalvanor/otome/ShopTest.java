/*
 * Exercises ShopActivity against IInAppBillingService.Stub, whose owned item is set per test with
 * setOwnedForTest. Purchases are completed by calling onActivityResult with request 1001 and the
 * JSON from bought(); the tests then check the ShopData singleton, its "ShopData" preferences,
 * button colours, dialogs and the result code.
 */
package com.dalvanor.otome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;

import common.ShopData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shop, its dialogs, purchases through billing (unpaid here), greying, set guard, restore. */
public class ShopTest extends TestSupport {
	static final String P = "com.dalvanor.otome.";

	/**
	 * productId, developerPayload and purchaseToken are all derived from P plus the sku; for
	 * "siori" the token is "token." + P + "siori".
	 */
	static Intent bought(String sku) {
		return new Intent().putExtra("INAPP_PURCHASE_DATA",
				"{\"productId\":\"" + P + sku + "\",\"developerPayload\":\"" + P + sku + "\",\"purchaseToken\":\"token." + P + sku + "\"}");
	}

	static boolean saved(Activity a, String key) {
		return a.getSharedPreferences("ShopData", 0).getBoolean(key, false);
	}

	@Test
	public void buyingBookmarksIsRefusedUntilBillingDeliversThePurchase() throws Exception {
		ShopActivity shop = start(ShopActivity.class, null);
		// Each item and set button must open a confirmation with a buy button; the negative button
		// closes it before the next click.
		int[] items = { R.id.buttonSiori4, R.id.buttonAka, R.id.buttonAo, R.id.buttonMidori, R.id.buttonGetReleaseFunc,
				R.id.buttonAll, R.id.buttonAkaAo, R.id.buttonAkaMidori, R.id.buttonAoMidori };
		for (int id : items) {
			click(shop, id);
			assertEquals("購入する", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		}
		click(shop, R.id.buttonSiori4);
		assertTrue(message(dialog()).startsWith("しおり4枚を購入しますか？"));
		// Confirming alone grants nothing: the count stays 0 and the shop stays open until the
		// billing result arrives.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		ShopData data = ShopData.getInstance(shop);
		assertEquals(0, data.countShopSiori);
		assertFalse(data.isBuy || shop.isFinishing());

		IInAppBillingService.Stub.setOwnedForTest(P + "siori");
		// With the item listed as owned, the result for request 1001 grants four bookmarks and
		// sets isBuy in memory and in preferences.
		shop.onActivityResult(1001, Activity.RESULT_OK, bought("siori"));
		assertEquals(4, data.countShopSiori);
		assertTrue(data.isBuy && saved(shop, "isBuy"));
		// After the grant the bookmark no longer appears among the owned purchases.
		assertTrue(shop.billingService.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		assertEquals(1, shadowOf(shop).getResultCode());
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aSetPurchaseGrantsExactlyItsParts() {
		ShopActivity shop = start(ShopActivity.class, null);
		// No item is marked owned here, yet this set's result grants exactly isSharuSiori and
		// isMeruSiori and leaves the other flags and the count untouched.
		shop.onActivityResult(1001, Activity.RESULT_OK, bought("akamidorisiori"));
		ShopData data = ShopData.getInstance(shop);
		assertTrue(data.isSharuSiori && data.isMeruSiori && saved(shop, "isMeruSiori"));
		assertFalse(data.isEriSiori || data.isAllFuncFree);
		assertEquals(0, data.countShopSiori);
	}

	@Test
	public void boughtItemsAreGreyAndSetsWithThemAreRefused() {
		// The flag is set before the shop starts, because the button colours are chosen when the
		// activity lays them out.
		ShopData.getInstance(RuntimeEnvironment.getApplication()).isSharuSiori = true;
		ShopActivity shop = start(ShopActivity.class, null);
		assertEquals(Color.parseColor("#bebebe"), ((Button) shop.findViewById(R.id.buttonAka)).getCurrentTextColor());
		assertNotEquals(Color.parseColor("#bebebe"), ((Button) shop.findViewById(R.id.buttonAo)).getCurrentTextColor());
		click(shop, R.id.buttonAka);
		assertNull(dialog());
		// Every set that contains the owned item is refused with a message naming it, while the
		// set without it is still offered.
		for (int id : new int[] { R.id.buttonAll, R.id.buttonAkaAo, R.id.buttonAkaMidori }) {
			click(shop, id);
			assertTrue(message(dialog()).contains("セット買いは購入できません") && message(dialog()).contains("・紅の永遠のしおり"));
			press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		}
		click(shop, R.id.buttonAoMidori);
		assertTrue(message(dialog()).startsWith("碧いしおりと翠のしおりをまとめ買いしますか？"));
	}

	@Test
	public void restoreGrantsWhatBillingListsOwnedIsNotSoldAgainReturnGives4() {
		ShopActivity shop = start(ShopActivity.class, null);
		// With nothing owned, restore changes nothing and shows no dialog.
		click(shop, R.id.buttonHikitsugi);
		ShopData data = ShopData.getInstance(shop);
		assertFalse(data.isBuy);
		assertNull(dialog());

		IInAppBillingService.Stub.setOwnedForTest(P + "allfunction");
		click(shop, R.id.buttonHikitsugi);
		assertEquals("購入済みの全機能解放を復元しました。", message(dialog()));
		assertTrue(data.isAllFuncFree && data.isBuy && saved(shop, "isAllFuncFree"));
		assertFalse(data.isSharuSiori);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);

		// Buying an item billing already lists as owned ends in an already-bought message, grants
		// the flag and keeps the shop open.
		IInAppBillingService.Stub.setOwnedForTest(P + "aosiori");
		click(shop, R.id.buttonAo);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("永遠の碧いしおりはすでに購入済みです。", message(dialog()));
		assertTrue(data.isEriSiori);
		assertFalse(shop.isFinishing());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		click(shop, R.id.buttonReturn);
		// The return button finishes with code 4, unlike the code 1 of a completed purchase.
		assertEquals(4, shadowOf(shop).getResultCode());
		assertTrue(shop.isFinishing());
	}
}
