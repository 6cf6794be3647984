/*
 * Keeps the app's installation state in static fields shared across the process: configuration,
 * the chosen installation, chain data, the logged-in session and lists of centers. init must run
 * first, because it stores the Context that the setters, loadUrls and LoginTask later use for
 * preferences and resources. It also restores saved values from the "AppPrefs" preferences and
 * picks a ConfigData, falling back to resource defaults. loginWithPassword runs LoginTask, waits
 * for its reply and stores the session. loadInstallations starts InstallationListTask, which fills
 * installations asynchronously. The setters write both the field and its matching preference key.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.psapp_provisport.R;

import models.ConfigData;
import models.LoginResponse;
import models.UrlConfig;
import models.UserSession;

import entities.Center;
import entities.ChainInfo;

import com.psapp_provisport.gestores.SecretKeyBuilder;

import http.HttpHelper;

public abstract class InstallationManager {
    public static ConfigData configData;
    public static String installationName;
    public static String appName;
    /**
     * -1 means no installation has been chosen; init loads the saved id only while the field still
     * holds -1.
     */
    public static int installationId = -1;
    private static Context appContext;
    /**
     * "0" marks that no version is loaded. init restores the saved version only while the field is
     * still "0", and resets it to "0" when the stored configuration fails to parse.
     */
    public static String configVersion = "0";
    public static UserSession userSession;
    public static boolean isLargeLayout;
    public static boolean isChainMode;
    public static UrlConfig urls;
    public static int chainCode = -1;
    /**
     * init sets this to whatever installationId holds at that moment.
     */
    public static int currentInstallationId;
    public static int pendingInstallationId;
    public static List<Center> installations;
    public static List items = new ArrayList();
    public static ChainInfo chainInfo;
    public static List chains;
    public static String savedPassword;

    static Context getAppContext() {
        return appContext;
    }

    /**
     * Same as loginWithPassword with its toasts shown.
     */
    public static boolean login(Context context, String str) {
        return loginWithPassword(context, str, false);
    }

    /**
     * silent suppresses the toasts. get() blocks the calling thread until the request
     * finishes, 4 seconds at most, below the UI thread's not-responding limit. A null reply means a
     * connection error, the text "null" a server error, and "no"/"ko" a quiet false. Any exception,
     * a timeout included, returns false as a connection error.
     */
    public static boolean loginWithPassword(final Context context, String str, boolean silent) {
        LoginTask loginTask = new LoginTask(str);
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            String str2 = loginTask.execute().get(4, TimeUnit.SECONDS);
            if (str2 != null) {
                if (str2.equalsIgnoreCase("null")) {
                    if (!silent) {
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_LONG).show();
                    }
                } else if (str2.equalsIgnoreCase("no") || str2.equalsIgnoreCase("ko")) {
                    return false;
                } else {
                    // Any other reply is parsed as a LoginResponse. A success that carries a null
                    // session falls through to false without any toast.
                    LoginResponse loginResponse = new LoginResponse(str2);
                    if (loginResponse.success) {
                        if (loginResponse.session != null) {
                            // Writes the current installationId back to preferences, so a
                            // successful login persists the id the request was built with.
                            setInstallationId(installationId);
                            userSession = loginResponse.session;
                            savedPassword = str;
                            return true;
                        }
                    } else {
                        // A rejected login clears the remembered password preference before the
                        // server's message is shown.
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("PassRecordado", "");
                        edit.apply();
                        if (!silent) {
                            Toast.makeText(context, loginResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (!silent) {
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            if (!silent) {
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Builds the login URL from configData, the remembered email in preferences and the given
     * password, and sends it on a background thread. onLoginResult does nothing, so callers get
     * the reply only through get().
     */
    static class LoginTask extends AsyncTask<String, Void, String> {
        String password;

        public LoginTask(String password) {
            this.password = password;
        }

        public void onLoginResult(String str) {
        }

        // URL-encodes a query parameter value; null is passed through unchanged
        private static String encode(String value) {
            if (value == null) {
                return null;
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        public String fetchLoginResponse(String... strArr) {
            // With no configuration there is no host to call, so the task returns "no", which
            // loginWithPassword treats as a quiet false.
            if (configData == null) {
                return "no";
            }
            SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            // The secretKey value is derived from the current installationId by SecretKeyBuilder
            // with the center-specific scope, and needs appContext to be set.
            String hashForId = new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, getAppContext()).hashForId(InstallationManager.installationId);
            // Email and password are URL-encoded; a remembered email that was never saved becomes
            // an empty parameter.
            String str2 = "https://" + configData.getServerHost() + appContext.getString(R.string.api_path) + "login/GetPersonaXEmailPassword?idInstalacion=" + installationId + "&email=" + encode(sharedPreferences.getString("UsuarioRecordado", "")) + "&password=" + encode(password) + "&secretKey=" + hashForId;
            if (configData.isChain() && configData.isChainLogin() && configData.getChainId() > 0) {
                str2 = str2 + "&idCadena=" + configData.getChainId();
            }
            return HttpHelper.get(str2);
        }

        protected String doInBackground(String... objArr) {
            return fetchLoginResponse(objArr);
        }

        protected void onPostExecute(String str) {
            onLoginResult(str);
        }
    }


    /**
     * The two links are read into a fresh UrlConfig, which is published only after both keys
     * parse. Malformed JSON or a missing key gives an empty UrlConfig instead. A null reply only
     * shows a connection-error toast and leaves urls as it was.
     */
    public static void loadUrls(String str) {
        if (str != null) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                UrlConfig urlConfig = new UrlConfig();
                urlConfig.signUpUrl = jSONObject.getString("URL_DarDeAlta");
                urlConfig.passwordReminderUrl = jSONObject.getString("URL_RecordarCotnraseña");
                urls = urlConfig;
            } catch (JSONException e) {
                urls = new UrlConfig();
            }
        } else {
            Toast.makeText(appContext, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * chainInfo takes priority when its centerId is positive; otherwise the id comes from
     * userSession, which must then be non-null.
     */
    public static int getCenterId() {
        if (chainInfo != null) {
            if (chainInfo.centerId > 0) {
                return chainInfo.centerId;
            }
        }
        return userSession.getCenterId();
    }

    /**
     * Uses the same test as getCenterId, a positive chainInfo.centerId, to choose between
     * chainInfo.centerCode and the session's center code, so both methods always take their values
     * from the same source.
     */
    public static int getCenterCode() {
        if (chainInfo != null) {
            if (chainInfo.centerId > 0) {
                return chainInfo.centerCode;
            }
        }
        return userSession.getCenter().getCode();
    }

    public static List getItems() {
        return items;
    }

    /**
     * Duplicates are dropped by exact string match before sorting, so regions that differ only in
     * case are both kept. Sorting compares AppUtils.normalize results, ignoring case. For example,
     * regions "North, A", "North" and "South" give ["North", "South"]. The method returns null
     * when installations is null or empty.
     */
    public static List getChainNames() {
        if (installations != null && installations.size() > 0) {
            List<String> arrayList = new ArrayList<>();
            for (Center center : installations) {
                // only the part before the first comma is used
                String region = center.getRegion();
                if (center.getRegion().contains(",")) {
                    region = center.getRegion().substring(0, center.getRegion().indexOf(','));
                }
                if (!arrayList.contains(region)) {
                    arrayList.add(region);
                }
            }
            if (arrayList.size() > 0) {
                Collections.sort(arrayList, InstallationManager::compareChainNames);
            }
            return arrayList;
        }
        return null;
    }

    /**
     * Each value is restored only while its field still holds its initial value, so repeated calls
     * keep changes made in memory. appContext keeps the Context from the first call.
     */
    public static void init(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        if (appContext == null) {
            appContext = context;
        }
        if (appName == null) {
            appName = appContext.getResources().getString(R.string.app_name);
        }
        if (sharedPreferences.contains("NombreInstalacion") && installationName == null) {
            installationName = sharedPreferences.getString("NombreInstalacion", "");
        }
        if (sharedPreferences.contains("IDInstalacion") && installationId == -1) {
            installationId = sharedPreferences.getInt("IDInstalacion", -1);
        }
        currentInstallationId = installationId;
        if (sharedPreferences.contains("VersionConfiguracion") && configVersion.equals("0")) {
            configVersion = sharedPreferences.getString("VersionConfiguracion", "0");
        }
        ConfigData configData2 = new ConfigData();
        // A saved configuration is used as it stands only when it matches the current positive
        // installationId. Otherwise its host, installation id and chain id are overwritten with
        // resource defaults. For example, a saved config for installation 12 while installationId
        // is 7 gets the defaults. configData already refers to this object, so it sees the
        // overrides.
        if (sharedPreferences.contains("DatosConfiguracion")) {
            try {
                configData2.parse(new JSONObject(sharedPreferences.getString("DatosConfiguracion", "")));
                configData = configData2;
                if (installationId <= 0 || configData2.getInstallationId() != installationId) {
                    configData2.setServerHost(appContext.getString(R.string.default_server_host));
                    configData2.setInstallationId(Integer.parseInt(appContext.getString(R.string.default_installation_id)));
                    configData2.setChainId(Integer.parseInt(appContext.getString(R.string.default_chain_id)));
                }
            } catch (Exception e) {
                configVersion = "0";
                e.printStackTrace();
            }
        } else {
            configData2.setServerHost(appContext.getString(R.string.default_server_host));
            configData2.setInstallationId(Integer.parseInt(appContext.getString(R.string.default_installation_id)));
            configData2.setChainId(Integer.parseInt(appContext.getString(R.string.default_chain_id)));
            configData = configData2;
        }
        isLargeLayout = appContext.getResources().getBoolean(R.bool.isLargeLayout);
    }

    private static int compareChainNames(String str, String str2) {
        return AppUtils.normalize(str).compareToIgnoreCase(AppUtils.normalize(str2));
    }

    /**
     * In chain mode the list is requested for configData's chain id, and installations keeps its
     * old value until the reply is parsed; exceptions from starting the task are only printed.
     * Outside chain mode the list becomes empty at once.
     */
    public static void loadInstallations(boolean isChainMode, Context context) {
        InstallationManager.isChainMode = isChainMode;
        if (isChainMode) {
            try {
                new InstallationListTask().execute("https://" + context.getString(R.string.chain_api_host) + "/api/installations/bychain?chainid=" + configData.getChainId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            installations = new ArrayList();
        }
    }

    /**
     * The field changes at once, while apply() writes the preference asynchronously; appContext
     * must already be set by init.
     */
    public static void setChainCode(int i) {
        chainCode = i;
        SharedPreferences.Editor edit = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
        edit.putInt("CodigoCadena", chainCode);
        edit.apply();
    }

    /**
     * Stores the JSON and its version under the same keys init reads back, then updates the
     * fields, so the next init restores this configuration.
     */
    public static void saveConfiguration(ConfigData configData2) {
        SharedPreferences.Editor edit = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
        edit.putString("DatosConfiguracion", configData2.toJson());
        edit.putString("VersionConfiguracion", configData2.getVersion());
        edit.apply();
        configVersion = configData2.getVersion();
        configData = configData2;
    }

    /**
     * A chainInfo with a positive centerId makes getCenterId and getCenterCode bypass the session.
     */
    public static void setChainInfo(ChainInfo chainInfo2) {
        chainInfo = chainInfo2;
    }

    /**
     * Writes under the key init reads, but init skips it while installationId is not -1.
     */
    public static void setInstallationId(int i) {
        installationId = i;
        SharedPreferences.Editor edit = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
        edit.putInt("IDInstalacion", installationId);
        edit.apply();
    }

    public static void setInstallationName(String str) {
        installationName = str;
        SharedPreferences.Editor edit = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
        edit.putString("NombreInstalacion", installationName);
        edit.apply();
    }

    public static void setItems(List list) {
        items = list;
    }
}
