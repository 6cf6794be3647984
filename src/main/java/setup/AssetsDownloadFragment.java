/*
 * Setup screen that downloads the personalisation images of the configuration passed as the "conf"
 * parcelable, then saves and applies that configuration and starts whichever activity
 * StartupFragment.nextActivity picks for the remembered password. BackgroundTask runs the download
 * on a worker thread and the rest on the UI thread, so the next activity starts only after every
 * image has been tried.
 */
package setup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.config.AppUtils;
import app.config.InstallationManager;

import models.ConfigData;

import com.psapp_provisport.R;

import tasks.BackgroundTask;

/**
 * Downloads the images of the configuration handed in as "conf", then saves and applies that
 * configuration and moves on as Code 199 does.
 */
public class AssetsDownloadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startup, container, false);
        // Callers must pass a Bundle holding "conf"; with no arguments this line fails.
        ConfigData conf = getArguments().getParcelable("conf");
        new BackgroundTask(requireActivity()) {
            @Override
            public void onPreExecute() {
                // Runs on BackgroundTask's worker thread despite its name, so the blocking
                // downloads stay off the UI thread.
                AppUtils.downloadImages(conf, requireContext());
            }

            @Override
            public void onPostExecute() {
                // Saved first, then applyConfiguration loads installations according to
                // InstallationManager.configData.isChain().
                InstallationManager.saveConfiguration(conf);
                AppUtils.applyConfiguration(requireContext());
                // When no password is remembered, nextActivity receives an empty string.
                String pass = requireActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getString("PassRecordado", "");
                startActivity(StartupFragment.nextActivity(requireActivity(), pass));
            }
        }.execute();
        return view;
    }
}
