/*
 * Shows a full-screen dialog that explains a question after it has been answered, with a
 * background that reflects whether the answer was correct and the question's description image and
 * text in the body. onCreate inflates the layout before setData runs, because setData looks up
 * views in that layout; tapping the close button only dismisses the dialog.
 */
package com.quavitec.custom.quiz

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.quiz.R
import com.quavitec.custom.quiz.models.Question

class NextQuestionPopup(private val activity: Activity, private val question: Question, private val isCorrect: Boolean)
    : Dialog(activity, R.style.AnimatingDialog), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.description_popup)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        findViewById<ImageView>(R.id.btnNextQuestionPopup)!!.setOnClickListener(this)
        setData()
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.btnNextQuestionPopup) -> dismiss()
        }
    }

    private fun setData() {
        if(isCorrect) findViewById<ConstraintLayout>(R.id.clDescriptionPopup)!!.setBackgroundResource(R.drawable.correct_popup_bg)
        else findViewById<ConstraintLayout>(R.id.clDescriptionPopup)!!.setBackgroundResource(R.drawable.wrong_popup_bg)

        val resources = activity.resources
        // Only the part before the first dot is used as the drawable name, so an entry like
        // "sun.png" looks up drawable "sun"; a name with no dot is used whole.
        val descriptionImagePath = question.descriptionImage.split(".")
        val resourceId: Int = resources.getIdentifier(descriptionImagePath[0], "drawable", activity.packageName)
        // getIdentifier gives 0 when no drawable has that name, and then the image view is hidden
        // instead of left empty.
        if(resourceId != 0) findViewById<ImageView>(R.id.ivDescriptionImage)!!.setImageDrawable(ContextCompat.getDrawable(activity, resourceId))
        else findViewById<ImageView>(R.id.ivDescriptionImage)!!.visibility = View.GONE


        findViewById<TextView>(R.id.tvTextDescription)!!.text = question.descriptionText
        findViewById<TextView>(R.id.tvTextDescription)!!.typeface = HomeActivity.typeface
        // An empty description hides the whole scroll area, so an entry with only an image shows
        // no blank text box.
        if(findViewById<TextView>(R.id.tvTextDescription)!!.text.isEmpty()) findViewById<ScrollView>(R.id.svTextDescription)!!.visibility = View.GONE
    }
}
