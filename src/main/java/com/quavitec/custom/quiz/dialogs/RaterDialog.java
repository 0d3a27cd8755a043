/*
 * Asks for a star rating at most once per configured interval, and only after a configured number
 * of show() calls, keeping the call count, the last prompt time and a disabled flag in one
 * SharedPreferences through one editor created in the constructor. A touch on the rating bar sets
 * 1 to 5 stars from the finger position, and lifting the finger passes them to ratingChanged. A
 * high enough rating opens the store listing. A lower one swaps the bar for two buttons that offer
 * an email feedback chooser. onCreate binds the views, so ratingChanged and onClick rely on
 * super.show() having created the dialog first.
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quiz.R;

/**
 * <p/>
 * A dialog that pops up to ask for rating.
 * If the rating is high:
 * - it will ask the user to rate on Google Play
 * If the rating is low:
 * - it will ask the user to send email feedback to developer
 * <p/>
 *
 */
public class RaterDialog extends Dialog implements android.view.View.OnClickListener {

    public static final String LOG_TAG = RaterDialog.class.getSimpleName();

    /**
     * Preference file opened when the constructor gets a null SharedPreferences; the keys below
     * are stored in whichever preferences object is in use.
     */
    private static final String PREF_NAME = "APP_RATER_SHARED_PREFS";
    private static final String ACTIONS = "APP_RATER_ACTIONS";
    private static final String LAST_PROMPT = "APP_RATER_LAST_PROMPT";
    /**
     * Once true, show() returns early and isAlreadyShown() reports true. It is set after any
     * rating below the threshold, and after a store or email launch that did not fail.
     */
    public static final String DISABLED = "APP_RATER_DISABLED";

    //------------------------------------------
    private Context context;

    /**
     * Either supplied by the caller or the private PREF_NAME file; the single editor is created in
     * the constructor and reused for every write.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    //------------------------------------------
    private static int ACTIONS_TO_PROMPT = 1;
    /**
     * Default of one day (1000*60*60*24 = 86,400,000 ms), kept only when the constructor returns
     * early because the flag is already set.
     */
    private long MILLISEC_TO_PROMT = 1000 * 60 * 60 * 24;
    //------------------------------------------
    private int MIN_STARS_FOR_RATE = 5 - 1;
    //------------------------------------------
    private String feedbackMail;
    /**
     * Default placeholder that heads the feedback email body in red; a non-empty translated text
     * replaces it.
     */
    private String RATER_WRITE_FEEDBACK = "erase this colored text and write your feedback";
    //------------------------------------------
    private String feedbackPopupMessage;
    private String feedbackPopupYesButton;
    private String feedbackPopupNoButton;
    private String feedbackSubject;
    private String ratePopupMessage;
    private String feedbackDialogSubject;
    private String feedBackError;
    private String ratingError;
    private String writeFeedbackText;

    /**
     * Bound in onCreate and null until then.
     */
    private LinearLayout llButtons;
    private RatingBar ratingBar;

    private TextView txtMessage;
    private TextView btnYes;
    private TextView btnNo;

    //------------------------------------------
    //------------------------------------------
    public boolean isAlreadyShown() {
        // Reads the same flag that show() checks before counting.
        return sharedPreferences.getBoolean(DISABLED, false);
    }
    //------------------------------------------
    //------------------------------------------

