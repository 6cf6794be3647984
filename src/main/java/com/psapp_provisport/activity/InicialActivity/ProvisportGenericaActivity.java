/*
 * Empty activity that the start-up tests expect to be started once configuration succeeds.
 */
package com.psapp_provisport.activity.InicialActivity;

import android.app.Activity;

public class ProvisportGenericaActivity extends Activity {
}
