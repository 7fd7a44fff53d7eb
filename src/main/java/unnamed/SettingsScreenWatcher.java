/*
 * Polls the foreground package and hands control back to the app once the keyboard has been
 * enabled from the system settings screen. A Timer runs run repeatedly. Each run reads the package
 * of the top task or the first running process. When that package is the settings package and
 * isKeyboardEnabled finds this app's input method enabled, run starts MainActivity in a fresh task
 * and cancels itself.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newanboy.activity.MainActivity;

import java.util.List;
import java.util.TimerTask;

public class SettingsScreenWatcher extends TimerTask {
    Context context;
    ActivityManager activityManager;

    @SuppressLint("Instantiatable")
    public SettingsScreenWatcher(Context context, boolean checkingStatus) {
        this.context = context;
        // Fetched once here so every later run reuses the same service handle.
        this.activityManager=(ActivityManager)this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void run() {

        // Stays on the settings package when the foreground app cannot be determined
        String foregroundPackageName="com.android.settings";
        try{
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if(!taskInfo.isEmpty()){
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                componentInfo.getPackageName().equals(context.getPackageName());
            }
            // Above KITKAT_WATCH the first entry of getRunningAppProcesses supplies the name. On
            // older levels the top task's package does.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH)
            {
                List<ActivityManager.RunningAppProcessInfo> processInfo= activityManager.getRunningAppProcesses();
                foregroundPackageName= processInfo.get(0).processName;
            }
            else
            {
                List<ActivityManager.RunningTaskInfo> topTasks = activityManager.getRunningTasks(1);
                ComponentName componentInfo = topTasks.get(0).topActivity;
                foregroundPackageName= componentInfo.getPackageName();
            }
        }catch(Exception e)
        {
            // Fallback when the first lookup throws, for example on an empty list. If this also
            // fails the default stays, so a failure is treated as the settings screen.
            try{
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                foregroundPackageName= componentInfo.getPackageName();
            }catch(Exception ex){}
        }



        if(foregroundPackageName.equals("com.android.settings") && isKeyboardEnabled(context)){

            Intent activity = new Intent(context, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a new task
            // stack.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(activity);
            // Cancelling stops later runs, so the launch happens at most once per watcher.
            this.cancel();

        }
    }
    public static boolean isKeyboardEnabled(Context context) {
        InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Matching is a substring test on the list's string form, so any enabled entry whose text
        // contains this package name counts as enabled.
        if(imm.getEnabledInputMethodList().toString().contains(context.getPackageName()))
        {
            return true;
        }
        else
        {
            return false;
        }

    }
}
