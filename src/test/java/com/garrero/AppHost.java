/*
 * Test harness that plays the device for the app under Robolectric. The constructor resets the
 * static stub state and installs the package signature, the contacts provider and a delayed
 * AsyncTask executor. startService and pump deliver the app's service starts to one DraredexVoip.
 * launch, login and advance build screens and move the clock in 500 ms slices, pumping service
 * starts after each slice. Tests create one AppHost per login and simulate a restart by creating
 * another.
 */
package com.garrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.draredex.service.DraredexVoip;
import com.draredex.service.ShadowDraredexVoip;
import com.draredex.service.StubContactsProvider;
import com.draredex.service.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** Robolectric as the device: it runs the service that the app starts and binds, and hands the app its signature. */
public class AppHost {

    /** A self-signed test certificate (DER, hex): the signature the device reports for the app. */
    static final String CERT = "308201373081dda00302010202082f1d1ff016103a10300a06082a8648ce3d040302300f310d300b06035504031304546573"
            + "743020170d3236313231363037313835365a180f32313236313132323037313835365a300f310d300b060355040313045465"
            + "73743059301306072a8648ce3d020106082a8648ce3d0301070342000494c72091197b580140df7d1863683b324153a045a7"
            + "6de43233e9bfd12eed50ab0bdaa661c79aa6265c59be0e1303d4d493255da214060fe3366df8129abd32a0a321301f301d06"
            + "03551d0e041604148f6753bfcab39e9cc8d6682161269bccde1facbb300a06082a8648ce3d0403020349003046022100f0e0"
            + "357287af0855a333b463021bedde8940fd8dd5419d6e42188f8a7387d45e022100ea7f98a4781f6030ce5bd40ce7635605a3a60a334c5305287377e962935f4ad5";

    public static final String PHONE = "5550100100", PASSWORD = "stubpass1";

    /**
     * Robolectric's single application for the whole test, so prefs and databases outlive a new
     * AppHost. This is how restart keeps the account logged in.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first startService; from then on every start and bind reaches this one
     * instance.
     */
    public ServiceController<DraredexVoip> service;

    public AppHost() {
        // Static stub state is reset so that no earlier test or host carries server data, engine
        // calls or the call flag into this one.
        StubServer.reset();
        ShadowDraredexVoip.reset();
        DraredexVoip.in_call = 0;
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The package manager now reports this single certificate as the app's signature.
        info.signatures = new Signature[] { new Signature(CERT) };
        // Background work (GCM registration, database set-up) takes a second, as on a device, and runs in order.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Handler(Looper.getMainLooper()).postDelayed(r, 1000));
        // Registered for the contacts authority; a test can register another provider afterwards
        // to replace it.
        Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Starts the service the way the system would on the app's startService/bindService. */
    public void startService() {
        if (service == null) {
            service = Robolectric.buildService(DraredexVoip.class).create();
            // Maps the service's component to the binder from onBind, so the app's bindService
            // calls connect to this instance.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DraredexVoip.class),
                    service.get().onBind(new Intent()));
        }
    }

    /** Delivers every pending startService intent to the service, then runs the main looper. */
    public void pump() {
        Intent i;
        // getNextStartedService removes each intent, so the loop ends once the queue is empty.
        // Starts queued while an intent is being handled are delivered in the same loop.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            startService();
            // Every start is delivered with flags 0 and start id 1.
            service.withIntent(i).startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Logs in through the Login screen with the stand-in server's account and opens Home. Screens that finish
     * are destroyed, as on a device; it returns once Home's first delayed tab change (1.5 s) has run.
     */
    public ActivityController<HomeActivity> login() {
        ActivityController<HomeActivity> gate = launchApp();
        // The launcher screen opens Login; the gate screen is then taken through pause, stop and
        // destroy.
        ActivityController<Login> login = launch(Login.class, shadowOf(gate.get()).getNextStartedActivity());
        gate.pause().stop().destroy();
        // 2500 ms covers the 1 s delay of background tasks queued at launch before the form is
        // used.
        advance(2500);
        ((EditText) login.get().findViewById(R.id.etEmail)).setText(PHONE);
        ((EditText) login.get().findViewById(R.id.etPass)).setText(PASSWORD);
        login.get().findViewById(R.id.btnSubmit).performClick();
        // 2000 ms lets the login request complete and Home be started.
        advance(2000);
        ActivityController<HomeActivity> home = launch(HomeActivity.class, shadowOf(login.get()).getNextStartedActivity());
        login.pause().stop().destroy();
        advance(2500);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return home;
    }

    /** Opens the app from its launcher icon. */
    public ActivityController<HomeActivity> launchApp() {
        return launch(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        startService();
        // setup takes the activity through create, start, resume and visible. The pump that
        // follows delivers any service start made along the way.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        pump();
        return c;
    }

    /** Runs the clock forward, delivering service starts on the way. */
    public void advance(long ms) {
        // Time moves in 500 ms steps and is rounded up: advance(1500) runs three slices, and
        // advance(700) runs two (1000 ms).
        for (long t = 0; t < ms; t += 500) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            pump();
        }
    }
}
