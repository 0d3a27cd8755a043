/*
 * Base for question views. Subclasses assign root in their constructors, and setQuestion then
 * wires an optional overlay that toggles the question text over the image. The other hooks are
 * empty here for subclasses to override. IQuestionInterface lets the owner receive blink and
 * not-enough-money requests.
 */
package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

public class BasicController {
    public RelativeLayout root;

    ImageView showHideImage;
    boolean isQuestionVisible;

    RelativeLayout overElement;
    TextView questionText;
    View viewOverQuestion;

    public IQuestionInterface myIQuestionInterface;

    public void setQuestion(Question q, final Context mContext)
    {
        isQuestionVisible =false;

        viewOverQuestion = root.findViewById(R.id.layoutOverMode);

        // Layouts without the overlay view stop here, and the overlay fields stay unset.
        if(viewOverQuestion == null)
            return;

        // The overlay appears only when the question has both text and an image; if either is
        // empty, it is hidden.
        if(q.getText().equals("")||q.getImage().equals(""))
            viewOverQuestion.setVisibility(View.GONE);
        else {
            viewOverQuestion.setVisibility(View.VISIBLE);
            questionText = viewOverQuestion.findViewById(R.id.questionText);
            questionText.setText(q.getText());
            questionText.setTypeface(HomeActivity.typeface);
            overElement = viewOverQuestion.findViewById(R.id.overElement);
            showHideImage = viewOverQuestion.findViewById(R.id.showHideImage);
            showHideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag. The first tap shows the text, because setQuestion
                    // resets the flag to false.
                    isQuestionVisible = !isQuestionVisible;

                    if (isQuestionVisible) {
                        overElement.setVisibility(View.VISIBLE);
                    } else {
                        overElement.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void handleQuestionFullShown()
    {

    }

    public void hintRequested(HintController h)
    {

    }

    public void showNativeIfExist()
    {

    }

    public void setMyIQuestionInterface(IQuestionInterface IQuestionInterface)
    {
        this.myIQuestionInterface = IQuestionInterface;
    }

    public interface IQuestionInterface
    {
        void informHintToBlink();
        void handleNotEnoughMoney();
    }
}
