/*
 * Starts keyboard setup: when this app's keyboard is not enabled, opens the system input method
 * settings and polls until the user can be brought back.
 */
package com.myphotokeyboard.theme_keyboard.newanboy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Timer;

import unnamed.SettingsScreenWatcher;

/**
 * The app's start: while this app's keyboard is not enabled, opens the input method settings and
 * sets SettingsScreenWatcher going, which brings the user back here once it is.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!SettingsScreenWatcher.isKeyboardEnabled(this))
        {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            // The first check runs after 500 ms, then every 500 ms on the Timer's own thread.
            new Timer().schedule(new SettingsScreenWatcher(getApplicationContext(), true), 500, 500);
        }
    }
}
