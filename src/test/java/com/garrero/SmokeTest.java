package com.garrero;

import static org.junit.Assert.*;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        AppHost host = new AppHost();
        com.draredex.service.StubContactsProvider.add("Sam Example", "5550100123");
        Activity h = host.login().get();
        System.out.println("REG " + host.service.get().isRegistered);
        assertTrue(host.service.get().isRegistered);
    }
}
