/*
 * Fades the fragment's toolbar as a slide moves and slides it in from above once the slide is
 * nearly complete. Each call sets the background drawable's alpha from the offset, then changes
 * the whole toolbar view's alpha only outside the 0.7 to 0.95 band. The view's alpha is also state
 * between calls: it is zero whenever the last call below 0.7 hid the toolbar.
 */
package com.garrero;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.view.ViewHelper;
import com.elravan.commonlib.SlideListener;

class DrawerSlideListener implements SlideListener {
    final AppDrawerFragment fragment;

    DrawerSlideListener(AppDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onSlide(float slideOffset, float slideValue, View view) {
        Drawable background = this.fragment.toolbar.getBackground();
        // Offset 0.0 to 1.0 maps to drawable alpha 0 to 255, for example 0.5 gives round(127.5) =
        // 128.
        background.setAlpha(Math.round(255.0F * slideOffset));
        this.fragment.toolbar.setBackgroundDrawable(background);
        // Between 0.7 and 0.95 inclusive neither branch runs, so the view keeps whatever alpha the
        // last call outside that band gave it.
        if(slideOffset < 0.7D) {
            ViewHelper.setAlpha(this.fragment.toolbar, 0.0F);
        } else if(slideOffset > 0.95D) {
            float previousAlpha = ViewHelper.getAlpha(this.fragment.toolbar);
            ViewHelper.setAlpha(this.fragment.toolbar, slideOffset);
            // An alpha of exactly zero means the toolbar was hidden, so the drop-in animation
            // plays once per reveal rather than on every call above 0.95.
            if(previousAlpha == 0.0F) {
                // Moves the toolbar from 200 pixels above its place down to its place over 300 ms.
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, -200.0F, 0.0F);
                animation.setFillAfter(false);
                animation.setDuration(300L);
                this.fragment.toolbar.startAnimation(animation);
            }
        }

    }
}
