package app.config;

import android.content.Context;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;

import com.psapp_provisport.R;
import com.psapp_provisport.gestores.SecretKeyBuilder;

import http.HttpHelper;
import models.ConfigData;

public abstract class AppUtils {

    /**
     * Applies InstallationManager.configData: sets chain mode and, for a chain, loads its
     * installations.
     */
    public static void applyConfiguration(Context context) {
        InstallationManager.loadInstallations(InstallationManager.configData.isChain(), context);
    }

    /**
     * Applies the configuration restored at start.
     */
    public static void initialize(Context context) {
        applyConfiguration(context);
    }

    /**
     * Writes an image sent in Base64 to the app's files, as AssetNames.imageFiles[index]. A
     * missing reply or KO writes nothing.
     */
    public static void saveImage(String reply, int index, Context context) throws IOException {
        if (reply == null || reply.equals("KO")) {
            return;
        }
        byte[] bytes = Base64.decode(reply, Base64.DEFAULT);
        try (FileOutputStream out = context.openFileOutput(AssetNames.imageFiles[index], Context.MODE_PRIVATE)) {
            out.write(bytes);
        }
    }

    /**
     * Downloads and saves every image of AssetNames.imageFiles for the configuration's
     * installation. A failed image is only printed.
     */
    public static void downloadImages(ConfigData configData, Context context) {
        String secretKey = new SecretKeyBuilder(SecretKeyBuilder.KeyScope.EspecificaCentro, context).defaultHash();
        String imageUrl = "https://" + context.getString(R.string.api_host) + context.getString(R.string.api_path) + "RecuperarImagenesPersonalizacion/GetImagenPersonalizada?idInstalacion=" + configData.getInstallationId() + "&imagen=";
        for (int i = 0; i < AssetNames.imageFiles.length; i++) {
            try {
                saveImage(HttpHelper.get(imageUrl + i + "&secretKey=" + secretKey), i, context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The text without accents.
     */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
