package com.quavitec.custom.quiz.helpers.answersControllers;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.App;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Answer by letters for single-answer questions. The answer gets one empty slot per character
 * (spaces are fixed gaps), and the option tiles hold its letters plus random extra ones, shuffled.
 * Tapping an option moves its letter to the first empty slot, tapping a filled slot moves it back.
 * The question ends when every slot is filled, right or wrong, or when time runs out.
 */
public class WordsAnswerController extends BasicAnswerController {

    private static final int LETTERS_IN_ROW = 8;
    private static final int MIN_EXTRA_LETTERS = 2;
    private static final String EXTRA_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private LinearLayout answerLettersLayout;
    private LinearLayout optionLettersLayout;
    private Context mContext;

    private String answerText;

    private ArrayList<AutoResizeTextView> slotViews;
    /**
     * Letter in each slot, 0 while empty.
     */
    private char[] slotLetters;
    /**
     * Option tile each slot's letter came from, -1 when none.
     */
    private int[] slotOptionIndex;
    /**
     * Spaces and letters put in by the hint; taps leave them in place.
     */
    private boolean[] slotLocked;

    private ArrayList<AutoResizeTextView> optionViews;
    private char[] optionLetters;

    /**
     * isTimeLeft blocks hints once time has run out; isEnded blocks taps and hints once the
     * question has ended.
     */
    private boolean isTimeLeft = false, isEnded = false;

    public WordsAnswerController(View view) {
        answerLettersLayout = view.findViewById(R.id.answerLetters);
        optionLettersLayout = view.findViewById(R.id.optionLetters);
    }

    @Override
    public void setAnswers(Question myQuestion, Context mContext) {
        super.setAnswers(myQuestion, mContext);
        this.mContext = mContext;
        this.myQuestion = myQuestion;
        answerText = myQuestion.answers.get(0).getAnswerText().trim();

        int length = answerText.length();
        slotLetters = new char[length];
        slotOptionIndex = new int[length];
        slotLocked = new boolean[length];

        // The answer's letters, upper case, plus random extra letters up to whole rows
        ArrayList<Character> letters = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            char letter = answerText.charAt(i);
            slotOptionIndex[i] = -1;
            if (letter == ' ') {
                slotLetters[i] = ' ';
                slotLocked[i] = true;
            } else
                letters.add(Character.toUpperCase(letter));
        }
        int numOfOptions = (int) Math.ceil((letters.size() + MIN_EXTRA_LETTERS) / (float) LETTERS_IN_ROW) * LETTERS_IN_ROW;
        Random random = new Random();
        while (letters.size() < numOfOptions)
            letters.add(EXTRA_LETTERS.charAt(random.nextInt(EXTRA_LETTERS.length())));
        Collections.shuffle(letters);
        optionLetters = new char[letters.size()];
        for (int i = 0; i < letters.size(); i++)
            optionLetters[i] = letters.get(i);

