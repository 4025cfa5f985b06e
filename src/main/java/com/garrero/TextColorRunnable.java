package com.garrero;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class TextColorRunnable implements Runnable
{

    final MenuInflaterFactory factory;
    private final View itemView;

    TextColorRunnable(MenuInflaterFactory factory, View itemView)
    {
        this.factory = factory;
        this.itemView = itemView;
    }

    /**
     * The cast requires the posted view to be a TextView.
     */
    public void run()
    {
        ((TextView)itemView).setTextColor(Color.WHITE);
    }
}
