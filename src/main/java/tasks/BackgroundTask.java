package tasks;

import android.app.Activity;

/**
 * Runs onPreExecute off the UI thread, then onPostExecute on the activity's UI thread.
 */
public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPreExecute();

    public abstract void onPostExecute();

    public void execute() {
        new Thread(() -> {
            onPreExecute();
            activity.runOnUiThread(this::onPostExecute);
        }).start();
    }
}
