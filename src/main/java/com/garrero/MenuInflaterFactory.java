/*
 * Intercepts inflation of two internal menu item view classes for ContactsPick, creates those
 * views itself and posts a follow-up task to a Handler on the current thread. Icon menu items get
 * a TextColorRunnable that turns their text white when the task runs; list menu items get a
 * runnable that does nothing. Any other name, or a failed creation, returns null, so the inflater
 * falls back to its own view creation.
 */
package com.garrero;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class MenuInflaterFactory implements LayoutInflater.Factory
{
    final ContactsPick picker;

    MenuInflaterFactory(ContactsPick picker)
    {
        this.picker = picker;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs)
    {
        if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
        {
            LayoutInflater li = LayoutInflater.from(context);
            try
            {
                final View view = li.createView(name, null, attrs);
                // new Handler() needs a Looper on the calling thread; posting delays the color
                // change until after this call returns, and TextColorRunnable then casts the view
                // to TextView.
                new Handler().post(new TextColorRunnable(this, view));
                return view;
            }
            catch(InflateException e)
            {
                e.printStackTrace();
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        } else
        if(name.equalsIgnoreCase("com.android.internal.view.menu.ListMenuItemView"))
        {
            LayoutInflater li = LayoutInflater.from(context);
            try
            {
                final View view = li.createView(name, null, attrs);
                new Handler().post(new EmptyRunnable(this));
                return view;
            }
            catch(InflateException e)
            {
                e.printStackTrace();
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // Null tells LayoutInflater to create the view its usual way.
        return null;
    }
}
