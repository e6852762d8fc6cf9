/*
 * Stand-in for Urban Airship's UAirship (the Airship push SDK, which no registry serves): the
 * members the app calls, answering with the running application.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

    private static final UAirship INSTANCE = new UAirship();

    public static UAirship shared() {
        return INSTANCE;
    }

    public static Context getApplicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static String getPackageName() {
        return getApplicationContext().getPackageName();
    }
}