    public RaterDialog(Context context, SharedPreferences sharedPref, float timeHours,
                       int actionsUntilPrompt, int minStarsForRate, String feedbackEmailAddress) {
        super(context);
        this.context = context;

        //setting all the default text or the translated one if exists
        String feedbackSbjct =  context.getResources().getIdentifier("app_name",
                "string", context.getPackageName()) == 0 ? context.getPackageName()
                : context.getResources().getString(context.getResources().getIdentifier("app_name",
                "string", context.getPackageName()));
        // The base is the app_name string when getIdentifier finds it (non-zero id), otherwise the
        // package name, so a package "a.b" without app_name gives "a.b feedback".
        feedbackSbjct = feedbackSbjct + " feedback";

        // A null argument falls back to the private preference file.
        if (sharedPref != null)
            this.sharedPreferences = sharedPref;
        else
            sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // Returning here leaves the interval, thresholds, mail address and texts unset. show()
        // checks the same flag and returns before super.show(), so onCreate never reads them. The
        // overloaded constructor still applies its texts after this return.
        if (sharedPreferences.getBoolean(DISABLED, false))
            return;

        // Hours to milliseconds through float math, truncated to long: 24f gives 86,400,000 and
        // 0.5f gives 1,800,000.
        MILLISEC_TO_PROMT = (long) (((timeHours * 60) * 60) * 1000);
        // The field is static, so the value from the most recently built dialog applies to every
        // instance.
        ACTIONS_TO_PROMPT = actionsUntilPrompt;
        // ratingChanged tests stars >= this value, so passing 4 stores 3, and a 3-star rating
        // already goes to the store.
        MIN_STARS_FOR_RATE = minStarsForRate - 1;
        feedbackMail = feedbackEmailAddress;
        // Touching outside does not close the dialog, so the user must rate or press a button.
        this.setCanceledOnTouchOutside(false);

        // English defaults; the overloaded constructor replaces any of them with a non-empty
        // argument.
        feedbackPopupMessage = "Tell us what you don't like and we will fix it!";
        feedbackPopupNoButton = "Cancel";
        feedbackPopupYesButton = "Send feedback";
        writeFeedbackText = RATER_WRITE_FEEDBACK;
        feedbackSubject = feedbackSbjct;
        ratePopupMessage = "How much do you like this app?";
        feedbackDialogSubject = "Send feedback Via:";
        feedBackError = "There are no email clients installed.";
        ratingError = "Error while rating this app, please try again later!";
    }

//  -----------------------------------------
//  OVERLOADED CONSTRUCTORS
//  -----------------------------------------

    public RaterDialog(Context context, SharedPreferences sharedPref, float timeHours,
                       int actionsUntilPrompt, int minStarsForRate, String ratePopupMessageFromTrans,
                       String ratingErrorFromTrans,
                       String feedbackSbjct, String feedbackEmailAddress,
                       String feedbackPopupMessageFromTrans, String feedbackDialogSubjectFromTrans,
                       String feedbackPopupYesButtonFromTrans, String feedbackPopupNoButtonFromTrans,
                       String writeFeedbackTextFromTrans, String feedBackErrorFromTrans) {
        // The delegate sets the preferences, thresholds and defaults first, so the checks below
        // can overwrite the defaults. A null or empty argument keeps the default text.
        this(context, sharedPref, timeHours, actionsUntilPrompt, minStarsForRate, feedbackEmailAddress);

        if (feedbackPopupMessageFromTrans != null && !feedbackPopupMessageFromTrans.equalsIgnoreCase(""))
            feedbackPopupMessage = feedbackPopupMessageFromTrans;

        if (feedbackPopupNoButtonFromTrans != null && !feedbackPopupNoButtonFromTrans.equalsIgnoreCase(""))
            feedbackPopupNoButton = feedbackPopupNoButtonFromTrans;

        if (feedbackPopupYesButtonFromTrans != null && !feedbackPopupYesButtonFromTrans.equalsIgnoreCase(""))
            feedbackPopupYesButton = feedbackPopupYesButtonFromTrans;

        if (writeFeedbackTextFromTrans != null && !writeFeedbackTextFromTrans.equalsIgnoreCase(""))
            writeFeedbackText = writeFeedbackTextFromTrans;

        if (feedbackSbjct != null && !feedbackSbjct.equalsIgnoreCase(""))
            feedbackSubject = feedbackSbjct;

        if (ratePopupMessageFromTrans != null && !ratePopupMessageFromTrans.equalsIgnoreCase(""))
            ratePopupMessage = ratePopupMessageFromTrans;

        if (feedbackDialogSubjectFromTrans != null && !feedbackDialogSubjectFromTrans.equalsIgnoreCase(""))
            feedbackDialogSubject = feedbackDialogSubjectFromTrans;

        if (feedBackErrorFromTrans != null && !feedBackErrorFromTrans.equalsIgnoreCase(""))
            feedBackError = feedBackErrorFromTrans;

        if (ratingErrorFromTrans != null && !ratingErrorFromTrans.equalsIgnoreCase(""))
            ratingError = ratingErrorFromTrans;
    }

//  -----------------------------------------
//  ---- END  OVERLOADED CONSTRUCTORS    ----
//  -----------------------------------------

