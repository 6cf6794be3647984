/*
 * Parses a login reply string: Correcto and Mensaje always, plus a UserSession when Persona is
 * present, with its centre taken from the nested Centro.
 */
package models;

import org.json.JSONException;
import org.json.JSONObject;

import entities.Center;

/**
 * The login reply: Correcto, Mensaje and, on success, the Persona.
 */
public class LoginResponse {
    public boolean success;
    public String message;
    public UserSession session;

    /**
     * new JSONObject throws on text that isn't a JSON object; missing keys fall back to false and
     * an empty string.
     */
    public LoginResponse(String reply) throws JSONException {
        JSONObject jsonObject = new JSONObject(reply);
        success = jsonObject.optBoolean("Correcto");
        message = jsonObject.optString("Mensaje");
        JSONObject persona = jsonObject.optJSONObject("Persona");
        if (persona != null) {
            // session stays null when Persona is absent, so callers must check it before use.
            session = new UserSession();
            session.user.installationId = persona.optInt("IdInstalacion");
            JSONObject centro = persona.optJSONObject("Centro");
            if (centro != null) {
                Center center = new Center();
                // Centro's keys start lowercase, unlike Persona's IdInstalacion.
                center.id = centro.optInt("idInstalacion");
                center.name = centro.optString("nomInstalacion");
                center.region = centro.optString("region");
                center.code = centro.optInt("codigo");
                session.center = center;
            }
        }
    }
}
