/*
 * Tests of InstallationManager using the real preferences and the local ApiServer: configuration
 * kept across a simulated restart, login success and failure, URL and chain-installation parsing,
 * choosing a centre between chain and session, and the special chain codes. Each test starts from
 * AppTest's reset state; calling freshProcess again inside a test clears the statics but keeps
 * preferences, which mimics a new process.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.psapp_provisport.R;
import com.psapp_provisport.activity.FullLoginActivity;
import com.psapp_provisport.activity.UnificadaActivity;

import apistub.ApiServer;

import entities.Center;
import entities.ChainInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.ConfigData;
import models.LoginResponse;
import models.UrlConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InstallationManagerTest extends AppTest {

    /**
     * Wraps the given object as the Configuracion member, the shape ConfigData.parse requires.
     */
    private static ConfigData config(String configuracion) throws Exception {
        ConfigData configData = new ConfigData();
        configData.parse(new JSONObject("{\"Configuracion\": " + configuracion + "}"));
        return configData;
    }

    /** Installation 199 configured, with its user remembered. */
    private static void configure199() throws Exception {
        // Installation 199 with server localhost:8443, where ApiServer listens; installationId is
        // assigned directly and the remembered user and password are stored for the login tests.
        InstallationManager.init(context());
        InstallationManager.saveConfiguration(config("{\"IdInstalacion\": 199, \"HostServidor\": \"localhost:8443\"}"));
        InstallationManager.installationId = 199;
        prefs().edit().putString("UsuarioRecordado", "ana@example.com").putString("PassRecordado", "secreto").commit();
    }

    @Test
    public void settersAndSavedConfigurationAreReadBackByInit() throws Exception {
        InstallationManager.init(context());
        // The setters write through to preferences, which is why init can read them back after
        // freshProcess below.
        InstallationManager.setInstallationId(199);
        InstallationManager.setInstallationName("Centro Deportivo Norte");
        InstallationManager.saveConfiguration(config("{\"IdInstalacion\": 199, \"HostServidor\": \"api.example:1\", \"VersionConfiguracion\": \"5\"}"));

        // freshProcess clears the statics but keeps SharedPreferences, so init must rebuild
        // everything from storage.
        freshProcess();
        InstallationManager.init(context());
        assertEquals(199, InstallationManager.installationId);
        assertEquals("Centro Deportivo Norte", InstallationManager.installationName);
        assertEquals("5", InstallationManager.configVersion);
        assertEquals("api.example:1", InstallationManager.configData.getServerHost());

        // A stored configuration of another installation falls back to the built-in host and ids.
        freshProcess();
        // Only the stored id changes; the saved configuration still carries IdInstalacion 199.
        prefs().edit().putInt("IDInstalacion", 200).commit();
        InstallationManager.init(context());
        assertEquals("localhost:8443", InstallationManager.configData.getServerHost());
        assertEquals(0, InstallationManager.configData.getInstallationId());
    }

    @Test
    public void loginWithTheRememberedUser() throws Exception {
        configure199();
        // A successful login sets the session, stores the installation id as IDInstalacion and
        // keeps the password in savedPassword.
        assertTrue(InstallationManager.login(context(), "secreto"));
        // The centre id comes from the reply's Centro.
        assertEquals(199, InstallationManager.userSession.getCenterId());
        assertEquals(199, prefs().getInt("IDInstalacion", -1));
        assertEquals("secreto", InstallationManager.savedPassword);
    }

    @Test
    public void wrongPasswordIsRefusedAndForgotten() throws Exception {
        configure199();
        // With true as the third argument the refusal shows no toast, yet the remembered password
        // is blanked and no session is kept.
        assertFalse(InstallationManager.loginWithPassword(context(), "otra", true));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", prefs().getString("PassRecordado", null));
        assertNull(InstallationManager.userSession);

        // login, unlike that call, reports the refusal with a toast.
        assertFalse(InstallationManager.login(context(), "otra"));
        assertEquals("La contrase\u00f1a no es correcta", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginNeedsAConfigurationAndAServer() throws Exception {
        configure199();
        ConfigData configData = InstallationManager.configData;
        // Without a configuration login returns false before any request and shows no toast.
        InstallationManager.configData = null;
        assertFalse(InstallationManager.login(context(), "secreto"));
        assertNull(ShadowToast.getLatestToast());

        InstallationManager.configData = configData;
        // localhost:1 refuses the connection, so login fails with the connection_error toast.
        configData.setServerHost("localhost:1");
        assertFalse(InstallationManager.login(context(), "secreto"));
        assertEquals(context().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        // A server that doesn't answer holds the UI thread a few seconds at most, not until the
        // read times out.
        configData.setServerHost("localhost:8443");
        long start = System.currentTimeMillis();
        // The monitor of ApiServer.class is held for the whole login so the server cannot reply
        // meanwhile; login must still return within 10 s.
        synchronized (ApiServer.class) {
            assertFalse(InstallationManager.login(context(), "secreto"));
            assertTrue(System.currentTimeMillis() - start < 10000);
        }
    }

    @Test
    public void autoLoginAtStartOpensTheFullLogin() throws Exception {
        prefs().edit().putString("UsuarioRecordado", "ana@example.com").putString("PassRecordado", "secreto").commit();
        // autoLogin plus remembered credentials make start-up sign in and open FullLoginActivity
        // with installation 199's session.
        UnificadaActivity.autoLogin = true;
        UnificadaActivity activity = launch(199);
        assertEquals(FullLoginActivity.class.getName(), startedBy(activity).getComponent().getClassName());
        assertEquals(199, InstallationManager.userSession.getCenterId());
    }

    @Test
    public void aPositiveChainCentreWinsOverTheSessionsCentre() throws Exception {
        // The session's centre is 199 with code 1990, and ChainInfo's centerId starts at 0, which
        // does not count, so the session's centre and code are used.
        InstallationManager.userSession = new LoginResponse("{\"Correcto\": true, \"Persona\": {\"IdInstalacion\": 199,"
                + " \"Centro\": {\"idInstalacion\": 199, \"nomInstalacion\": \"Norte\", \"region\": \"Le\u00f3n\", \"codigo\": 1990}}}").session;
        InstallationManager.chainInfo = new ChainInfo();
        assertEquals(199, InstallationManager.getCenterId());
        assertEquals(1990, InstallationManager.getCenterCode());

        // Once centerId is positive it wins, and the code then comes from ChainInfo too: 0 here,
        // since centerCode was never set.
        InstallationManager.chainInfo.centerId = 7;
        assertEquals(7, InstallationManager.getCenterId());
        assertEquals(0, InstallationManager.getCenterCode());
    }

    @Test
    public void loadUrlsKeepsOnlyAWholeReply() throws Exception {
        InstallationManager.init(context());
        // Both keys present, so both URLs are taken.
        InstallationManager.loadUrls("{\"URL_DarDeAlta\": \"https://alta.example\", \"URL_RecordarCotnrase\u00f1a\": \"https://clave.example\"}");
        assertEquals("https://alta.example", InstallationManager.urls.signUpUrl);
        assertEquals("https://clave.example", InstallationManager.urls.passwordReminderUrl);

        // URL_DarDeAlta is present but the reminder key is not, and the new urls object holds
        // neither link.
        InstallationManager.loadUrls("{\"URL_DarDeAlta\": \"https://alta.example\"}");
        UrlConfig urls = InstallationManager.urls;
        assertNull(urls.signUpUrl);

        // A null reply, as from a failed request, leaves the previous urls object in place and
        // shows connection_error.
        InstallationManager.loadUrls(null);
        assertSame(urls, InstallationManager.urls);
        assertEquals(context().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chainConfigurationLoadsItsInstallationsSorted() throws Exception {
        // Installation 501 is a chain: start-up still opens FullLoginActivity, and the
        // installation list arrives in the background afterwards, hence the waitFor.
        UnificadaActivity activity = launch(501);
        assertEquals(FullLoginActivity.class.getName(), startedBy(activity).getComponent().getClassName());
        waitFor(() -> InstallationManager.installations != null);
        List<String> names = new ArrayList<>();
        for (Object center : InstallationManager.installations) {
            names.add(((Center) center).name);
        }
        // Installation names come in plain String order, where Á sorts after every unaccented
        // capital, while the region names put Ávila before Burgos, an order plain String
        // comparison would not give.
        assertEquals(Arrays.asList("Burgos Catedral", "Centro Sol", "Gimnasio Retiro", "\u00c1vila Muralla"), names);
        assertEquals(Arrays.asList("\u00c1vila", "Burgos", "Madrid"), InstallationManager.getChainNames());
    }

    @Test
    public void failedChainRepliesLeaveInstallationsAndNoChainEmptiesThem() {
        // null, the text "null" and "KO" are each treated as a failed reply: parseInstallations
        // keeps the same list object.
        List installations = new ArrayList();
        InstallationManager.installations = installations;
        for (String reply : new String[]{null, "null", "KO"}) {
            new InstallationListTask().parseInstallations(reply);
            assertSame(installations, InstallationManager.installations);
        }
        // Not a chain: loadInstallations empties the list and getChainNames returns null.
        InstallationManager.loadInstallations(false, context());
        assertTrue(InstallationManager.installations.isEmpty());
        assertNull(InstallationManager.getChainNames());
    }

    @Test
    public void specialChainCodes() {
        // These four codes must be special; 5213 and -1 are sample codes that must not be.
        for (int code : new int[]{5212, 5242, 9212, 9242}) {
            assertTrue(ChainCodeChecker.isSpecialCode(code));
        }
        assertFalse(ChainCodeChecker.isSpecialCode(5213));
        assertFalse(ChainCodeChecker.isSpecialCode(-1));
    }
}
