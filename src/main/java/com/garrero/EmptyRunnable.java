/*
 * Does nothing when run; MenuInflaterFactory posts it after creating a list menu item view.
 */
package com.garrero;

class EmptyRunnable implements Runnable
{

    final MenuInflaterFactory factory;

    EmptyRunnable(MenuInflaterFactory factory)
    {
        this.factory = factory;
    }

    public void run()
    {
    }
}
