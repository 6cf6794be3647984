/*
 * Holds one installation's configuration and moves it between JSON and Parcel form. parse reads
 * the nested Configuracion object with opt getters, so absent keys become 0, false, null or "0".
 * toJson writes the same keys back under Configuracion, so parsing toJson's output restores the
 * same fields. The Parcel form is just that JSON string, so writeToParcel and CREATOR work only
 * while parse and toJson stay in step.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An installation's configuration, as the API's Configuracion object holds it.
 */
public class ConfigData implements Parcelable {
    private int installationId;
    private String installationName;
    private int chainId;
    private boolean chain;
    private boolean chainLogin;
    private String apiHost;
    private String serverHost;
    /**
     * "0" is the default both here and in parse, so a configuration never parsed, or lacking
     * VersionConfiguracion, reports version "0".
     */
    private String version = "0";

    public ConfigData() {
    }

    /**
     * Reads the nested Configuracion object of the given one.
     */
    public void parse(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws if Configuracion is absent, unlike the field reads below: an object
        // without it fails the whole parse.
        JSONObject conf = jsonObject.getJSONObject("Configuracion");
        installationId = conf.optInt("IdInstalacion");
        // The null fallback keeps a missing name or host as null rather than an empty string.
        installationName = conf.optString("NombreInstalacion", null);
        chainId = conf.optInt("IdCadena");
        chain = conf.optBoolean("EsCadena");
        chainLogin = conf.optBoolean("LoginCadena");
        apiHost = conf.optString("HostApi", null);
        serverHost = conf.optString("HostServidor", null);
        // Read as a string, so a numeric VersionConfiguracion such as 4 comes back as "4".
        version = conf.optString("VersionConfiguracion", "0");
    }

    /**
     * The shape parse reads.
     */
    public String toJson() {
        try {
            JSONObject conf = new JSONObject()
                    .put("IdInstalacion", installationId)
                    .put("NombreInstalacion", installationName)
                    .put("IdCadena", chainId)
                    .put("EsCadena", chain)
                    .put("LoginCadena", chainLogin)
                    .put("HostApi", apiHost)
                    .put("HostServidor", serverHost)
                    .put("VersionConfiguracion", version);
            // Wrapped in an outer object so the result has the shape parse expects.
            return new JSONObject().put("Configuracion", conf).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so toJson and writeToParcel need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public int getInstallationId() {
        return installationId;
    }

    public void setInstallationId(int installationId) {
        this.installationId = installationId;
    }

    public String getInstallationName() {
        return installationName;
    }

    public int getChainId() {
        return chainId;
    }

    public void setChainId(int chainId) {
        this.chainId = chainId;
    }

    public boolean isChain() {
        return chain;
    }

    public boolean isChainLogin() {
        return chainLogin;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, which createFromParcel reads back as its only value.
        dest.writeString(toJson());
    }

    /**
     * AssetsDownloadFragment gets its "conf" argument back through this creator.
     */
    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            ConfigData configData = new ConfigData();
            try {
                // A parcel string that is not a Configuracion object fails here with an unchecked
                // exception, since Creator methods can't throw JSONException.
                configData.parse(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return configData;
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };
}
