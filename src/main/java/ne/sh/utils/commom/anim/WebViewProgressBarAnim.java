/*
 * Drives a ProgressBar from page-load progress values. Values below 100 animate the bar from its
 * current value to the new one. The first value of 100 or more starts a fade-out that also sweeps
 * the bar to full and then hides it. The isAnimStart flag lets only one fade run at a time, and
 * resetProgressbar, called when the fade ends, clears it.
 */
package ne.sh.utils.commom.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class WebViewProgressBarAnim {
	/**
	 * Duration in milliseconds of both the progress animation and the fade.
	 */
	private int ANIMTIME = 1200;

	private boolean isAnimStart;
	
	public void showProgressBar(final ProgressBar progressBar, final int newProgress) {
		final int currentProgress = progressBar.getProgress();
		// Further reports of 100 during a fade are ignored, because isAnimStart stays true until
		// the reset in onAnimationEnd.
		if (newProgress>=100 && !isAnimStart) {
			isAnimStart = true;
			progressBar.setProgress(newProgress);
			startDismissAnimation(progressBar, progressBar.getProgress());
		} else if (newProgress < 100) {
			startProgressAnimation(progressBar, currentProgress, newProgress);
		}
	}
	private void startDismissAnimation(final ProgressBar progressBar, final int progress) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
		anim.setDuration(ANIMTIME);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float fraction = valueAnimator.getAnimatedFraction();
				// Sweeps from the starting value toward 100 as the bar fades, with 20 as the
				// lowest value shown. For example, a start of 60 at fraction 0.5 gives 60 + 40 *
				// 0.5 = 80.
				int offset = 100 - progress; 
				int pro = (int) (progress + offset * fraction);
				if(pro < 20){
					progressBar.setProgress(20);
				}else{
					progressBar.setProgress(pro);	
				}
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resetting before hiding means the next page starts from a visible, opaque, empty
				// bar.
				resetProgressbar(progressBar);
				progressBar.setVisibility(View.GONE);
			}
		});
		anim.start();
	}
	private void startProgressAnimation(final ProgressBar progressBar, final int currentProgress, final int newProgress) {
		ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress);
		animator.setDuration(ANIMTIME);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}
	public void resetProgressbar(ProgressBar progressBar) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setAlpha(1.0f);
		progressBar.setProgress(0);
		isAnimStart = false;
	}
}