    void ratingChanged(int stars) {
        // stars comes from the touch listener. A rating at or above the threshold sets the
        // disabled flag only when handleRating returned 1, so a failed store launch lets the
        // prompt appear again later. The dialog closes either way.
        if (stars >= MIN_STARS_FOR_RATE) {
            if (handleRating(context) > 0)
                editor.putBoolean(DISABLED, true).apply();
            dismiss();
        } else {
            // A low rating disables future prompts at once, whether or not feedback is then sent.
            editor.putBoolean(DISABLED, true).apply();
            // With a feedback address the dialog stays open and turns into a yes/no feedback
            // prompt; without one it just closes.
            if (feedbackMail != null && !feedbackMail.equalsIgnoreCase("")) {
                txtMessage.setText(feedbackPopupMessage);
                ratingBar.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
                btnYes.setText(feedbackPopupYesButton);
                btnNo.setText(feedbackPopupNoButton);
                // The buttons get their listeners only here, so they do nothing before a low
                // rating.
                btnNo.setOnClickListener(this);
                btnYes.setOnClickListener(this);
            } else {
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.rater_dialog_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        llButtons = findViewById(R.id.llButtons);

        ratingBar = findViewById(R.id.ratingBar);
        txtMessage = findViewById(R.id.txtMessage);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);

        txtMessage.setText(ratePopupMessage);


        int buttonTextSize, messageTextSize;
        // Picks text sizes by screen diagonal: 10 inches or more gives 40/45 sp, 6 up to 10 gives
        // 30/35, and a 4.6-inch phone gives 20/25.
        double screenInches = getScreenSizeInInches(context);
        if (screenInches >= 10) {
            buttonTextSize = 40;
            messageTextSize = 45;
        } else if (screenInches >= 6 && screenInches < 10) {
            buttonTextSize = 30;
            messageTextSize = 35;
        } else {
            buttonTextSize = 20;
            messageTextSize = 25;
        }

        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageTextSize);

        // custom star rater listener for style and rating purposes.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {

            // Kept between events. It starts at 5, so an ACTION_UP without a preceding ACTION_DOWN
            // submits five stars.
            int stars = 5;

            public boolean onTouch(View v, android.view.MotionEvent event) {

                // The rating is submitted on release, using the star count picked at ACTION_DOWN;
                // moves in between are not tracked.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    ratingChanged(stars);
                    v.setPressed(false);
                }
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    // Maps the touch x to a star count: x = 0 gives 1, and x at half the width
                    // gives (int)(0.5*5) + 1 = 3.
                    stars = (int) ((event.getX() / (ratingBar.getWidth())) * 5.0f) + 1;
                    ratingBar.setStepSize(1f);
                    ratingBar.setRating(stars);
                    ratingBar.setProgress(stars);
                }
                if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }
                // Consuming every event keeps the RatingBar's own touch handling from running, so
                // the display changes only through setRating and setProgress above.
                return true;
            }

        });

        //set the right Color programatically
        int bgColor, starTextColor, starButtonsTextColor, starButtonsBgColor;

        // Each color is looked up by name among the app's color resources. A non-zero id uses the
        // app's color; otherwise the hard-coded fallback is used.
        starButtonsTextColor = context.getResources().getIdentifier("raterButtonsTextColor",
                "color", context.getPackageName()) != 0 ? context.getResources().getColor(context.getResources().getIdentifier("raterButtonsTextColor",
                "color", context.getPackageName())) : Color.parseColor("#ffffffff");


        bgColor = context.getResources().getIdentifier("raterBgdColor",
                "color", context.getPackageName()) != 0 ? context.getResources().getColor(context.getResources().getIdentifier("raterBgdColor",
                "color", context.getPackageName())) : Color.parseColor("#ff9F5412");

        starTextColor = context.getResources().getIdentifier("raterMessageTextColor",
                "color", context.getPackageName()) != 0 ? context.getResources().getColor(context.getResources().getIdentifier("raterMessageTextColor",
                "color", context.getPackageName())) : Color.parseColor("#ffffffff");
        txtMessage.setTextColor(starTextColor);

        starButtonsBgColor = context.getResources().getIdentifier("raterButtonsBgdColor", "color",
                context.getPackageName()) != 0 ? context.getResources().getColor(context.getResources().getIdentifier("raterButtonsBgdColor", "color",
                context.getPackageName())) : Color.parseColor("#ffF3BD49");

        btnYes.setTextColor(starButtonsTextColor);
        btnNo.setTextColor(starButtonsTextColor);
        btnYes.setBackgroundColor(starButtonsBgColor);
        btnNo.setBackgroundColor(starButtonsBgColor);

        // Rounded background: corner radius 10 px, stroke 3 dp and padding 15 dp, converted to
        // pixels. At density 2.0 that is a 6 px stroke and 30 px padding.
        GradientDrawable gdl = new GradientDrawable();
        gdl.setShape(GradientDrawable.RECTANGLE);
        gdl.setColor(bgColor);
        int strokeWidth = 3; // in dp
        gdl.setCornerRadius(10);
        int strokeColor = context.getResources().getIdentifier("raterBgdStrokeColor",
                "color", context.getPackageName()) != 0 ? context.getResources().getColor(context.getResources().getIdentifier("raterBgdStrokeColor",
                "color", context.getPackageName())) : Color.parseColor("#ff462604");
        gdl.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, context.getResources().getDisplayMetrics()), strokeColor);
        int paddingDp = 15;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, context.getResources().getDisplayMetrics());
        findViewById(R.id.raterRoot).setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        findViewById(R.id.raterRoot).setBackgroundDrawable(gdl);
    }

    @Override
    public void show() {
        // A disabled prompt is not counted either.
        if (sharedPreferences.getBoolean(DISABLED, false))
            return;

        // Every call counts as one action. commit() writes the count synchronously before the
        // threshold test.
        int numActions = sharedPreferences.getInt(ACTIONS, 0) + 1;
        editor.putInt(ACTIONS, numActions).commit();

        long curLaunchTime = System.currentTimeMillis();
        // The default of 0 means the time test passes the first time the action count is reached.
        long lastPromptTime = sharedPreferences.getLong(LAST_PROMPT, 0);

        // Both the action count and the time since the last prompt must pass. With 3 actions and
        // 24 hours, calls 1 and 2 store 1 and 2, and call 3 shows the dialog, stores count 0 and
        // sets the prompt time. Inside the interval the count keeps rising and the next call
        // retries.
        if (numActions >= ACTIONS_TO_PROMPT) {
            if (curLaunchTime > lastPromptTime + MILLISEC_TO_PROMT) {
                editor.putInt(ACTIONS, 0).putLong(LAST_PROMPT, System.currentTimeMillis()).apply();
                super.show();
            }
        } else
            editor.putInt(ACTIONS, numActions).apply();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Tries the store app's market: URI first. Only ActivityNotFoundException falls back to the
     * web listing. Returns 1 when a launch starts, or -1 with a toast when the web intent also
     * fails.
     */
    private int handleRating(Context context) {
        int toReturn = 1;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception exx) {
                toReturn = -1;
                Toast.makeText(context, ratingError, Toast.LENGTH_SHORT).show();
            }
        }
        return toReturn;
    }

    private int handleFeedback() {
        int result = 1;
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps and fills in the
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
        intent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        // The body is HTML: the red placeholder text, a separator line, then the device name and
        // API level.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>" + writeFeedbackText + "</font>" +
                "<br>_______________________________________________________________<br><br>" +
                "Device:<br>" + getDeviceName() + "<br>" +
                "Android API:<br>" + getAndroidVersion() + ""));

        try {
            // The chooser is titled with feedbackDialogSubject. Returns 1 when it starts, or -1
            // with a toast.
            context.startActivity(Intent.createChooser(intent, feedbackDialogSubject));
        } catch (Exception ex) {
            Toast.makeText((Activity) context, feedBackError, Toast.LENGTH_SHORT).show();
            result = -1;
        }
        return result;
    }

    public String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Example: SDK 30 with release "11" gives "30 (11)".
        return sdkVersion + " (" + release + ")";
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This case-sensitive test avoids repeating the maker: maker "abc" with model "abc X1"
        // gives "Abc X1", and with model "Z9" gives "Abc Z9".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty returns ""; only the first character is ever changed.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public void onClick(View view) {
        // Yes sends feedback and sets the flag only if the chooser started; both buttons close the
        // dialog.
        switch (view.getId()) {
            case R.id.btnYes: {
                if (handleFeedback() > 0)
                    editor.putBoolean(DISABLED, true).apply();
                dismiss();

                break;
            }
            case R.id.btnNo: {
                dismiss();
                break;
            }

        }
    }

    /**
     * Diagonal in inches from pixels over densityDpi: 1080x1920 at 480 dpi gives 2.25 by 4.0, and
     * sqrt(21.0625) ≈ 4.59.
     */
    public static double getScreenSizeInInches(Context context) {
        // Compute screen size
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) screenWidth / (double) dens;
        double hi = (double) screenHeight / (double) dens;
        return Math.sqrt(Math.pow(wi, 2.0) + Math.pow(hi, 2.0));
    }

}
