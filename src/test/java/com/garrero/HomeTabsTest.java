package com.garrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draredex.service.CommonCallControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    AppHost host = new AppHost();
    ActivityController<HomeActivity> ctrl;
    HomeActivity home;

    private void login() {
        ctrl = host.login();
        home = ctrl.get();
    }

    /** The child fragment that the home tab page at pos shows. */
    private Fragment page(int pos) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos);
        return tab.getChildFragmentManager().findFragmentById(R.id.containerChild);
    }

    @Test
    public void probe() {
        login();
        System.out.println("PROBE cur=" + home.viewPager.getCurrentItem() + " tabs=" + ((ViewGroup) home.tabLayout.getChildAt(0)).getChildCount());
        for (int i = 0; i < 5; i++) System.out.println("PROBE page " + i + " " + page(i));
        System.out.println("PROBE bar " + home.findViewById(R.id.gsl_message_bar).getVisibility());
        System.out.println("PROBE userdata " + com.elravan.commonlib.GslHelper.prefs.getString("userdata", ""));
    }
}
