/*
 * Checks the upgrade screen as reached from MainActivity's buy key. openFromBuyKey presses
 * btn_buy, confirms that MainActivity finishes and asked for this screen, then builds the screen
 * from that intent. With the product unpaid, the flow reports USER_CANCELED, and the screen stays
 * open with the chua_mua toast. With it marked paid, the flag is saved and MainActivity reopens
 * without ads.
 */
package com.eltevan.float_calculator;

import static com.eltevan.float_calculator.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_Thanhtoan_NangcapTest {
    @After
    public void unpaid() {
        // The paid set is static, so it is cleared after each test to keep the tests independent.
        BillingClient.setPaidForTest("khong_chua_quang_cao", false);
    }

    private static MainActivity_Thanhtoan_Nangcap openFromBuyKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_buy).performClick();
        assertTrue(main.isFinishing());
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity_Thanhtoan_Nangcap.class.getName(), upgrade.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity_Thanhtoan_Nangcap.class, upgrade).setup().get();
    }

    @Test
    public void unpaidPurchaseLeavesAdsAndTheScreenOpen() {
        MainActivity_Thanhtoan_Nangcap activity = openFromBuyKey();
        // Unpaid, launchBillingFlow reports USER_CANCELED with a null list: no flag, no finish,
        // and the toast.
        activity.findViewById(R.id.btn_mua).performClick();
        assertFalse(prefs("may_tinh_thu_nho").getBoolean("google_billing_xoa_quang_cao", false));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.chua_mua), ShadowToast.getTextOfLatestToast());

        // Back still finishes the screen and starts MainActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidPurchaseSetsTheAdFreeFlagAndOpensTheCalculatorWithoutAds() {
        MainActivity_Thanhtoan_Nangcap activity = openFromBuyKey();
        // Must be set before the click, because the flow checks the paid set at launch time.
        BillingClient.setPaidForTest("khong_chua_quang_cao", true);
        activity.findViewById(R.id.btn_mua).performClick();
        assertTrue(prefs("may_tinh_thu_nho").getBoolean("google_billing_xoa_quang_cao", false));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Built from the intent the upgrade screen started. With the flag saved, both the ad view
        // and the buy key are GONE.
        MainActivity calculator = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.GONE, calculator.findViewById(R.id.adView3).getVisibility());
        assertEquals(View.GONE, calculator.findViewById(R.id.btn_buy).getVisibility());
    }
}
