/*
 * Downloads an installation list on a background thread, then, back on the UI thread, turns the
 * JSON array into Center objects stored in InstallationManager.installations and sorted by name,
 * ignoring case. The URL is the first execute() argument. doInBackground fetches it through
 * HttpHelper.get, and onPostExecute passes the text to parseInstallations.
 */
package app.config;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import entities.Center;

import http.HttpHelper;

class InstallationListTask extends AsyncTask<String, Void, String> {
    InstallationListTask() {
    }

    /**
     * A null reply, or the literal text "null" or "KO" in any case, leaves the previous list
     * untouched.
     */
    public void parseInstallations(String str) {
        if (str != null && !str.equalsIgnoreCase("null") && !str.equalsIgnoreCase("KO")) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                // The shared list is replaced before parsing starts. A malformed element partway
                // through therefore leaves a partial, unsorted list, and the error is only logged.
                InstallationManager.installations = new ArrayList();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    Center center = new Center();
                    center.name = jSONObject.getString("nomInstalacion");
                    center.id = jSONObject.getInt("idInstalacion");
                    center.region = jSONObject.getString("region");
                    InstallationManager.installations.add(center);
                }
                Collections.sort(InstallationManager.installations, InstallationListTask::compareByName);
            } catch (Exception e) {
                Log.e("ERROR", "Error en RecuperarCadena" + e.getMessage());
            }
        }
    }

    private static int compareByName(Center center, Center center2) {
        return center.name.compareToIgnoreCase(center2.name);
    }

    public String fetchInstallations(String... strArr) {
        return HttpHelper.get(strArr[0]);
    }

    protected String doInBackground(String... strArr) {
        return fetchInstallations(strArr);
    }

    protected void onPostExecute(String str) {
        parseInstallations(str);
    }
}
