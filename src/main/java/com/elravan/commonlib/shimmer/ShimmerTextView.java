/*
 * Draws its text through a shader whose offset follows a progress value set by an animator.
 */
package com.elravan.commonlib.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text painted through a gradient band (text color, white, text color) one view wide. Progress 0
 * puts the band left of the text and 1 right of it; Shimmer animates the progress in between.
 */
public class ShimmerTextView extends TextView {
	private final Matrix gradientMatrix = new Matrix();
	private LinearGradient gradient;
	private float progress;
	Shimmer shimmer;

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ObjectAnimator reaches this by the property name "progress"; invalidate redraws with the new
	 * offset.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int color = getCurrentTextColor();
		// Spans -w to 0, so at offset 0 the band sits left of the text; CLAMP paints everything
		// outside it in the text color read here, at resize time.
		gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, Color.WHITE, color}, null, Shader.TileMode.CLAMP);
		getPaint().setShader(gradient);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gradient != null) {
			// At progress 0.5 the shift is one width, so the band covers the text with white at
			// its centre; at 1 it lies past the right edge.
			gradientMatrix.setTranslate(2 * progress * getWidth(), 0);
			gradient.setLocalMatrix(gradientMatrix);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the endless animation running on this view.
		if (shimmer != null) {
			shimmer.stop();
		}
		super.onDetachedFromWindow();
	}
}
