package setup;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.config.AppTest;

import com.psapp_provisport.R;
import com.psapp_provisport.activity.UnificadaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (mvn test leaves it out): does the host's part under Robolectric,
 * with the stand-in API server running. It launches UnificadaActivity, lets the start-up work
 * finish, types the centre code given as -Dcentre=N into the centre-code screen, presses its button
 * and prints what the app reached.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        UnificadaActivity activity = launch(-1);
        waitFor(() -> activity.findViewById(R.id.code_field) != null);
        Fragment typedIn = activity.getFragmentManager().findFragmentById(android.R.id.content);
        ((EditText) activity.findViewById(R.id.code_field)).setText(System.getProperty("centre", ""));
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.accept_button).performClick();
        waitFor(() -> reached(activity, typedIn, toasts) != null);
        System.out.println("\nReached: " + reached(activity, typedIn, toasts) + "\n");
    }

    private static String reached(UnificadaActivity activity, Fragment typedIn, int toasts) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Fragment screen = activity.getFragmentManager().findFragmentById(android.R.id.content);
        if (next != null) {
            return "activity " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
        } else if (dialog != null && dialog.isShowing()) {
            return "dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage() + " ["
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " | "
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]";
        } else if (ShadowToast.shownToastCount() > toasts) {
            return "toast \"" + ShadowToast.getTextOfLatestToast() + "\"";
        } else if (screen instanceof CodeFragment && screen != typedIn) {
            return "centre-code screen";
        }
        return null;
    }
}
