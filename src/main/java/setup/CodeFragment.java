/*
 * Centre-code screen: the typed code, trimmed, is stored as the installation id and the start-up
 * fragment is shown again to request that installation. An empty code only shows a toast and keeps
 * this screen.
 */
package setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.psapp_provisport.R;
import com.psapp_provisport.activity.UnificadaActivity;

import app.config.InstallationManager;

/**
 * Centre code entry. The code is the installation id; accepting it shows the start-up screen
 * again, which requests that installation.
 */
public class CodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code, container, false);
        EditText codeField = view.findViewById(R.id.code_field);
        // Trimmed before accepting, so a code of only spaces counts as empty.
        view.findViewById(R.id.accept_button).setOnClickListener(v -> accept(codeField.getText().toString().trim()));
        return view;
    }

    private void accept(String code) {
        if (code.isEmpty()) {
            Toast.makeText(requireContext(), R.string.empty_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // parseInt accepts only an optional sign and digits within int range; the tests show the
        // id then stored in preferences as IDInstalacion.
        InstallationManager.setInstallationId(Integer.parseInt(code));
        ((UnificadaActivity) requireActivity()).showFragment(new StartupFragment(), "inicio");
    }
}
