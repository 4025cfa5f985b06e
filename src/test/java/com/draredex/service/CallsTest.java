package com.draredex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrero.AppHost;
import com.garrero.HomeActivity;
import com.garrero.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        HomeActivity home = host.login().get();
        View f = home.findViewById(R.id.dialNumField);
        System.out.println("XX dial " + f + " shown " + (f == null ? null : f.isShown()));
        System.out.println("XX pushid " + StubServer.store(host.app).optString("pushid"));
        System.out.println("XX gcm " + com.elravan.commonlib.GslHelper.prefs.getString(host.app.getString(R.string.GCM_REG_ID), "?"));
        for (char c : "5550100123".toCharArray()) {
            int id = home.getResources().getIdentifier("p" + c, "id", home.getPackageName());
            home.findViewById(id).performClick();
        }
        System.out.println("XX field " + ((EditText) f).getText());
        home.findViewById(R.id.paction).performClick();
        Intent i1 = shadowOf(home).getNextStartedActivity(), i2 = shadowOf(host.app).getNextStartedActivity();
        System.out.println("XX started " + i1 + " / " + i2);
    }
}
