/*
 * Drives a scratch-card question. It loads the question's picture as the hidden image and a
 * scratch_bg drawable as the cover, then hands both, with their drawing canvases, to ScratchView,
 * whose callback reports scratching and asks for the hint to blink. A hand image plays a looping
 * zigzag gesture while the stored counter scratchHintShowValue is below 2. Showing the full
 * question and the first scratch each add to that counter, so across questions the hand stops
 * appearing once the count reaches 2. setQuestion must run before handleQuestionFullShown,
 * showNativeIfExist and hintRequested, which use the context and bitmaps it sets.
 */
package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quiz.R;
import com.quavitec.custom.quiz.App;
import com.quavitec.custom.quiz.components.ScratchView;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

public class ScratchController extends BasicController{

	public ScratchView scratchView;
	Context mContext;
	public ImageView grebGreb;
	/**
	 * The pass of the hand animation that is running now; animateHand replaces it on each loop, so
	 * cancelling it stops the loop.
	 */
	public AnimatorSet all;
	
	/**
	 * Lets the view's blink request through once; hintRequested allows the next one.
	 */
	boolean allowToHintBlink = true;
	/**
	 * Makes onScratch stop the hand and bump the counter only on the first scratch that finds an
	 * animation set.
	 */
	boolean firstIn = true;

	public ScratchController(View v) {
		// The view passed in must be a RelativeLayout, or this cast throws.
		root = (RelativeLayout) v;
		
		scratchView = v.findViewById(R.id.scratchView);
		grebGreb = v.findViewById(R.id.grebGreb);
	}

	public void setQuestion(Question question, Context context) {
		super.setQuestion(question, context);
		mContext = context;
		
		// Scratch bitmaps and the listener are set up only when the question names an image; with
		// an empty name the view gets no bitmaps or callback.
		if(!question.getImage().equals("")){
			// The image name is looked up as a drawable with everything from its first dot
			// removed, so "cat.png" resolves the drawable "cat".
			scratchView.startBitmap = BitmapFactory.decodeResource( 
	                context.getResources(),  
	                context.getResources().getIdentifier(question.getImage().split("\\.")[0], 
	                		"drawable", context.getPackageName()));
			// An unknown name gives id 0 and no bitmap; as in NoCoverController, the launcher
			// icon stands in.
			if(scratchView.startBitmap == null)
				scratchView.startBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			 
			// The scratch layer has the picture's size, and canvas c, set below, draws into it.
			scratchView.bmpForCanvas = Bitmap.createBitmap(scratchView.startBitmap.getWidth(),
					scratchView.startBitmap.getHeight(),Bitmap.Config.ARGB_4444); 
	        
			scratchView.tmpBitmap = BitmapFactory.decodeResource( 
	                context.getResources(),  
	                context.getResources().getIdentifier("scratch_bg", 
	                		"drawable", context.getPackageName()));
	        
			// mFillCache matches the cover's size, and mFillCanvas draws into it.
			scratchView.mFillCache = 
	        		Bitmap.createBitmap(scratchView.tmpBitmap.getWidth(),
	        				scratchView.tmpBitmap.getHeight(), 
	        				Bitmap.Config.ARGB_8888);
	        
			scratchView.mFillCanvas = new Canvas(scratchView.mFillCache);
			
			scratchView.c = new Canvas(scratchView.bmpForCanvas);
			
			// The brush width is a twentieth of App.WIDTH, e.g. 1080 gives 54.
			scratchView.setScratchWidth(App.WIDTH / 20f);
			
			// The percentage limit comes from an integer resource; hintRequested raises it later.
			scratchView.limitToDrawInPercents = context.getResources().getInteger(R.integer.freeScreechPercent);
			
			scratchView.listener = new ScratchView.OnScratchCallback() {
				
				@Override
				public void onScratch(float percent, float threshold) {
					// all is null only if animateHand never ran, meaning the hand was not shown;
					// then a scratch leaves the counter alone and firstIn stays true.
					if(all != null && firstIn){
						firstIn = false;
						all.cancel();
						
						// The first scratch on a question adds one to the stored count, which ends
						// the hand hint once it reaches 2.
						int scratchShowValue = PreferencesManager.getInstance(mContext).getIntValue("scratchHintShowValue", 0);
						scratchShowValue++;
				
						PreferencesManager.getInstance(mContext).setIntValue("scratchHintShowValue", scratchShowValue);
						
						grebGreb.setVisibility(View.GONE);
					}
						
				}
				
				@Override
				public void notifyHintToBlink() {
					// The blink is forwarded once, and only when myIQuestionInterface is set.
					if(myIQuestionInterface != null && allowToHintBlink){
						allowToHintBlink = false;
						myIQuestionInterface.informHintToBlink();
					}
				}
			};
			
		}

		// This runs whether or not an image was set; below 2 the hand shows and starts looping.
		int scratchShowValue = PreferencesManager.getInstance(context).getIntValue("scratchHintShowValue", 0);
		
		if(scratchShowValue < 2){
			grebGreb.setVisibility(View.VISIBLE);
			grebGreb.setImageResource( mContext.getResources().getIdentifier(
					"hand", 
	                "drawable", mContext.getPackageName()));
			animateHand();
		}
				
	}

