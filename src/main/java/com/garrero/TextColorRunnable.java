package com.garrero;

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
     * -1 is the ARGB int 0xFFFFFFFF, opaque white. The cast requires the posted view to be a
     * TextView.
     */
    public void run()
    {
        ((TextView)itemView).setTextColor(-1);
    }
}
