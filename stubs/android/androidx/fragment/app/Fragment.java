package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for AndroidX's Fragment (not usable here): the framework's android.app.Fragment with
 * the two members the app calls.
 */
public class Fragment extends android.app.Fragment {

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
