/*
 * Singleton holding one EllaVia worker built from the first caller's context. Constructing it also
 * sets the static identityID to the quizName string, so identityID stays null until getInstance
 * has run once.
 */
package com.quavitec.custom.quiz.helpers;

import android.content.Context;

import com.quiz.R;
import com.ellavia.EllaVia;

public class WGCenter {

    private static WGCenter ourInstance;
    private EllaVia wbgcWorker;
    public static String identityID;

    public EllaVia getWbgcWorker() {
        return wbgcWorker;
    }

    public static WGCenter getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new WGCenter(context);
        return ourInstance;
    }

    private WGCenter(Context context) {
        wbgcWorker = new EllaVia(context);
        identityID = context.getString(R.string.quizName);
    }

}
