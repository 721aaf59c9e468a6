/*
 * Checks MainActivity under Robolectric. Each test builds the activity with setup, which runs
 * create, start and resume, then presses keys by id and reads the mainPanel input and the subPanel
 * preview. The static helpers prefs, press, input and result are also used by the other test
 * classes. The paid state from BillingClient.setPaidForTest lives in a static set and can outlive
 * a test, so unpaid clears it after each one.
 */
package com.eltevan.float_calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The number of milliseconds in one day, used to date the first use back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void unpaid() {
        // Runs after every test so that a product marked paid does not leak into the next test.
        BillingClient.setPaidForTest("khong_chua_quang_cao", false);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void press(View screen, int... keys) {
        for (int key : keys) {
            // performClick runs the key's listener synchronously. An id missing from the screen
            // makes findViewById return null, and the call then throws.
            screen.findViewById(key).performClick();
        }
    }

    static String input(View screen) {
        return ((EditText) screen.findViewById(R.id.mainPanel)).getText().toString();
    }

    static String result(View screen) {
        return ((TextView) screen.findViewById(R.id.subPanel)).getText().toString();
    }

    private static View open() {
        // Returns the decor view, so findViewById can reach every key on the screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    @Test
    public void opensWithAdsUnlessAdFree() {
        View screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_buy).getVisibility());

        // The flag takes effect only when a new activity is built, so a second one is opened after
        // saving it.
        prefs("may_tinh_thu_nho").edit().putBoolean("google_billing_xoa_quang_cao", true).commit();
        screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.adView3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_buy).getVisibility());
    }

    @Test
    public void keysEditTheInputAndPreviewTheResult() {
        View screen = open();
        // 1,234+5 previews 1,239. After clear, an input ending in an operator, "12+", has no
        // preview.
        press(screen, R.id.one, R.id.two, R.id.three, R.id.four, R.id.plus, R.id.five);
        assertEquals("1,234+5", input(screen));
        assertEquals("1,239", result(screen));
        press(screen, R.id.clear, R.id.one, R.id.two, R.id.plus);
        assertEquals("12+", input(screen));
        assertEquals("", result(screen));
    }

    @Test
    public void equalsReplacesTheInputOnlyWithARealResult() {
        View screen = open();
        // Equal moves the result into the input and empties the preview. The unbalanced "(2" has
        // no result, so equal keeps it. Empty input stays empty.
        press(screen, R.id.one, R.id.two, R.id.three, R.id.four, R.id.plus, R.id.five, R.id.equal);
        assertEquals("1,239", input(screen));
        assertEquals("", result(screen));
        press(screen, R.id.clear, R.id.dauopen, R.id.two, R.id.equal);
        assertEquals("(2", input(screen));
        press(screen, R.id.clear, R.id.equal);
        assertEquals("", input(screen));
    }

    @Test
    public void turnOffClosesTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.turn_off).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimizeWithOverlayPermissionStartsTheFloatingWindow() {
        // With overlay permission, minimizing starts the service with both panels' text as extras,
        // saves float_window as true, and finishes.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(activity.getWindow().getDecorView(), R.id.one, R.id.plus, R.id.two, R.id.btn_scale);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingWindowGFG.class.getName(), service.getComponent().getClassName());
        assertEquals("1+2", service.getStringExtra("input"));
        assertEquals("3", service.getStringExtra("result"));
        assertTrue(prefs("may_tinh_thu_nho").getBoolean("float_window", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minimizeWithoutOverlayPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without permission, no service starts and a dialog appears. Its positive button asks for
        // ACTION_MANAGE_OVERLAY_PERMISSION for a result.
        activity.findViewById(R.id.btn_scale).performClick();
        assertNull(shadowOf(activity).getNextStartedService());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the settings request is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Returning from settings with the permission now granted starts the service and finishes
        // the screen.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(FloatingWindowGFG.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeSetsTheAdFreeFlagFromOwnedPurchases() {
        // Owned purchases write the flag on resume: paid writes true, and unpaid later overwrites
        // it with false.
        BillingClient.setPaidForTest("khong_chua_quang_cao", true);
        open();
        assertTrue(prefs("may_tinh_thu_nho").getBoolean("google_billing_xoa_quang_cao", false));

        BillingClient.setPaidForTest("khong_chua_quang_cao", false);
        open();
        assertFalse(prefs("may_tinh_thu_nho").getBoolean("google_billing_xoa_quang_cao", true));
    }

    @Test
    public void resumeSendsAnAdFreeUserBackToTheFloatingWindow() {
        BillingClient.setPaidForTest("khong_chua_quang_cao", true);
        ShadowSettings.setCanDrawOverlays(true);
        // When the user is ad-free and float_window is true, resuming with permission goes
        // straight back to the floating window and finishes.
        prefs("may_tinh_thu_nho").edit().putBoolean("google_billing_xoa_quang_cao", true)
                .putBoolean("float_window", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FloatingWindowGFG.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptShowsOnceAfterTenDays() {
        // A start day 11 days ago is past the 10-day mark, so the rating dialog shows. Its
        // positive button opens a VIEW intent for this package's store page.
        prefs("calculator").edit().putLong("day_use_app", System.currentTimeMillis() - 11 * DAY).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.eltevan.float_calculator"));

        // A second launch adds no dialog, so the total shown stays at 1.
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstRunSavesTheStartDayAndShowsNoPrompt() {
        // With no saved start day, the first run saves the current time and shows no prompt.
        open();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(prefs("calculator").getLong("day_use_app", 0) > 0);
    }

    @Test
    public void operatorKeysReplaceAnOperatorAndTakeOnlyASignOnEmptyInput() {
        View screen = open();
        // On empty input, × and ÷ are ignored. Minus is taken as a sign, and plus replaces it.
        press(screen, R.id.multiply, R.id.division);
        assertEquals("", input(screen));
        press(screen, R.id.minus);
        assertEquals("-", input(screen));
        press(screen, R.id.plus);
        assertEquals("+", input(screen));
        // "1+" followed by × replaces the operator to give "1×". Then 2÷4 makes "1×2÷4", which
        // equals 0.5.
        press(screen, R.id.clear, R.id.one, R.id.plus, R.id.multiply);
        assertEquals("1×", input(screen));
        press(screen, R.id.two, R.id.division, R.id.four, R.id.equal);
        assertEquals("0.5", input(screen));
    }

    @Test
    public void dotStartsANumberWithZeroAndASecondDotMovesThePoint() {
        View screen = open();
        // A dot on empty input gives "0.". In "12.5" with the caret after "1", a dot moves the
        // point there, giving "1.25". After "(" a dot gives "0.".
        press(screen, R.id.dot);
        assertEquals("0.", input(screen));
        press(screen, R.id.clear, R.id.one, R.id.two, R.id.dot, R.id.five);
        EditText panel = screen.findViewById(R.id.mainPanel);
        panel.setSelection(1);
        press(screen, R.id.dot);
        assertEquals("1.25", input(screen));
        press(screen, R.id.clear, R.id.five, R.id.plus, R.id.dauopen, R.id.dot);
        assertEquals("5+(0.", input(screen));
    }

    @Test
    public void backspaceRegroupsAndKeepsTheCaret() {
        View screen = open();
        // The keys show "12,345", and caret 4 sits after "12,3". Backspace removes the 3, giving
        // "1,245" with the caret at 3, after "1,2". At caret 0, backspace does nothing.
        press(screen, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five);
        EditText panel = screen.findViewById(R.id.mainPanel);
        panel.setSelection(4);
        press(screen, R.id.backspace);
        assertEquals("1,245", input(screen));
        assertEquals(3, panel.getSelectionStart());
        assertEquals("1,245", result(screen));
        panel.setSelection(0);
        press(screen, R.id.backspace);
        assertEquals("1,245", input(screen));
    }

    @Test
    public void largeResultsShowInEForm() {
        View screen = open();
        // Sixteen nines preview fully grouped. Adding 1 makes 10^16, which the preview shows as
        // 1E+16.
        press(screen, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine,
                R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine, R.id.nine);
        assertEquals("9,999,999,999,999,999", result(screen));
        press(screen, R.id.plus, R.id.one);
        assertEquals("1E+16", result(screen));
    }

    @Test
    public void divisionByZeroPreviewsNothingAndEqualsKeepsTheInput() {
        View screen = open();
        // 5÷0 has no preview, and equal leaves "5÷0" in the input.
        press(screen, R.id.five, R.id.division, R.id.zero);
        assertEquals("", result(screen));
        press(screen, R.id.equal);
        assertEquals("5÷0", input(screen));
    }
}
