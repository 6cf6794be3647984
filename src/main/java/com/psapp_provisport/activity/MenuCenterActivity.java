/*
 * Empty activity with no behaviour of its own in this code.
 */
package com.psapp_provisport.activity;

import android.app.Activity;

public class MenuCenterActivity extends Activity {
}
