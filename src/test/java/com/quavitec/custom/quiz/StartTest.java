/*
 * Checks a first start of the home activity: the application class is App, the coin counter shows
 * the initial amount from resources, the central container holds three entries before window
 * focus, and the question list is not empty.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void homeScreenStartsWithCoinsModesAndQuestions() {
        // Setup takes the activity to resumed and visible but gives it no window focus, so the
        // unlock tab is not yet added.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(home.getApplication() instanceof App);
        int initialCoins = home.getResources().getInteger(R.integer.initialNumOfCoins);
        assertEquals(String.valueOf(initialCoins), ((TextView) home.findViewById(R.id.coinsEarned)).getText().toString());
        LinearLayout central = home.findViewById(R.id.centralContainer);
        assertEquals(3, central.getChildCount());
        assertFalse(BasicConst.getInstance().questions.isEmpty());
    }
}
