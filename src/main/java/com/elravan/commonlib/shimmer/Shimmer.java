/*
 * Drives ShimmerTextView.setProgress from 0 to 1 over the set duration, repeating until stopped.
 */
package com.elravan.commonlib.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Sweeps a light band across a ShimmerTextView until stopped.
 */
public class Shimmer {
	private long duration = 1500L;
	private ObjectAnimator animator;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void start(ShimmerTextView view) {
		// Recorded on the view so detaching it ends the animation.
		view.shimmer = this;
		animator = ObjectAnimator.ofFloat(view, "progress", 0f, 1f);
		animator.setDuration(duration);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.start();
	}

	public void stop() {
		// end jumps to the final progress 1, leaving the band past the text.
		animator.end();
	}
}
