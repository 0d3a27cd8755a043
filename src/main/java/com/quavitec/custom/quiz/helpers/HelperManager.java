package com.quavitec.custom.quiz.helpers;

import android.content.Context;

public class HelperManager {

    /**
     * True when this package was installed by the Play Store. Developer warnings are only shown
     * when it is false.
     */
    public static boolean checkFromGooglePlay(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }
}
