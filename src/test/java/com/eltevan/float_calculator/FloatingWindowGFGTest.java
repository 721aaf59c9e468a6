/*
 * Drives the FloatingWindowGFG service under Robolectric. open starts the service with the input
 * and result extras, and window finds the overlay it added to the WindowManager by the id
 * constrain_manhinh. Tests then press keys, dispatch touches and move the slider on that view.
 * They check its layout params, background alpha, panel text and the values saved in the
 * may_tinh_thu_nho preferences. Key pressing, panel reading and preference access come from
 * MainActivityTest's static helpers. The service field holds the controller from the latest open
 * call, so window works only after open.
 */
package com.eltevan.float_calculator;

import static com.eltevan.float_calculator.MainActivityTest.input;
import static com.eltevan.float_calculator.MainActivityTest.prefs;
import static com.eltevan.float_calculator.MainActivityTest.press;
import static com.eltevan.float_calculator.MainActivityTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowGFGTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and read by window, so it always refers to the latest service started.
     */
    private ServiceController<FloatingWindowGFG> service;

    /** Starts the service with the extras that MainActivity's minimize key puts. */
    private View open(String input, String result) {
        Intent intent = new Intent(app, FloatingWindowGFG.class);
        intent.putExtra("input", input);
        intent.putExtra("result", result);
        // create and startCommand with flags 0 and start id 1 run the service's create and
        // onStartCommand as a normal start would.
        service = Robolectric.buildService(FloatingWindowGFG.class, intent).create().startCommand(0, 1);
        return window();
    }

    /** The overlay view that the service added, or null once it is removed. */
    private View window() {
        WindowManager windowManager = service.get().getSystemService(WindowManager.class);
        // Checks every view that ShadowWindowManagerImpl recorded as added. The null fallback lets
        // tests assert that the overlay was removed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.getId() == R.id.constrain_manhinh) {
                return view;
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View window) {
        // The view was added through WindowManager.addView, so its params are
        // WindowManager.LayoutParams and carry x, y, width and height.
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private static int alpha(View window) {
        // Fails with a ClassCastException unless the window's background is a GradientDrawable.
        // The alpha lies in 0 to 255, the same scale the slider writes.
        return ((GradientDrawable) window.getBackground()).getAlpha();
    }

    private int screenWidth() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    private void saveSettings() {
        // These values all differ from the window's defaults of 10, 10, 0.5 and 155, so a test can
        // tell saved settings from defaults.
        prefs("may_tinh_thu_nho").edit().putInt("x", 50).putInt("y", 60).putFloat("chieu_rong", 0.8f)
                .putInt("color_dosang", 40).commit();
    }

    @Test
    public void opensWithTheGivenPanelsAtTheDefaultsWithoutTheAdFreeFlag() {
        saveSettings();
        View window = open("1+2", "3");
        assertEquals("1+2", input(window));
        assertEquals("3", result(window));
        assertEquals(10, params(window).x);
        assertEquals(10, params(window).y);
        assertEquals((int) (screenWidth() * 0.5f), params(window).width);
        assertEquals(155, alpha(window));
        // a sticky restart by the system passes no intent
        assertEquals(1, service.get().onStartCommand(null, 0, 2));
        assertEquals("1+2", input(window));
    }

    @Test
    public void opensAtTheSavedPlaceSizeAndTransparencyForAdFreeUsers() {
        saveSettings();
        prefs("may_tinh_thu_nho").edit().putBoolean("google_billing_xoa_quang_cao", true).commit();
        View window = open("", "");
        assertEquals(50, params(window).x);
        assertEquals(60, params(window).y);
        assertEquals((int) (screenWidth() * 0.8f), params(window).width);
        assertEquals(40, alpha(window));
        assertEquals(40, ((SeekBar) window.findViewById(R.id.dieuchinh_dosang)).getProgress());
    }

    @Test
    public void mainActivityStopsARunningFloatingWindow() {
        // Lists the service as running, so that MainActivity's setup finds it and asks for it to
        // be stopped.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, FloatingWindowGFG.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FloatingWindowGFG.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void keysCalculateInTheWindow() {
        // 1234 shows grouped as 1,234, and the preview is 1234×2 = 2,468. A trailing minus clears
        // the preview, and equal keeps the input unchanged. After backspace drops the minus, equal
        // puts 2,468 in the input and empties the preview.
        View window = open("", "");
        press(window, R.id.one, R.id.two, R.id.three, R.id.four, R.id.multiply, R.id.two);
        assertEquals("1,234×2", input(window));
        assertEquals("2,468", result(window));
        press(window, R.id.minus);
        assertEquals("", result(window));
        press(window, R.id.equal);
        assertEquals("1,234×2-", input(window));
        press(window, R.id.backspace, R.id.equal);
        assertEquals("2,468", input(window));
        assertEquals("", result(window));
    }

    @Test
    public void dotAfterAParenthesisStartsANumber() {
        View window = open("", "");
        // A dot right after "(" or ")" starts a new number as "0.", with no operator inserted,
        // which gives "(0.5)0.".
        press(window, R.id.dauopen, R.id.dot);
        assertEquals("(0.", input(window));
        press(window, R.id.five, R.id.dauclose, R.id.dot);
        assertEquals("(0.5)0.", input(window));
    }

    @Test
    public void draggingMovesTheWindowAndSavesItsPlace() {
        View window = open("", "");
        long now = SystemClock.uptimeMillis();
        // The touch goes down at (2,2) and moves to (32,42), a shift of 30 and 40. From the
        // default 10,10 this gives 40,50, and both values are saved.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 32, 42, 0));
        assertEquals(40, params(window).x);
        assertEquals(50, params(window).y);
        assertEquals(40, prefs("may_tinh_thu_nho").getInt("x", 0));
        assertEquals(50, prefs("may_tinh_thu_nho").getInt("y", 0));
    }

    @Test
    public void settingsKeyTogglesTheSliderThatSetsTheTransparency() {
        View window = open("", "");
        SeekBar slider = window.findViewById(R.id.dieuchinh_dosang);
        // The first press shows the slider and its label. A progress of 100 becomes alpha 100 and
        // is saved as color_dosang. The second press hides both as INVISIBLE, not GONE.
        press(window, R.id.btn_setting);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.text_dosang).getVisibility());
        slider.setProgress(100);
        assertEquals(100, alpha(window));
        assertEquals(100, prefs("may_tinh_thu_nho").getInt("color_dosang", 0));
        press(window, R.id.btn_setting);
        assertEquals(View.INVISIBLE, slider.getVisibility());
        assertEquals(View.INVISIBLE, window.findViewById(R.id.text_dosang).getVisibility());
    }

    @Test
    public void bigAndSmallKeysResizeWithinTheirRatios() {
        View window = open("", "");
        TextView panel = window.findViewById(R.id.mainPanel);
        float textSize = panel.getTextSize();
        // One press takes the ratio from 0.5 to 0.6 for both width and height. The text grows by
        // 0.6/0.5 = 1.2, checked within half a pixel.
        press(window, R.id.btn_big);
        assertEquals((int) (screenWidth() * 0.6f), params(window).width);
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 0.6f), params(window).height);
        assertEquals(textSize * 0.6f / 0.5f, panel.getTextSize(), 0.5f);
        assertEquals(0.6f, prefs("may_tinh_thu_nho").getFloat("chieu_rong", 0), 0.001f);
        // Six more steps of 0.1 would reach 1.2, but the ratio stops at 1, which is full screen
        // width.
        press(window, R.id.btn_big, R.id.btn_big, R.id.btn_big, R.id.btn_big, R.id.btn_big, R.id.btn_big);
        assertEquals(screenWidth(), params(window).width);
        assertEquals(1f, prefs("may_tinh_thu_nho").getFloat("chieu_rong", 0), 0.001f);
        // Ten steps down from 1 would reach 0, but the ratio stops at 0.4. The width is allowed
        // one pixel of slack for float rounding.
        for (int i = 0; i < 10; i++) {
            press(window, R.id.btn_small);
        }
        assertEquals((int) (screenWidth() * 0.4f), params(window).width, 1);
        assertEquals(0.4f, prefs("may_tinh_thu_nho").getFloat("chieu_rong", 0), 0.001f);
    }

    @Test
    public void scaleKeyGoesBackToTheFullScreenWithThePanels() {
        // The flag is set to true first, so the test can see the scale key clear it.
        prefs("may_tinh_thu_nho").edit().putBoolean("float_window", true).commit();
        View window = open("1+23", "24");
        press(window, R.id.btn_scale);
        assertNull(window());
        assertFalse(prefs("may_tinh_thu_nho").getBoolean("float_window", true));
        Intent main = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the intent the service started must show the same panel text
        // the window had.
        View screen = Robolectric.buildActivity(MainActivity.class, main).setup().get().getWindow().getDecorView();
        assertEquals("1+23", input(screen));
        assertEquals("24", result(screen));
    }

    @Test
    public void turnOffRemovesTheWindowAndStopsTheService() {
        View window = open("", "");
        // Expected to remove the overlay and call stopSelf on the service.
        press(window, R.id.turn_off);
        assertNull(window());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void longPressCopiesAPanel() {
        View window = open("1+2", "3");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // A long press on the result panel copies "3" and shows the copy toast. A long press on
        // the input panel then copies "1+2".
        window.findViewById(R.id.subPanel).performLongClick();
        assertEquals("3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy), ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.mainPanel).performLongClick();
        assertEquals("1+2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
