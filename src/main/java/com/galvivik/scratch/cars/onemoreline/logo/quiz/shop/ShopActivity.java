/*
 * Sells three coin packs through the Play Billing library and credits them once a purchase
 * completes. onCreate shows the balance, wires the three buttons and opens the billing connection.
 * A click maps its button to a product id, looks up that product's details and starts the purchase
 * flow. The library reports the outcome to onPurchasesUpdated, which adds each completed
 * purchase's coins, consumes it, shows CongratsDialog and redraws the balance. The connection is
 * opened in onCreate and ended in onDestroy.
 */
package com.galvivik.scratch.cars.onemoreline.logo.quiz.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.R;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.dialog.CongratsDialog;
import com.galvivik.scratch.cars.onemoreline.logo.quiz.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Sells coin packs through Google Play Billing. A completed purchase adds the pack's coins, is
 * consumed so the pack can be bought again, and is shown with CongratsDialog.
 */
public class ShopActivity extends FragmentActivity implements PurchasesUpdatedListener, View.OnClickListener {
    /**
     * Built in onCreate with this activity as the purchase listener. onClick checks that it is
     * ready before each query, and onDestroy ends its connection.
     */
    private BillingClient billingClient;
    private TextView txtCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        txtCoins = findViewById(R.id.txt_coins);
        Utils.setCoins(txtCoins, this);
        findViewById(R.id.btnCoins100).setOnClickListener(this);
        findViewById(R.id.btnCoins300).setOnClickListener(this);
        findViewById(R.id.btnCoins1000).setOnClickListener(this);

        // setListener(this) sends every purchase outcome to onPurchasesUpdated. With pending
        // purchases enabled, a purchase still awaiting payment arrives in a state other than
        // PURCHASED and is skipped there.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // The setup and disconnect callbacks do nothing, so readiness is not tracked here. Each
        // click asks isReady instead.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Coins given by a product id, 0 for an unknown one.
     */
    private static int packCoins(String productId) {
        // Must agree with the ids onClick requests. An id not listed credits 0 coins, so a
        // purchase of it is still consumed but adds nothing.
        switch (productId) {
            case "coins_100":
                return 100;
            case "coins_300":
                return 300;
            case "coins_1000":
                return 1000;
            default:
                return 0;
        }
    }

    @Override
    public void onClick(View v) {
        String productId;
        // Any view other than the first two buttons falls to the default, so btnCoins1000 is
        // reached there rather than by a case of its own.
        switch (v.getId()) {
            case R.id.btnCoins100:
                productId = "coins_100";
                break;
            case R.id.btnCoins300:
                productId = "coins_300";
                break;
            default:
                productId = "coins_1000";
                break;
        }
        if (!billingClient.isReady()) {
            Toast.makeText(this, R.string.store_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for the one chosen product as a one-time in-app item. The answer comes back on a
        // callback, not on return.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Only a successful, non-empty answer starts the purchase; a failed query or an
                // unknown product ends with nothing shown. get(0) is the single product requested.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    billingClient.launchBillingFlow(ShopActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows, and a null list, credit nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            int coins = 0;
            // Coins are summed over every product id the purchase carries; a purchase of coins_300
            // alone gives 300.
            for (String productId : purchase.getSkus()) {
                coins += packCoins(productId);
            }
            // Coins are added before the consume request goes out, and the consume result is
            // ignored, so the credit does not wait on it.
            Utils.addCoins(coins, this);
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        }
                    });
            // Each credited purchase opens its own dialog under the same tag, showing the coins
            // just added.
            CongratsDialog congratsDialog = new CongratsDialog();
            congratsDialog.setCoins(Integer.toString(coins));
            congratsDialog.show(getSupportFragmentManager(), "congratsDialog");
            Utils.setCoins(txtCoins, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingClient.endConnection();
    }
}
