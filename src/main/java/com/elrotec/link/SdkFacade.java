/*
 * Static entry point that forwards initialisation and link lookup to one shared LinkCore. Any
 * Throwable is printed instead of reaching the app, and in that case getLinkInfo returns null.
 */
package com.elrotec.link;

import android.content.Context;
import android.support.annotation.NonNull;

public class SdkFacade {

    public static LinkCore core = new LinkCore();

    public static void initialize(@NonNull Context context, @NonNull String appKey, @NonNull String appSecret) {

        try {

            core.initialize(context, appKey, appSecret);
        }
        catch (Throwable t) {

            t.printStackTrace();
        }
    }

    public static String getLinkInfo() {

        try {

            return core.getLinkInfo();
        }
        catch (Throwable t) {

            t.printStackTrace();
        }

        return null;
    }
}
