package com.eltevan.float_calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start command (see README.md), not a test: Robolectric is the host and does Android's
 * part. It starts MainActivity, grants the overlay permission as a user who allowed it, presses the
 * keys named in -Dkeys (view ids) on the screen in front, and starts what the app asks to start.
 * After each key it prints the input and result panels of the screen in front. Surefire's default
 * includes leave this class out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    private Activity activity;
    private ServiceController<FloatingWindowGFG> floatingWindow;

    @Test
    public void run() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            View front = front();
            front.findViewById(front.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
            startRequested();
            if (floatingWindow == null && activity.isFinishing()) {
                System.out.println(key + " -> closed");
                break;
            }
            front = front();
            System.out.println(key + " -> " + (floatingWindow != null ? "floating window" : activity.getClass().getSimpleName())
                    + ": input \"" + text(front, R.id.mainPanel) + "\", result \"" + text(front, R.id.subPanel) + "\"");
        }
    }

    /** The floating window while its service runs, else the activity's screen. */
    private View front() {
        if (floatingWindow != null) {
            WindowManager windowManager = (WindowManager) floatingWindow.get().getSystemService(WindowManager.class);
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
                if (view.getId() == R.id.constrain_manhinh) {
                    return view;
                }
            }
        }
        return activity.getWindow().getDecorView();
    }

    /** Starts, as Android would, the service or activity that the app asked for, and ends a stopped service. */
    @SuppressWarnings("unchecked")
    private void startRequested() throws ClassNotFoundException {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        if (floatingWindow != null && shadowOf(floatingWindow.get()).isStoppedBySelf()) {
            floatingWindow.destroy();
            floatingWindow = null;
        }
        Intent service = application.getNextStartedService();
        if (service != null) {
            floatingWindow = Robolectric.buildService(FloatingWindowGFG.class, service).create().startCommand(0, 1);
        }
        Intent started = application.getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, started).setup().get();
        }
    }

    private static CharSequence text(View screen, int id) {
        TextView panel = screen.findViewById(id);
        return panel == null ? "" : panel.getText();
    }
}
