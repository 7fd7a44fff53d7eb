/*
 * Robolectric tests for the settings round trip: MainActivity opens the input method settings, and
 * a SettingsScreenWatcher reopens MainActivity once the keyboard is enabled and settings is in
 * front. The shadowed ActivityManager and InputMethodManager supply the running processes, top
 * task and enabled keyboards that each check sees; setRunning and enableKeyboard set them before
 * each run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newanboy.activity.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenWatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test(timeout = 10000)
    public void mainActivityOpensSettingsAndIsBroughtBackOnceKeyboardIsEnabled() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        setRunning("com.android.settings", app.getPackageName());
        enableKeyboard();
        Intent back;
        // The real Timer fires on a background thread every 500 ms, so the test polls here; the 10
        // s timeout ends the test if no launch ever comes.
        while ((back = shadowOf(app).getNextStartedActivity()) == null) {
            Thread.sleep(50);
        }
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        // Checks that no second launch follows over about three more 500 ms ticks.
        Thread.sleep(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void watcherOpensMainActivityOnlyWithSettingsInFrontAndKeyboardEnabled() {
        // Settings is in front but the keyboard is still off, so nothing starts.
        assertNull(runWatcher("com.android.settings", app.getPackageName()));
        enableKeyboard();
        // With a non-empty process list the foreground process decides, so settings being only the
        // top task is not enough; with an empty list the top task package decides, as the last two
        // cases show.
        assertNull(runWatcher("com.other.app", "com.android.settings"));
        assertNull(runWatcher(null, "com.other.app"));
        assertEquals(MainActivity.class.getName(), runWatcher(null, "com.android.settings").getComponent().getClassName());
    }

    private Intent runWatcher(String foregroundProcess, String topTaskPackage) {
        setRunning(foregroundProcess, topTaskPackage);
        // Calls run directly on this thread, one tick without a Timer.
        new SettingsScreenWatcher(app, true).run();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A null foreground process leaves the process list empty. */
    private void setRunning(String foregroundProcess, String topTaskPackage) {
        RunningTaskInfo task = new RunningTaskInfo();
        task.topActivity = new ComponentName(topTaskPackage, topTaskPackage + ".Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                foregroundProcess == null ? List.of() : List.of(new RunningAppProcessInfo(foregroundProcess, 1, null)));
    }

    private void enableKeyboard() {
        String name = app.getPackageName();
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                List.of(new InputMethodInfo(name, name + ".Keyboard", "Keyboard", null)));
    }
}
