/*
 * End-to-end Robolectric tests of the start-up flow. Each launches UnificadaActivity with a stored
 * installation id whose ApiServer reply picks a branch, then checks the dialog, toast, fragment
 * tag or started activity that follows, and what lands in preferences and the app's files. The
 * helpers wrap waitFor, so each check pumps the main looper until the background request has
 * finished; freshProcess mid-test relaunches with the earlier preferences and files still in
 * place.
 */
package setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import app.config.AppTest;

import apistub.ApiServer;

import com.psapp_provisport.R;
import com.psapp_provisport.activity.InicialActivity.ProvisportGenericaActivity;
import com.psapp_provisport.activity.UnificadaActivity;
import com.psapp_provisport.gestores.SecretKeyBuilder;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartupFlowTest extends AppTest {

    /**
     * Waits for any dialog; AppTest's reset keeps an earlier test's dialog from satisfying this.
     */
    private static AlertDialog dialog() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Consumes the next started intent, so call it once per expected start.
     */
    private static String started(UnificadaActivity activity) throws InterruptedException {
        return startedBy(activity).getComponent().getClassName();
    }

    /**
     * Setup screens are found by tag: inicio, codigo, codigocentro, selectorcodigocentro and
     * descargarassets appear below.
     */
    private static void waitForFragment(UnificadaActivity activity, String tag) throws InterruptedException {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
    }

    @Test
    public void code199ShowsProgressThenSavesConfigurationAndOpensGenericActivity() throws Exception {
        UnificadaActivity activity;
        // Holding ApiServer.class keeps the reply back, so the inicio fragment's progress bar can
        // be checked before the flow moves on; leaving the block lets the request finish.
        synchronized (ApiServer.class) {
            activity = launch(199);
            assertNotNull(activity.getFragmentManager().findFragmentByTag("inicio").getView().findViewById(R.id.progress_bar));
        }
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));
        // The saved configuration is ConfigData's JSON form, so IdInstalacion sits under
        // Configuracion.
        assertEquals(199, new JSONObject(prefs().getString("DatosConfiguracion", "")).getJSONObject("Configuracion").getInt("IdInstalacion"));
        // Version and installation name are also stored under keys of their own.
        assertEquals("4", prefs().getString("VersionConfiguracion", ""));
        assertEquals("Centro Deportivo Norte", prefs().getString("NombreInstalacion", ""));
    }

    @Test
    public void noInstallationAsksForCentreCodeAndRequestsTheTypedOne() throws Exception {
        // With no stored id the request fails, so the generic error toast shows and the code
        // screen, tagged codigo, appears.
        UnificadaActivity activity = launch(-1);
        waitForFragment(activity, "codigo");
        assertEquals("Ha ocurrido un error", ShadowToast.getTextOfLatestToast());

        Button accept = activity.findViewById(R.id.accept_button);
        // An empty field only shows the empty_code toast, and the code screen stays.
        accept.performClick();
        assertEquals(activity.getString(R.string.empty_code), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("codigo"));

        ((EditText) activity.findViewById(R.id.code_field)).setText("777");
        // 777 is stored as IDInstalacion and the flow reaches the screen tagged
        // selectorcodigocentro.
        accept.performClick();
        waitForFragment(activity, "selectorcodigocentro");
        assertEquals(777, prefs().getInt("IDInstalacion", -1));
    }

    @Test
    public void code200RepeatsTheRequestOnceThenDownloadsAssets() throws Exception {
        // configurationRequests counts across tests, so the check uses the difference.
        int requests = ApiServer.configurationRequests;
        UnificadaActivity activity = launch(200);
        waitForFragment(activity, "descargarassets");
        // Two configuration requests: the first reply for 200 makes start-up ask once more before
        // the asset download.
        assertEquals(2, ApiServer.configurationRequests - requests);
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));
        assertEquals("2", prefs().getString("VersionConfiguracion", ""));
        // downloadImages wrote these files into the app's files directory; each must be non-empty.
        for (String image : new String[]{"Logo.png", "AccesosBackground.png", "PartidosSrc.png"}) {
            assertTrue(image, new File(activity.getFilesDir(), image).length() > 0);
        }
    }

    @Test
    public void code308ChecksThePackageAndTheVersion() throws Exception {
        // 309 gets the app-unavailable dialog instead of going on.
        launch(309);
        assertEquals("Aplicaci\u00f3n no disponible", title(dialog()));

        freshProcess();
        // The first 308 launch goes through the asset download and stores version 7.
        UnificadaActivity activity = launch(308);
        waitForFragment(activity, "descargarassets");
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));
        assertEquals("7", prefs().getString("VersionConfiguracion", ""));

        freshProcess();
        // With version 7 and the images already stored, the second 308 launch starts the generic
        // activity without the download screen.
        activity = launch(308);
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));
        assertNull(activity.getFragmentManager().findFragmentByTag("descargarassets"));
    }

    @Test
    public void code403OffersToChangeCentre() throws Exception {
        // A 403 reply shows a dialog whose negative button moves to the codigocentro screen and
        // dismisses it.
        UnificadaActivity activity = launch(403);
        AlertDialog dialog = dialog();
        assertEquals("CERRAR APP", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("CAMBIAR CENTRO", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForFragment(activity, "codigocentro");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateCodesOfferTheStoreOrCarryOn() throws Exception {
        // 100: the positive button opens the store page for the app's package through ACTION_VIEW.
        UnificadaActivity activity = launch(100);
        AlertDialog dialog = dialog();
        assertEquals("Nueva versi\u00f3n disponible", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = startedBy(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.psapp_provisport", store.getDataString());

        freshProcess();
        // 101: declining carries on straight to the generic activity.
        activity = launch(101);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));

        freshProcess();
        // 102: declining carries on through the asset download and stores version 3.
        activity = launch(102);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForFragment(activity, "descargarassets");
        assertEquals(ProvisportGenericaActivity.class.getName(), started(activity));
        assertEquals("3", prefs().getString("VersionConfiguracion", ""));
    }

    @Test
    public void replyThatIsNotJsonShowsTheErrorToast() throws Exception {
        // The same secretKey that downloadImages sends; the stored HostApi ends in "&x=", so what
        // the app appends lands in the x parameter and the image endpoint answers.
        String secretKey = new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, context()).defaultHash();
        // The API host answers with an image in Base64 instead of a configuration.
        prefs().edit().putString("DatosConfiguracion", "{\"Configuracion\": {\"IdInstalacion\": 199, \"HostApi\": \"localhost:8443/api/RecuperarImagenesPersonalizacion/GetImagenPersonalizada?secretKey="
                + secretKey + "&idInstalacion=199&x=\"}}").commit();
        // The stored configuration matches installation 199, so the launch takes its HostApi.
        launch(199);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A reply that isn't JSON gives this message, not the generic Ha ocurrido un error toast.
        assertEquals("No se ha podido cargar la aplicaci\u00f3n, por favor, contacte con su centro", ShadowToast.getTextOfLatestToast());
    }
}
