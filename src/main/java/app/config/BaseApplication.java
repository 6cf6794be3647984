/*
 * Application base class holding a process-wide static tablet flag, false by default.
 */
package app.config;

import android.app.Application;

public abstract class BaseApplication extends Application {
    public static boolean isTablet;
}
