/*
 * Startup screen that fetches the installation's remote configuration and decides where the app
 * goes next. onCreateView initialises the shared InstallationManager and AppUtils state, then runs
 * a BackgroundTask whose onPreExecute calls buildConfigUrl and whose onPostExecute passes the
 * result to handleConfigResponse. handleConfigResponse reads the numeric "Code" in the reply and
 * shows update, access-denied or store dialogs, starts the next activity, or swaps in
 * AssetsDownloadFragment or CodeFragment through the hosting UnificadaActivity. The dialog button
 * handlers can reset InstallationManager state and restart the process. primeraDescarga lets
 * certain codes trigger one more fetch after the API host has been updated.
 */
package setup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.psapp_provisport.R;
import com.psapp_provisport.activity.FullLoginActivity;
import com.psapp_provisport.activity.InicialActivity.ProvisportGenericaActivity;
import com.psapp_provisport.activity.MenuCenterActivity;
import com.psapp_provisport.activity.UnificadaActivity;
import com.psapp_provisport.gestores.SecretKeyBuilder;

import app.config.AppUtils;
import app.config.InstallationManager;

import tasks.BackgroundTask;

import http.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import models.ConfigData;

public class StartupFragment extends Fragment {

    /**
     * True until the first 200/201 reply, or 308 reply with a changed version, has been handled.
     * It gates a single re-fetch, so a second such reply goes on to the asset download instead of
     * looping.
     */
    boolean primeraDescarga = true;
    /**
     * Remembered password read from "PassRecordado" in handleConfigResponse and handed to
     * nextActivity for the auto-login attempt.
     */
    String pass;


    /**
     * Restarts the app from its launcher activity. Any exception, such as a package without a
     * launch intent, is only logged and the current process keeps running.
     */
    public static void forceRestart(Context context) {

        try {
            // relaunch the default launch activity in a new task and kill the current process
            context.startActivity(Intent.makeRestartActivityTask(context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent()));
            // The exit must come after startActivity so the new task is already queued when this
            // process ends.
            Runtime.getRuntime().exit(0);
        } catch (Exception ex) {
            Log.e("ContentValues", "Was not able to restart application");
        }

    }

    /**
     * Negative button of the connection-error dialog: finishes the host activity without
     * dismissing the dialog first.
     */
    private void finishApp(DialogInterface dialogInterface, int i) {
        requireActivity().finish();
    }

    private void exitApp(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        requireActivity().finish();
    }

