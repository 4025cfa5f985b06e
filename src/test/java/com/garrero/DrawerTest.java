package com.garrero;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = host.login().get();
        AppDrawerFragment d = (AppDrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        RecyclerView list = d.drawerList;
        System.out.println("children " + list.getChildCount() + " h=" + list.getHeight() + " items " + d.items.size());
        for (int p = 0; p <= d.items.size(); p++) {
            list.scrollToPosition(p);
            host.advance(0);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0,0,800,800);
            RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(p);
            System.out.println(p + " " + (vh == null ? null : vh.getClass().getSimpleName() + " " + (vh instanceof MenuViewHolder ? ((MenuViewHolder) vh).itemText.getText() : "")));
        }
        System.out.println("userdata " + d.getUserData());
    }
}
