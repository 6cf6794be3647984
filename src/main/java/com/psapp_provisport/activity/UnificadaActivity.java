/*
 * Launcher activity whose onCreate shows the start-up fragment, tagged "inicio", and whose
 * showFragment lets each setup screen hand over to the next.
 */
package com.psapp_provisport.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import models.UserSession;
import setup.StartupFragment;

/**
 * The launcher: shows the start-up screen and, after it, each setup screen.
 */
public class UnificadaActivity extends Activity {
    /**
     * Process-wide statics, which AppTest resets before every test; autoLogin set true makes
     * start-up sign in.
     */
    public static UserSession session;
    public static boolean autoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new StartupFragment(), "inicio");
    }

    public void showFragment(Fragment fragment, String tag) {
        // replace removes whatever screen is in the content view, so one setup screen shows at a
        // time and its tag finds it.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }
}