        setSlots();
        setOptions();
    }

    private void setSlots() {
        answerLettersLayout.removeAllViews();
        slotViews = new ArrayList<>();
        LinearLayout row = null;
        for (int i = 0; i < slotLetters.length; i++) {
            if (i % LETTERS_IN_ROW == 0) {
                row = createRow();
                answerLettersLayout.addView(row);
            }
            AutoResizeTextView slot = createTile(R.color.answerTextColor);
            slot.setTag(i);
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSlotClick((int) view.getTag());
                }
            });
            row.addView(slot);
            slotViews.add(slot);
            refreshSlot(i);
        }
    }

    private void setOptions() {
        optionLettersLayout.removeAllViews();
        optionViews = new ArrayList<>();
        LinearLayout row = null;
        for (int i = 0; i < optionLetters.length; i++) {
            if (i % LETTERS_IN_ROW == 0) {
                row = createRow();
                optionLettersLayout.addView(row);
            }
            AutoResizeTextView option = createTile(R.color.characterInOptionColor);
            option.setBackgroundResource(mContext.getResources().getIdentifier("answer_btn", "drawable", mContext.getPackageName()));
            option.setText(String.valueOf(optionLetters[i]));
            option.setTag(i);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionClick((int) view.getTag());
                }
            });
            row.addView(option);
            optionViews.add(option);
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // Each tile has weight 1 of LETTERS_IN_ROW, so short rows keep the same tile width.
        row.setWeightSum(LETTERS_IN_ROW);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private AutoResizeTextView createTile(int colorRes) {
        AutoResizeTextView tile = new AutoResizeTextView(mContext);
        // Roughly square: the height is a row's share of the screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (App.WIDTH * 0.9f / LETTERS_IN_ROW));
        params.weight = 1;
        int margin = (int) (2 * App.scale);
        params.setMargins(margin, margin, margin, margin);
        tile.setLayoutParams(params);
        tile.setGravity(Gravity.CENTER);
        tile.setMaxLines(1);
        tile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tile.setTypeface(HomeActivity.typeface);
        tile.setTextColor(ContextCompat.getColor(mContext, colorRes));
        tile.setSoundEffectsEnabled(false);
        return tile;
    }

    /**
     * Shows a slot's letter; a space slot is a blank gap and a hint letter looks answered.
     */
    private void refreshSlot(int i) {
        AutoResizeTextView slot = slotViews.get(i);
        if (slotLetters[i] == ' ') {
            slot.setText("");
            slot.setBackgroundResource(0);
            return;
        }
        slot.setText(slotLetters[i] == 0 ? "" : String.valueOf(slotLetters[i]));
        String background = slotLocked[i] ? "answer_btn_correct" : "answer_text_bg_middle";
        slot.setBackgroundResource(mContext.getResources().getIdentifier(background, "drawable", mContext.getPackageName()));
    }

    private void onOptionClick(int option) {
        if (isEnded || optionViews.get(option).getVisibility() != View.VISIBLE)
            return;
        int slot = getFirstEmptySlot();
        if (slot == -1)
            return;
        SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_answer);
        putOptionInSlot(option, slot);
        checkIfAllFilled();
    }

    private void onSlotClick(int slot) {
        if (isEnded || slotLocked[slot] || slotLetters[slot] == 0)
            return;
        SoundManager.getInstance(mContext).playSounds(R.raw.move_letter_to_options);
        returnSlotToOptions(slot);
    }

    private int getFirstEmptySlot() {
        for (int i = 0; i < slotLetters.length; i++) {
            if (slotLetters[i] == 0)
                return i;
        }
        return -1;
    }

    private void putOptionInSlot(int option, int slot) {
        slotLetters[slot] = optionLetters[option];
        slotOptionIndex[slot] = option;
        optionViews.get(option).setVisibility(View.INVISIBLE);
        refreshSlot(slot);
    }

    private void returnSlotToOptions(int slot) {
        if (slotOptionIndex[slot] != -1)
            optionViews.get(slotOptionIndex[slot]).setVisibility(View.VISIBLE);
        slotLetters[slot] = 0;
        slotOptionIndex[slot] = -1;
        refreshSlot(slot);
    }

    /**
     * Once every slot holds a letter, the word is compared with the answer, ignoring case.
     */
    private void checkIfAllFilled() {
        if (getFirstEmptySlot() != -1)
            return;
        isEnded = true;
        boolean isCorrect = new String(slotLetters).equalsIgnoreCase(answerText);
        if (isCorrect) {
            for (int i = 0; i < slotViews.size(); i++) {
                if (slotLetters[i] != ' ')
                    slotViews.get(i).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
            }
            SoundManager.getInstance(mContext).playSounds(R.raw.correct);
            handleEndOfQuestion(mContext, true);
        } else {
            SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
            if (myInstanceOfListener != null) {
                myInstanceOfListener.answerIncorrect();
                handleEndOfQuestion(mContext, false);
            }
        }
    }

    /**
     * Puts the right letter into the first slot that lacks it and locks it there. A wrong letter
     * in that slot goes back to the options; the right letter is taken from the options, or from
     * another slot that holds it.
     */
    @Override
    public void hintRequested(HintController hintController) {
        if (isTimeLeft || isEnded)
            return;
        int slot = -1;
        for (int i = 0; i < slotLetters.length; i++) {
            if (Character.toUpperCase(slotLetters[i]) != Character.toUpperCase(answerText.charAt(i))) {
                slot = i;
                break;
            }
        }
        if (slot == -1)
            return;
        if (slotLetters[slot] != 0)
            returnSlotToOptions(slot);

        char letter = Character.toUpperCase(answerText.charAt(slot));
        int option = findVisibleOption(letter);
        if (option == -1) {
            for (int i = 0; i < slotLetters.length; i++) {
                if (!slotLocked[i] && slotLetters[i] == letter) {
                    returnSlotToOptions(i);
                    break;
                }
            }
            option = findVisibleOption(letter);
        }
        slotLocked[slot] = true;
        if (option != -1)
            putOptionInSlot(option, slot);
        else {
            slotLetters[slot] = letter;
            refreshSlot(slot);
        }
        checkIfAllFilled();
        super.hintRequested(hintController);
    }

    private int findVisibleOption(char letter) {
        for (int i = 0; i < optionLetters.length; i++) {
            if (optionLetters[i] == letter && optionViews.get(i).getVisibility() == View.VISIBLE)
                return i;
        }
        return -1;
    }

    /**
     * Puts the right letters in: a slot whose letter was wrong, or left empty, turns red, the
     * others green.
     */
    @Override
    public void showCorrectAnswer() {
        for (int i = 0; i < slotLetters.length; i++) {
            char letter = answerText.charAt(i) == ' ' ? ' ' : Character.toUpperCase(answerText.charAt(i));
            if (letter != ' ') {
                String background = Character.toUpperCase(slotLetters[i]) == letter ? "answer_btn_correct" : "answer_btn_incorrect";
                slotViews.get(i).setText(String.valueOf(letter));
                slotViews.get(i).setBackgroundResource(mContext.getResources().getIdentifier(background, "drawable", mContext.getPackageName()));
            }
            slotLetters[i] = letter;
        }
    }

    @Override
    public void handleTimeLeft() {
        isTimeLeft = true;
        // A question already ended by the last letter is not ended a second time.
        if (!isEnded) {
            isEnded = true;
            handleEndOfQuestion(mContext, false);
        }
    }
}
