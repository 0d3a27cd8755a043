/*
 * Plays endless games on picture questions of three kinds, which come up at random: houses that
 * hide the picture, a scratch layer, and a blurred picture that sharpens. pictureGame restarts a
 * game from the same home screen, going back through the pause dialog's home button, until the
 * question view's tag names the wanted kind. Pixel helpers measure progress: scratched counts
 * painted pixels in the scratch view's fill cache, and colours counts distinct colours in the
 * shown bitmap as a measure of sharpness. Balances start at 100 unless a test writes a larger
 * amount first.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitec.custom.quiz.components.ScratchView;
import com.quavitec.custom.quiz.dialogs.OutOfCoinsDialog;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.hint.ScratchHint;
import com.quavitec.custom.quiz.helpers.hint.SharpenHint;
import com.quavitec.custom.quiz.helpers.questionsControllers.ScratchController;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;

/**
 * Native graphics gives bitmaps real pixel data, which the pixel-counting helpers depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureQuestionsTest extends GamePlay {

    /** Endless games from the home screen until the picture type, chosen at random, comes up. */
    static GameEndlessModeActivity pictureGame(String type) {
        return pictureGame(home(), type);
    }

    static GameEndlessModeActivity pictureGame(ActivityController<HomeActivity> home, String type) {
        // Gives up after forty tries with an AssertionError naming the type; each try resets the
        // question index and starts a fresh game.
        for (int tries = 0; tries < 40; tries++) {
            // The single-answer question "Heart", second in the first game's order
            prefs().setIntValue(PreferencesManager.LAST_QUESTION_INDEX, 1);
            GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home, ENDLESS).get();
            // The question view's tag carries the picture kind, such as housesType, scratchType or
            // sharpenType.
            if (type.equals(game.currentQuestionView.getTag()))
                return game;
            // Leaving through the pause dialog's home button returns to the same home controller
            // for the next try.
            game.findViewById(R.id.pause).performClick();
            latestDialog().findViewById(R.id.home).performClick();
            pass(100);
        }
        throw new AssertionError(type);
    }

    static View house(GameActivity game, int i) {
        // Houses sit in two rows of seven: indexes 0 to 6 are in row1, and from 7 on they are in
        // row2 at i % 7, so house 9 is the third child of row2.
        return ((ViewGroup) game.currentQuestionView.findViewById(i < 7 ? R.id.row1 : R.id.row2)).getChildAt(i % 7);
    }

    static String label(GameActivity game, int i) {
        return ((TextView) house(game, i).findViewById(R.id.coinsNeeded)).getText().toString();
    }

    @Test
    public void housesOpenFreeThenForCoinsAndTheTextOverlayToggles() {
        GameEndlessModeActivity game = pictureGame("housesType");
        // The first six houses open for free and turn invisible, leaving the balance at 100.
        for (int i = 0; i < 6; i++) {
            house(game, i).performClick();
            assertEquals(View.INVISIBLE, house(game, i).getVisibility());
        }
        assertEquals(100, coins());
        // From the seventh house on, a price shows; 10, 20 and 40 are paid in turn, so the balance
        // goes 100, 90, 70, 30.
        assertEquals("10", label(game, 6));
        int[] left = {90, 70, 30};
        for (int i = 6; i < 9; i++) {
            house(game, i).performClick();
            assertEquals(left[i - 6], coins());
        }
        // The next house costs 80, more than the 30 left, so it opens the out-of-coins dialog and
        // stays visible.
        assertEquals("80", label(game, 9));
        house(game, 9).performClick();
        assertTrue(latestDialog() instanceof OutOfCoinsDialog);
        assertEquals(View.VISIBLE, house(game, 9).getVisibility());
        assertEquals(30, coins());
        latestDialog().findViewById(R.id.back).performClick();
        pass(100);

        // The overlay's button toggles the text between gone and visible, and the text shown is
        // the question's own.
        View overlay = game.currentQuestionView.findViewById(R.id.layoutOverMode);
        View text = overlay.findViewById(R.id.overElement);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, text.getVisibility());
        overlay.findViewById(R.id.showHideImage).performClick();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(game.question.getText(), ((TextView) text.findViewById(R.id.questionText)).getText().toString());
        overlay.findViewById(R.id.showHideImage).performClick();
        assertEquals(View.GONE, text.getVisibility());

        // Question 3, the longest over a picture, shows whole and clear of the Text button
        prefs().setIntValue(PreferencesManager.LAST_QUESTION_INDEX, 0);
        // The saved order 2, 0 puts question 3 first, and the reset index starts the game there.
        overlay = endlessAt(2, 0).currentQuestionView.findViewById(R.id.layoutOverMode);
        overlay.findViewById(R.id.showHideImage).performClick();
        pass(100);
        TextView question = overlay.findViewById(R.id.questionText);
        // The laid-out text fits the view's height, so no line is cut. Its right edge, shifted by
        // its parent's left, ends before the button's left edge.
        assertTrue(question.getLayout().getHeight() <= question.getHeight());
        assertTrue(overlay.findViewById(R.id.overElement).getLeft() + question.getRight() <= overlay.findViewById(R.id.showHideImage).getLeft());
    }

    static float scratched(ScratchView view) {
        // Counts pixels with non-zero alpha in the fill cache and returns them as a percentage of
        // all pixels.
        int[] pixels = new int[view.mFillCache.getWidth() * view.mFillCache.getHeight()];
        view.mFillCache.getPixels(pixels, 0, view.mFillCache.getWidth(), 0, 0, view.mFillCache.getWidth(), view.mFillCache.getHeight());
        int painted = 0;
        for (int pixel : pixels)
            if (Color.alpha(pixel) != 0)
                painted++;
        return painted * 100f / pixels.length;
    }

    /** Drags a finger across the view, row by row. */
    static void scratch(ScratchView view) {
        long time = SystemClock.uptimeMillis();
        // Strokes run every 12 px down from y = 5. Each stroke is a down at the left edge, moves
        // every 20 px across, and an up at the right edge.
        for (float y = 5; y < view.getHeight(); y += 12) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
            for (float x = 0; x <= view.getWidth(); x += 20)
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
    }

    @Test
    public void scratchingStopsAtTheFreeShareUntilTheBlinkingHintAllowsMore() {
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 1000);
        GameEndlessModeActivity game = pictureGame("scratchType");
        ScratchController controller = (ScratchController) game.controller;
        ScratchView view = controller.scratchView;
        ScratchHint hint = hint(game, ScratchHint.class);
        // The animated hand is shown until the first scratch.
        assertEquals(View.VISIBLE, controller.grebGreb.getVisibility());
        scratch(view);
        assertEquals(View.GONE, controller.grebGreb.getVisibility());
        float share = scratched(view);
        // A full sweep uncovers at least 40 and under 50 percent, the free share.
        assertTrue(share >= 40 && share < 50);

        // A second sweep leaves the cache unchanged pixel for pixel, so scratching has stopped.
        Bitmap before = view.mFillCache.copy(Bitmap.Config.ARGB_8888, false);
        scratch(view);
        assertTrue(before.sameAs(view.mFillCache));
        boolean blinked = false;
        // Across seven 200 ms steps the hint's root must turn invisible at least once, which shows
        // it blinking.
        for (int i = 0; i < 7; i++) {
            pass(200);
            blinked |= hint.root.getVisibility() == View.INVISIBLE;
        }
        assertTrue(blinked);

        // The hint costs 200 of the 1000 coins and lets a further sweep pass 50 percent.
        hint.root.performClick();
        assertEquals(800, coins());
        scratch(view);
        assertTrue(scratched(view) >= 50);
        // The first scratch stopped the hand's looping animation for good
        pass(2500);
        assertFalse(controller.all.isStarted());
    }

    @Test
    public void aScratchPictureWithNoDrawableShowsTheLauncherIcon() {
        ActivityController<HomeActivity> home = home();
        // Before any game starts, the image of the question at list index 1 is set to a name with
        // no drawable.
        BasicConst.getInstance().questions.get(1).setImage("missing.png");
        ScratchController controller = (ScratchController) pictureGame(home, "scratchType").controller;
        assertNotNull(controller.scratchView.startBitmap);
    }

    static int colours(ImageView image) {
        // Counts distinct pixel colours over the whole bitmap; a sharper picture yields more of
        // them than a blurred one.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        HashSet<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                colours.add(bitmap.getPixel(x, y));
        return colours.size();
    }

    @Test
    public void eachSharpenHintShowsASharperPictureAndTheAnswerShowsItAll() {
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 1000);
        GameEndlessModeActivity game = pictureGame("sharpenType");
        ImageView image = game.currentQuestionView.findViewById(R.id.imagePreview);
        SharpenHint hint = hint(game, SharpenHint.class);
        int blurred = colours(image);
        // Each click should raise the colour count. The two clicks cost 200 and then 400, leaving
        // 400, after which the hint is gone from the game's list.
        hint.root.performClick();
        int sharper = colours(image);
        assertTrue(sharper > blurred);
        hint.root.performClick();
        assertTrue(colours(image) > sharper);
        sharper = colours(image);
        assertEquals(1000 - 200 - 400, coins());
        assertFalse(game.hints.contains(hint));

        // Typing the answer's letters solves the question, and the picture then shows sharper
        // still.
        type(game, "HEART");
        assertTrue(colours(image) > sharper);
    }
}
