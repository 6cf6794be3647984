/*
 * Base for Robolectric tests that drive the app against the local ApiServer. Before each test it
 * starts the server and resets the static state of InstallationManager and UnificadaActivity and
 * the dialog record, so nothing carries over between tests while SharedPreferences are handled by
 * the runner. Subclasses launch the activity with an installation id in preferences, then use
 * waitFor to pump the main looper while background threads work.
 */
package app.config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.psapp_provisport.activity.UnificadaActivity;

import apistub.ApiServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app against the stand-in API server, each test in a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        ApiServer.start();
        InstallationManager.configData = null;
        InstallationManager.installationName = null;
        InstallationManager.appName = null;
        // -1 is also the value launch treats as no installation.
        InstallationManager.installationId = -1;
        InstallationManager.configVersion = "0";
        InstallationManager.userSession = null;
        InstallationManager.isChainMode = false;
        InstallationManager.urls = null;
        InstallationManager.installations = null;
        InstallationManager.chainInfo = null;
        InstallationManager.savedPassword = null;
        // appContext is private in InstallationManager, so reflection is the only way to clear it
        // from here.
        Field appContext = InstallationManager.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        UnificadaActivity.session = null;
        UnificadaActivity.autoLogin = false;
        // Clears the latest-dialog record so a later lookup can't return a dialog from an earlier
        // test.
        ShadowAlertDialog.reset();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    /** Launches the app as Android does, with this installation id stored (none when -1). */
    protected static UnificadaActivity launch(int installationId) {
        if (installationId != -1) {
            // commit writes synchronously, so the id is stored before setup runs the activity's
            // onCreate.
            prefs().edit().putInt("IDInstalacion", installationId).commit();
        }
        // setup drives create, start, resume and visible, so the start-up fragment is attached
        // when this returns.
        return Robolectric.buildActivity(UnificadaActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Results posted from worker threads through runOnUiThread wait on the main looper until
        // idle runs them; the sleep gives those threads time to post.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent startedBy(Activity activity) throws InterruptedException {
        // peek waits without consuming; get then removes the intent, so a later startedBy sees
        // only a newer start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
