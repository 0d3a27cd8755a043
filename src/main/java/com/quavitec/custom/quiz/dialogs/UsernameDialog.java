/*
 * Lets the user enter or change a name. The dialog prefills the stored name and keeps its header
 * above the soft keyboard. On OK it normalizes the text, checks its length and asks the WGCenter
 * worker to register a guest or rename the user. The choice between registering and renaming
 * depends on whether the stored USERNAME is still the default "Guest".
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quiz.R;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;

public class UsernameDialog extends Dialog {

    private RelativeLayout head;
    private EditText usernameEditText;
    private AVLoadingIndicatorView progressBar;
    private Context mContext;
    private int screenHeight;

    private void findViews() {
        head = findViewById(R.id.head);
        usernameEditText = findViewById(R.id.usernameEditText);

        ImageView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(onClick);
        ImageView ok = findViewById(R.id.ok);
        ok.setOnClickListener(onClick);
        progressBar = findViewById(R.id.progressBar);

        // The stored name is shown only when it differs from the default "Guest"; the cursor is
        // then moved to the end of the text.
        if (!PreferencesManager.getInstance(mContext).getStringValue(PreferencesManager.USERNAME, "Guest").equals("Guest")) {
            usernameEditText.setText(PreferencesManager.getInstance(mContext).getStringValue(PreferencesManager.USERNAME, "Guest"));
            int length = usernameEditText.getText().length();
            usernameEditText.setSelection(length);
        }
    }

    public UsernameDialog(Context context) {
        super(context, R.style.AnimatingDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_username);

        findViews();

        // screenHeight is read once here and later used to place the header when the keyboard
        // opens.
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        head = findViewById(R.id.head);
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(findViewById(R.id.root));
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) head.getLayoutParams();
                // The header moves only when its bottom lies below the space left above the
                // keyboard. Centering is then dropped and a top margin puts its bottom at the
                // keyboard's top; for example, screen 1920, keyboard 800 and header 400 give a
                // margin of 720 and a bottom at 1120.
                if (head.getBottom() > findViewById(R.id.root).getRootView().getHeight() - keyboardHeightInPx) {
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.topMargin = screenHeight - keyboardHeightInPx - head.getHeight();
                    head.setLayoutParams(params);
                }
                // keyboard is opened
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Undoes the rules set when the keyboard opened, so the header is centered again
                // with no margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) head.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                params.topMargin = 0;
                head.setLayoutParams(params);
                // keyboard is closed
            }
        });
    }


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.ok:
                    // The trimmed text is written back into the field before the length check, so
                    // the user sees what is sent; a name shorter than five characters after
                    // trimming only shows a toast.
                    usernameEditText.setText(checkUsername(usernameEditText.getText().toString()));
                    if (usernameEditText.getText().length() >= 5) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The receiver chain calls getInstance before WGCenter.identityID is read
                        // as an argument, so that static field is already set when it is passed.
                        if (PreferencesManager.getInstance(mContext).getStringValue(PreferencesManager.USERNAME, "Guest").equals("Guest"))
                            WGCenter.getInstance(mContext).getWbgcWorker().registerGuest(WGCenter.identityID, usernameEditText.getText().toString());
                        else
                            WGCenter.getInstance(mContext).getWbgcWorker().changeUserName(usernameEditText.getText().toString());
                    } else
                        Toast.makeText(mContext, mContext.getString(R.string.lessThan5Characters), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Collapses whitespace runs to one space and drops one leading and one trailing space; for
     * example, "  ab   cd " becomes " ab cd " and then "ab cd". Empty input, or input made only of
     * whitespace, throws inside charAt, and the catch returns "".
     */
    private String checkUsername(String providedString) {
        try {
            // replaces every run of whitespace with one space in whole string
            providedString = providedString.replaceAll("\\s+", " ");
            if (providedString.charAt(0) == ' ')
                providedString = providedString.substring(1);
            if (providedString.charAt(providedString.length() - 1) == ' ')
                return providedString.substring(0, providedString.length() - 1);
            else
                return providedString;
        } catch (Exception e) {
            return "";
        }
    }

}
