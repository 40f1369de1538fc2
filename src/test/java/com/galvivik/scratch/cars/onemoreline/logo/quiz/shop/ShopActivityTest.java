/*
 * Checks the coin shop two ways. First it is opened from a fresh game's menu, where no store is
 * connected, so a purchase tap only shows a toast. Then purchase results are fed straight into
 * onPurchasesUpdated, and coins and the congratulations dialog follow only an OK response.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.shop;

import static com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.AppHost;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.MenuActivity;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private static String coins(ShopActivity shop) {
        return ((TextView) shop.findViewById(R.id.txt_coins)).getText().toString();
    }

    /**
     * Builds a billing result that carries only the given response code.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Test
    public void shopOpensFromTheMenuAndSellsNothingWithoutAStore() throws Exception {
        AppHost.freshGame();
        MenuActivity menu = AppHost.startApp();
        click(menu.findViewById(R.id.ly_more_coins));
        ShopActivity shop = AppHost.launchNext(menu);
        // A fresh game starts with 20 coins.
        assertEquals("20", coins(shop));
        click(shop.findViewById(R.id.btnCoins300));
        // Without a store connection, tapping the 300 pack shows the store-not-available toast and
        // leaves the coins as they were.
        assertEquals(shop.getString(R.string.store_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals("20", coins(shop));
    }

    @Test
    public void completedPurchaseAddsItsPackOnly() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(shop);
        prefs.edit().putInt("pref_coins", 20).apply();
        // A Google Play purchase parsed from its JSON, for product coins_300 in purchase state 0,
        // with an empty signature.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + shop.getPackageName()
                + "\",\"productId\":\"coins_300\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-1\"}", "");

        // A canceled response credits nothing and opens no dialog, even though it carries the
        // purchase.
        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), Collections.singletonList(purchase));
        assertEquals(20, prefs.getInt("pref_coins", 0));
        assertNull(AppHost.dialogView(shop, "congratsDialog"));

        shop.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        // An OK response adds the pack: 20 + 300 gives 320 in the preferences and on screen. The
        // dialog shows only the 300 added.
        assertEquals(320, prefs.getInt("pref_coins", 0));
        assertEquals("320", coins(shop));
        TextView congrats = AppHost.dialogView(shop, "congratsDialog").findViewById(R.id.txtCoinsCongrtas);
        assertEquals("300", congrats.getText().toString());
    }
}
