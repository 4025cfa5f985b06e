/*
 * Launches the app as its launcher intent would, follows the gate activity into Login, lets 2.5 s
 * of scheduled work run, then logs in through AppHost and saves a PNG of each screen. save draws
 * an activity's decor view into a bitmap and writes it to the directory named by the screens.dir
 * system property.
 */
package com.garrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric as the device runs the app from its launcher intent, with the stand-ins of stubs/,
 * and saves what each screen shows under target/screens/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity gate = host.launchApp().get();
        // The gate starts Login by intent instead of showing it, so the test takes that intent
        // from the gate's shadow and launches Login with it; getNextStartedActivity removes the
        // intent it returns.
        Activity login = host.launch(Login.class, shadowOf(gate).getNextStartedActivity()).get();
        host.advance(2500);
        save(login, "1-login");
        Activity home = host.login().get();
        save(home, "2-home");
    }

    static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Width and height come from the last layout pass, and createBitmap throws on a zero size,
        // so save only works on an activity that has been shown and laid out.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png"));
    }
}
