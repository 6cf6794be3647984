package androidx.appcompat.app;

import android.content.Context;

/**
 * Stand-in for AppCompat's AlertDialog (not usable here): its Builder is the framework's.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
