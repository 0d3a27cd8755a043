package com.quavitec.custom.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.drmanager.helpers.DRManager;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.WGCenter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Fresh app singletons for every test, and the few steps a player takes: start the home screen,
 * tap a view, let time pass.
 */
abstract class ScreenTestBase extends AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        clear(BasicConst.class, "ourInstance");
        clear(PreferencesManager.class, "instance");
        clear(SoundManager.class, "soundManager");
        clear(WGCenter.class, "ourInstance");
        clear(DRManager.class, "instance");
        App.isPause = true;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    /** A field the test reads or clears that its class keeps to itself. */
    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The launcher screen as Android starts it, with its window focused once. */
    static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.windowFocusChanged(true);
        return home;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void tap(View view) {
        view.performClick();
        idle(100);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static PreferencesManager prefs() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static int coins() {
        return prefs().getIntValue(PreferencesManager.COINS_EARNED, 0);
    }

    static int resIdOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
