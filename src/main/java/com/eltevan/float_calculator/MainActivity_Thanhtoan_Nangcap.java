/*
 * Runs a one-product in-app purchase of khong_chua_quang_cao. onCreate builds a BillingClient
 * wired to purchasesUpdatedListener, and the buy key calls mua_sanpham, which connects, asks for
 * the product's details and launches the purchase flow. The outcome does not come back through
 * mua_sanpham but later through purchasesUpdatedListener. A PURCHASED purchase saves true under
 * google_billing_xoa_quang_cao in the may_tinh_thu_nho preferences and leaves through ve_maytinh.
 * Any other outcome shows the chua_mua toast and keeps the screen open. The back key also leaves
 * through ve_maytinh, so both ways out start MainActivity again.
 */
package com.eltevan.float_calculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Upgrade screen: buys the ad-free product khong_chua_quang_cao. A PURCHASED purchase sets the
 * ad-free flag that MainActivity and FloatingWindowGFG read, then the calculator opens again.
 */
public class MainActivity_Thanhtoan_Nangcap extends AppCompatActivity {
    /**
     * Built once in onCreate before the buy key gets its click listener, so every mua_sanpham call
     * finds it set and reuses it.
     */
    private BillingClient billingClient;
    Button btn_mua;
    /**
     * Receives the outcome of each flow that launchBillingFlow starts, and it is the only place
     * where a finished purchase is seen.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // An OK code with a null list, or any other code such as USER_CANCELED, skips the loop
            // and ends at the toast.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    // A purchase of the product in any state other than PURCHASED, such as a
                    // pending one, is treated as no purchase and gets the toast.
                    if (purchase.getProducts().contains("khong_chua_quang_cao")
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // the same flag that MainActivity.kiemtra_damuasanpham saves
                        getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE).edit()
                                .putBoolean("google_billing_xoa_quang_cao", true).apply();
                        // The return keeps the toast below from also showing after the screen has
                        // left.
                        ve_maytinh();
                        return;
                    }
                }
            }
            // Reached for every outcome without a PURCHASED purchase of the product: a cancel
            // code, a null list, or a list of other products.
            Toast.makeText(getApplicationContext(), getString(R.string.chua_mua), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_thanhtoan_nangcap);
        // The listener has to be given here, at build time, because purchase results arrive only
        // through it.
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        btn_mua = findViewById(R.id.btn_mua);
        // Each press runs the whole connect, query and launch sequence again.
        btn_mua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mua_sanpham();
            }
        });
    }

    /** Connects, queries the ad-free product's details, then launches the purchase flow. */
    private void mua_sanpham() {
        // A connection is started on every press. A setup code other than OK does nothing at all
        // and shows no message.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asks for exactly one product of type INAPP, so at most one detail is
                    // expected back.
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("khong_chua_quang_cao")
                                    .setProductType(BillingClient.ProductType.INAPP).build()))
                            .build();
                    billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // A failed query or an empty list ends silently, with no flow and no
                            // toast.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && !productDetailsList.isEmpty()) {
                                // Only the first detail is used, which matches the single product
                                // that was queried.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetailsList.get(0)).build()))
                                        .build();
                                // The BillingResult this call returns is ignored; whether the
                                // purchase succeeded reaches purchasesUpdatedListener instead.
                                billingClient.launchBillingFlow(MainActivity_Thanhtoan_Nangcap.this, billingFlowParams);
                            }
                        }
                    });
                }
            }

            // A lost connection is ignored, because the next press calls startConnection again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** MainActivity closed itself when it opened this screen, so leaving starts it again. */
    private void ve_maytinh() {
        // The intent carries no extras. finish keeps this screen off the back stack.
        startActivity(new Intent(MainActivity_Thanhtoan_Nangcap.this, MainActivity.class));
        finish();
    }

    /**
     * Replaces the default finish so that back also reopens the calculator.
     */
    @Override
    public void onBackPressed() {
        ve_maytinh();
    }
}