	@Override
	public void handleQuestionFullShown() {
		// Same counter as onScratch: showing the whole question counts once, e.g. 0 becomes 1, and
		// a later first scratch makes it 2.
		int scratchShowValue = PreferencesManager.getInstance(mContext).getIntValue("scratchHintShowValue", 0);
		
		if(scratchShowValue < 2){
			scratchShowValue++;
			PreferencesManager.getInstance(mContext).setIntValue("scratchHintShowValue", scratchShowValue);
			
			grebGreb.setVisibility(View.VISIBLE);			
			
			grebGreb.setImageResource( mContext.getResources().getIdentifier(
					"hand", 
	                "drawable", mContext.getPackageName()));
			
			grebGreb.invalidate();
			
			// The loop setQuestion started stops, so only one drives the hand.
			if(all != null)
				all.cancel();
			animateHand();
		}
	}
	
	private void animateHand(){
		// Offsets scale with the screen width in whole steps of 300, truncated: App.WIDTH 1080
		// gives 3, so the first point is (301.5, 151.5); below 300 every offset is 0.
		int ratioSmall =    (int) (App.WIDTH / 300.0);
		
		
		
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 100.5f);
		
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 50.5f);
		
		
        AnimatorSet animatorS1 = new AnimatorSet();
        // A zero duration jumps the hand to its start point without motion.
        animatorS1.setDuration(0);
        animatorS1.playTogether(objectAnimator1, objectAnimator2);
		
		
		ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 100.38f);
		
		ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 100.5f);
		
		
        AnimatorSet animatorS2 = new AnimatorSet();
        // Then five 200 ms moves alternate between a low and a high y while x steps right, tracing
        // a zigzag that lasts one second per pass.
        animatorS2.setDuration(200);
        animatorS2.playTogether(objectAnimator3, objectAnimator4);
		
       
        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 150.5f);
		
		ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 50.5f);
		
        AnimatorSet animatorS3 = new AnimatorSet();
        animatorS3.setDuration(200);
        animatorS3.playTogether(objectAnimator5, objectAnimator6);
        
        
        ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 150.5f);
		
		ObjectAnimator objectAnimator8 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 100.5f);
		
        AnimatorSet animatorS4 = new AnimatorSet();
        animatorS4.setDuration(200);
        animatorS4.playTogether(objectAnimator7, objectAnimator8);

        
        ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 200.5f);
		
		ObjectAnimator objectAnimator10 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 50.5f);
		
        AnimatorSet animatorS5 = new AnimatorSet();
        animatorS5.setDuration(200);
        animatorS5.playTogether(objectAnimator9, objectAnimator10);
        
        
        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(grebGreb, "translationX", ratioSmall * 200.5f);
		
		ObjectAnimator objectAnimator12 = ObjectAnimator.ofFloat(grebGreb, "translationY", ratioSmall * 102.5f);
		
        AnimatorSet animatorS6 = new AnimatorSet();
        animatorS6.setDuration(200);
        animatorS6.playTogether(objectAnimator11, objectAnimator12);

        // The six sets play in order as one pass.
        all = new AnimatorSet();
        all.playSequentially(animatorS1, animatorS2, animatorS3, animatorS4, animatorS5, animatorS6);
		
        all.start();
		
		// Loop the hand gesture by restarting it whenever it ends
		all.addListener(new Animator.AnimatorListener() {
			// Each pass gets its own listener and flag, so cancelling one pass does not affect a
			// later one.
			boolean cancelled;
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			// Each pass builds a new set and replaces `all`, so onScratch cancels the set that is
			// currently running. A cancelled set, which also ends, starts no new pass.
			@Override
			public void onAnimationEnd(Animator animation) {
				if(!cancelled)
					animateHand();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}
		});
	}
	
	public void showNativeIfExist() {
		// Replacing the cover with a blank bitmap of the same size, whose pixels start
		// transparent, and redrawing shows the image; tmpBitmap exists only after setQuestion ran
		// with an image.
		scratchView.drawAll = true;
		
		scratchView.tmpBitmap = Bitmap.createBitmap(scratchView.tmpBitmap.getWidth(), scratchView.tmpBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		
		scratchView.invalidate();
	}

	public void hintRequested(HintController hintController) {
		allowToHintBlink = true;
		// Each hint raises the limit by 10, e.g. 60 becomes 70, and re-allows one blink request.
		scratchView.limitToDrawInPercents += 10f;
	}
}