    private void exitAppOnCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        requireActivity().finish();
    }

    /**
     * "REINTENTAR" handler: clears the cached configuration, restores the default chain and
     * installation ids from resources when they are positive, then restarts. The restarted app
     * re-enters this fragment with those ids, so the config request is rebuilt from scratch.
     */
    private void retryConfigDownload(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Replacing configData clears any API host saved from a previous reply, so buildConfigUrl
        // falls back to the resource host.
        InstallationManager.configData = new ConfigData();
        if (Integer.parseInt(getString(R.string.default_chain_id)) > 0)
            InstallationManager.setChainCode(Integer.parseInt(getString(R.string.default_chain_id)));
        if (Integer.parseInt(getString(R.string.default_installation_id)) > 0)
            InstallationManager.setInstallationId(Integer.parseInt(getString(R.string.default_installation_id)));
        forceRestart(requireContext());
    }

    /**
     * Shows CodeFragment under the tag "codigocentro"; the cast requires the host activity to be a
     * UnificadaActivity.
     */
    private void chooseCenter(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        CodeFragment codeFragment = new CodeFragment();
        (((UnificadaActivity)requireActivity())).showFragment(codeFragment, "codigocentro");
    }

    /**
     * Opens the store page for the package named in a 308 reply, not for this app.
     */
    private void openStoreForApp(String packageName, DialogInterface dialogInterface, int i) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("market://details?id=" + packageName)
        );
        startActivity(intent);
        dialogInterface.dismiss();
    }

    /**
     * "Volver a la selección de centro" handler for 308. With a default chain configured, it
     * resets the first-run flags and the stored installation id, then restarts. Without one, it
     * shows CodeFragment so the user can type a centre code.
     */
    private void resetCenterSelection(SharedPreferences prefs, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The empty check comes first so the "0" comparison sees an actual value; either empty or
        // "0" means no default chain.
        if (!getString(R.string.default_chain_id).isEmpty() && !getString(R.string.default_chain_id).equals("0")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PRIMERAVEZCADENA" + InstallationManager.configData.getChainId(), false);
            editor.putBoolean("PRIMERAVEZPREGUNTAS" + InstallationManager.configData.getInstallationId(), true);
            editor.putBoolean("PRIMERAVEZPREGUNTAS" + getString(R.string.default_installation_id), true);
            editor.putInt("IDInstalacion", -1);
            // commit writes synchronously, which matters because forceRestart ends the process
            // right after; an asynchronous apply could be lost.
            editor.commit();
            forceRestart(requireContext());
        } else {
            CodeFragment codeFragment = new CodeFragment();
            (((UnificadaActivity)requireActivity())).showFragment(codeFragment, "codigocentro");
        }
    }

    /**
     * Store link for this app's own package, used by the optional-update dialog for codes 101 and
     * 102.
     */
    private void openStoreForThisApp(DialogInterface dialogInterface, int i) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("market://details?id=" + requireContext().getPackageName())
        );
        startActivity(intent);
        dialogInterface.dismiss();
    }

    /**
     * Code 101 "Cancelar": keeps the current configuration, copies the active installation id into
     * it and continues to the generic activity without downloading assets.
     */
    private void skipUpdate(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        InstallationManager.configData.setInstallationId(InstallationManager.installationId);
        startActivity(new Intent(getActivity(), ProvisportGenericaActivity.class));
    }

    /**
     * Code 102 "Cancelar": parses the configuration delivered with the update notice and downloads
     * its assets anyway. If parsing fails or the fragment swap throws, a toast warns that colours
     * and images may be wrong and the generic activity opens instead.
     */
    private void useOldConfigAndDownload(JSONObject jsonObject, DialogInterface dialogInterface, int i) {
        ConfigData configData = new ConfigData();
        try {
            configData.parse(jsonObject.getJSONObject("Configuracion"));
            InstallationManager.setInstallationName(configData.getInstallationName());
            Fragment descarga = new AssetsDownloadFragment();
            Bundle args = new Bundle();
            // AssetsDownloadFragment receives the parsed configuration as the "conf" parcelable;
            // all three asset-download paths in this class use that key.
            args.putParcelable("conf", configData);
            descarga.setArguments(args);
            (((UnificadaActivity)requireActivity())).showFragment(descarga, "descargarassets");
        } catch (Exception exception) {
            Toast.makeText(requireContext(), "Puede que los colores e im\u00e1genes no se muestren correctamente", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), ProvisportGenericaActivity.class));
        }
        dialogInterface.dismiss();
    }

    /**
     * Store link for the mandatory-update dialog of code 100; the dialog is not cancelable, so
     * this or closing the app are the only exits.
     */
    private void openStoreForUpdate(DialogInterface dialogInterface, int i) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(
                Uri.parse("market://details?id=" + requireContext().getPackageName())
        );
        startActivity(intent);
        dialogInterface.dismiss();
    }


    /**
     * The screen after the configuration is applied, by the rule described at Code 199.
     */
    static Intent nextActivity(Activity activity, String pass) {
        // Checked in order, and the first match wins: an existing session goes to
        // MenuCenterActivity. Otherwise, when autoLogin is set and InstallationManager.login
        // succeeds with the remembered password, FullLoginActivity opens. Otherwise chain mode or
        // a large layout also opens FullLoginActivity, and anything else opens
        // ProvisportGenericaActivity. login is only called when autoLogin is true.
        return UnificadaActivity.session != null ? new Intent(activity, MenuCenterActivity.class) : (UnificadaActivity.autoLogin && InstallationManager.login(activity, pass)) ? new Intent(activity, FullLoginActivity.class) : (InstallationManager.isChainMode || InstallationManager.isLargeLayout) ? new Intent(activity, FullLoginActivity.class) : new Intent(activity, ProvisportGenericaActivity.class);
    }

    /**
     * Builds the configuration request and returns the body of the GET, not the URL, or null when
     * no installation id is known. handleConfigResponse treats null the same as an empty or "KO"
     * body.
     */
    public String buildConfigUrl() {
        String configURL = "https://" + getString(R.string.api_host);
        // Host precedence: a non-empty test_api resource selects the fixed test host; otherwise a
        // non-empty API host saved in configData; otherwise the api_host resource.
        if (!getString(R.string.test_api).isEmpty()) {
            configURL = "https://pruebasapi.example";
        } else if (InstallationManager.configData.getApiHost() != null && !InstallationManager.configData.getApiHost().isEmpty()) {
            configURL = "https://" + InstallationManager.configData.getApiHost();
        }

        // The secretKey is derived per centre by SecretKeyBuilder with the EspecificaCentro scope
        // from the current context.
        configURL += getString(R.string.api_path) + "InstalacionesApp/GetConfiguracionInstalacionApp?secretKey=" + new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, requireContext()).defaultHash();

        // Every branch under a positive installationId appends versionConfiguracion=0 and that id,
        // so the nested conditions do not change the URL. For example, with installationId 0 and
        // default_installation_id "57", the next branch appends
        // "&versionConfiguracion=0&idInstalacion=57".
        if (InstallationManager.installationId > 0) {
            if (primeraDescarga || UnificadaActivity.session == null || !InstallationManager.configData.isChain() || InstallationManager.configData.getInstallationId() == UnificadaActivity.session.user.installationId) {
                if ((InstallationManager.configData.getInstallationId() > 0 || InstallationManager.configData.getChainId() > 0) && !InstallationManager.isChainMode) {
                    configURL += "&versionConfiguracion=" + 0 + "&idInstalacion=" + InstallationManager.installationId;
                } else {
                    configURL += "&versionConfiguracion=" + 0 + "&idInstalacion=" + InstallationManager.installationId;
                }
            } else {
                configURL += "&versionConfiguracion=" + 0 + "&idInstalacion=" + InstallationManager.installationId;
            }
        } else if (Integer.parseInt(getString(R.string.default_installation_id)) > 0) {
            configURL += "&versionConfiguracion=" + 0 + "&idInstalacion=" + getString(R.string.default_installation_id);
        } else {
            // No stored and no default installation id: nothing is requested, and the null return
            // sends handleConfigResponse to its error path.
            return null;
        }
       return HttpHelper.get(configURL);
    }

    /**
     * Handles one configuration reply. It may recurse indirectly through a new BackgroundTask when
     * primeraDescarga is still set. Results surface only as UI changes: dialogs, toasts, started
     * activities or fragment swaps. JSON errors show a toast.
     */
    public void handleConfigResponse(String response) {
        ConfigData configData3;
        try {
            if (response == null || response.isEmpty() || response.equals("KO")) {
                // These resources must hold integer text, since parseInt throws otherwise. An app
                // built with a default installation or chain cannot fall back to entering a code,
                // so it shows a blocking dialog; otherwise the user is sent to CodeFragment.
                if (Integer.parseInt(getString(R.string.default_installation_id)) > 0 || Integer.parseInt(getString(R.string.default_chain_id)) > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.DialogTheme);
                    builder.setTitle("Ha ocurrido un error");
                    builder.setMessage("No se ha podido conectar con el servidor.\n Por favor, contacta con tu centro.");
                    builder.setNegativeButton("Cerrar", ((dialog, which) -> finishApp(dialog, which)));
                    builder.setCancelable(false);
                    builder.show();
                    return;
                } else {
                    Toast.makeText(requireContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
                    CodeFragment codeFragment = new CodeFragment();
                    (((UnificadaActivity)requireActivity())).showFragment(codeFragment, "codigo");
                    return;
                }
            }

            JSONObject jSONObject = new JSONObject(response);
            // get().toString() accepts "Code" whether the JSON holds it as a number or a string.
            int code = Integer.parseInt(jSONObject.get("Code").toString());

            // Apps built for a fixed chain reject a configuration from another chain: the
            // installation id is reset, an empty configuration is saved and UnificadaActivity is
            // started fresh before this activity finishes. This check runs before the code switch,
            // so it applies to every reply code.
            if (!getString(R.string.default_chain_id).equals("") && Integer.parseInt(getString(R.string.default_chain_id)) > 0) {
                ConfigData configuracion = new ConfigData();
                configuracion.parse(jSONObject.getJSONObject("Configuracion"));
                if (configuracion.getChainId() != Integer.parseInt(getString(R.string.default_chain_id))) {
                    InstallationManager.setInstallationId(-1);
                    InstallationManager.saveConfiguration(new ConfigData());
                    startActivity(new Intent(requireContext(), UnificadaActivity.class));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
            }

            // prefs is also captured by the 308 dialog's reset handler.
            SharedPreferences prefs = requireActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            this.pass = prefs.getString("PassRecordado", "");

            switch (code) {
                // Mandatory update: the only choices are opening the store or closing the app.
                case 100:
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(requireContext());
                    builder4.setTitle("Nueva versi\u00f3n disponible");
                    builder4.setMessage("Para continuar usando la aplicaci\u00f3n, es NECESARIO actualizar");
                    builder4.setPositiveButton("Actualizar", ((dialog, which) -> openStoreForUpdate(dialog, which)));
                    builder4.setNegativeButton("Cancelar", ((dialog, which) -> exitAppOnCancel(dialog, which)));
                    builder4.setCancelable(false);
                    builder4.show();
                    return;
                case 101:
                case 102:
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle("Nueva versi\u00f3n disponible");
                    builder.setMessage("Puedes descargar ahora la nueva version de la App");
                    builder.setPositiveButton("Actualizar", ((dialog, which) -> openStoreForThisApp(dialog, which)));
                    // 101 and 102 differ only in "Cancelar": 101 continues with the current
                    // configuration, while 102 downloads assets from the configuration sent with
                    // the notice.
                    if (code == 101) {
                        builder.setNegativeButton("Cancelar", ((dialog, which) -> skipUpdate(dialog, which)));
                    }
                    if (code == 102) {
                        builder.setNegativeButton("Cancelar", ((dialog, which) -> useOldConfigAndDownload(jSONObject, dialog, which)));
                    }
                    builder.setCancelable(false);
                    builder.show();
                    return;
                // The configuration is current: save it, reapply it to the app and leave without
                // downloading assets.
                case 199:
                    ConfigData configData = new ConfigData();
                    configData.parse(jSONObject.getJSONObject("Configuracion"));

                    InstallationManager.setInstallationName(configData.getInstallationName());
                    InstallationManager.saveConfiguration(configData);
                    // saveConfiguration may replace configData, so the installation id is set on
                    // the saved object afterwards; the id from the reply is not used.
                    InstallationManager.configData.setInstallationId(InstallationManager.installationId);

                    AppUtils.applyConfiguration(requireContext());
                    startActivity(nextActivity(requireActivity(), pass));
                    return;
                // Updated configuration. First reply: store the new API host and fetch again so
                // buildConfigUrl targets that host. Second reply: set the installation name, break
                // out of the switch and run the image and asset download after the try block.
                case 200:
                case 201:
                    configData3 = new ConfigData();
                    configData3.parse(jSONObject.getJSONObject("Configuracion"));
                    configData3.setInstallationId(InstallationManager.installationId);

                    InstallationManager.configData.setApiHost(configData3.getApiHost());

                    if (primeraDescarga) {
                        primeraDescarga = false;
                        new BackgroundTask(requireActivity()) {
                            String configURL;

                            @Override
                            public void onPreExecute() {
                                configURL = buildConfigUrl();
                            }

                            @Override
                            public void onPostExecute() {
                                try {
                                    // requireContext throws IllegalStateException when the
                                    // fragment is no longer attached; the crash log entry replaces
                                    // handling the reply in that case.
                                    requireContext();
                                    handleConfigResponse(configURL);
                                } catch (IllegalStateException ex) {
                                    FirebaseCrashlytics.getInstance().log("Exception - (onPostExecute - DescargarConfPost) - " + ex.getMessage());
                                }
                            }
                        }.execute();
                        return;
                    } else {
                        InstallationManager.setInstallationName(configData3.getInstallationName());
                    }
                    break;
                case 308:
                    // The app's package name sits in a "Configuracion" object nested inside
                    // another "Configuracion". A mismatch means the centre now uses a different
                    // app, so the user is asked to download it or pick another centre.
                    String packageName = ((JSONObject) ((JSONObject) jSONObject.get("Configuracion")).get("Configuracion")).get("AppPropiaAndroid").toString();
                    if (!packageName.equals(requireContext().getPackageName())) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(requireContext());
                        builder2.setTitle("Aplicaci\u00f3n no disponible");
                        builder2.setMessage("Para seguir utilizando el servicio descarga la nueva App");
                        builder2.setPositiveButton("Descargar", ((dialog, which) -> openStoreForApp(packageName, dialog, which)));
                        builder2.setNegativeButton("Volver a la selecci\u00f3n de centro", ((dialog, which) -> resetCenterSelection(prefs, dialog, which)));
                        builder2.setCancelable(false);
                        builder2.show();
                        return;
                    }

                    ConfigData config = new ConfigData();
                    config.parse(jSONObject.getJSONObject("Configuracion"));
                    config.setInstallationId(InstallationManager.installationId);

                    // Only a version different from the stored one triggers the re-fetch or asset
                    // download; an equal version goes straight to nextActivity.
                    if (!config.getVersion().equals(InstallationManager.configData.getVersion())) {
                        InstallationManager.configData.setApiHost(config.getApiHost());
                        // Same one-time re-fetch as in 200/201, without the attached-check guard
                        // in onPostExecute.
                        if (primeraDescarga) {
                            primeraDescarga = false;
                            new BackgroundTask(requireActivity()) {
                                String configURL;

                                @Override
                                public void onPreExecute() {
                                    configURL = buildConfigUrl();
                                }

                                @Override
                                public void onPostExecute() {
                                    handleConfigResponse(configURL);
                                }
                            }.execute();
                            return;
                        } else {
                            InstallationManager.setInstallationName(config.getInstallationName());
                        }

                        // Downloads image 9 for the installation and saves it through AppUtils.
                        // join makes this method wait for that thread, so the image is stored
                        // before AssetsDownloadFragment is shown. Failures are only printed.
                        try {
                            Thread imagesTask = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        AppUtils.saveImage(HttpHelper.get("https://" + requireContext().getString(R.string.api_host) + getString(R.string.api_path) + "RecuperarImagenesPersonalizacion/GetImagenPersonalizada?idInstalacion=" + config.getInstallationId() + "&imagen=" + 9 + "&secretKey=" + new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, requireContext()).defaultHash()), 9, requireContext());
                                        interrupt();
                                    } catch (Exception exception2) {
                                        exception2.printStackTrace();
                                    }
                                }
                            };
                            imagesTask.start();
                            imagesTask.join();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        Fragment descarga2 = new AssetsDownloadFragment();
                        Bundle args2 = new Bundle();
                        args2.putParcelable("conf", config);
                        descarga2.setArguments(args2);
                        (((UnificadaActivity)requireActivity())).showFragment(descarga2, "descargarassets");
                        return;
                    }

                    startActivity(nextActivity(requireActivity(), pass));
                    return;
                // 202 is treated the same as a denied access
                case 202:
                // Chain mode drops the configuration and restarts. Otherwise a blocking dialog
                // offers closing the app plus either "CAMBIAR CENTRO", when no default ids are
                // built in, or "REINTENTAR" when they are.
                case 403:
                    if (InstallationManager.isChainMode) {
                        InstallationManager.configData = new ConfigData();
                        forceRestart(requireContext());
                        return;
                    } else {
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(requireContext());
                        builder3.setTitle("IMPORTANTE");
                        builder3.setMessage("El acceso a este centro no est\u00e1 disponible actualmente, cont\u00e1cta con tu centro");
                        builder3.setPositiveButton("CERRAR APP", ((dialog, which) -> exitApp(dialog, which)));
                        if (!(Integer.parseInt(getString(R.string.default_installation_id)) > 0 || Integer.parseInt(getString(R.string.default_chain_id)) > 0)) {
                            builder3.setNegativeButton("CAMBIAR CENTRO", ((dialog, which) -> chooseCenter(dialog, which)));
                        } else {
                            builder3.setNegativeButton("REINTENTAR", ((dialog, which) -> retryConfigDownload(dialog, which)));
                        }
                        builder3.setCancelable(false);
                        builder3.show();
                        return;
                    }
                // Any other code returns the user to centre-code entry under the tag
                // "selectorcodigocentro".
                default:
                    CodeFragment codeFragment2 = new CodeFragment();
                    (((UnificadaActivity)requireActivity())).showFragment(codeFragment2, "selectorcodigocentro");
                    return;
            }
        } catch (JSONException jsonException) {
            Toast.makeText(requireContext(), "No se ha podido cargar la aplicaci\u00f3n, por favor, contacte con su centro", Toast.LENGTH_SHORT).show();
            jsonException.printStackTrace();
            return;
        }
        // Reached only by the break in 200/201, so configData3 is always assigned here. It mirrors
        // the 308 image step: fetch image 9, wait for it with join, then show the asset download.
        try {
            Thread imagesTask = new Thread() {
                @Override
                public void run() {
                    try {
                        AppUtils.saveImage(HttpHelper.get("https://" + requireActivity().getString(R.string.api_host) + getString(R.string.api_path) + "RecuperarImagenesPersonalizacion/GetImagenPersonalizada?idInstalacion=" + configData3.getInstallationId() + "&imagen=" + 9 + "&secretKey=" + new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, requireContext()).defaultHash()), 9, requireContext());
                        interrupt();
                    } catch (Exception exception3) {
                        exception3.printStackTrace();
                    }
                }
            };
            imagesTask.start();
            imagesTask.join();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Fragment descarga = new AssetsDownloadFragment();
        Bundle args = new Bundle();
        args.putParcelable("conf", configData3);
        descarga.setArguments(args);
        (((UnificadaActivity)requireActivity())).showFragment(descarga, "descargarassets");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The progress bar's indeterminate drawable is tinted white with MULTIPLY.
        View view = inflater.inflate(R.layout.fragment_startup, container, false);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(android.graphics.Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Both initialisers must run before the task starts, because buildConfigUrl reads
        // InstallationManager.installationId and configData.
        InstallationManager.init(requireContext());
        AppUtils.initialize(requireContext());

        // Initial configuration fetch; every later fetch is started from handleConfigResponse.
        new BackgroundTask(requireActivity()) {
            String configURL;

            @Override
            public void onPreExecute() {
                configURL = buildConfigUrl();
            }

            @Override
            public void onPostExecute() {
                handleConfigResponse(configURL);
            }
        }.execute();

        return view;
    }
}
