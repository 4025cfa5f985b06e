/*
 * Gives activities a fixed creation order: colour the status bar, call super.onCreate, create the
 * GslHelper logger, run the subclass's setupViews, then the afterCreate hook. A
 * GenActivityReceiver routes broadcasts into handleIntent and re-sends them through
 * broadcastIntent. onDestroy unregisters that receiver and ignores any failure.
 */
package com.elravan.commonlib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseGenActivity extends android.support.v7.app.AppCompatActivity {

    public GslHelper logHelper;

    public boolean finished = false;
    public String lastMessage = "";

    public static String senderId = "YOUR_GCM_SENDER_ID";

    private BroadcastReceiver messageReceiver = new GenActivityReceiver(this);

    public void afterCreate() {
    }


    public abstract void handleIntent(Intent intent);

    public abstract void setupViews(Bundle savedInstanceState);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        configureStatusBar();
        super.onCreate(savedInstanceState);

        // The logger is created before setupViews so that subclasses, onActivityResult and the
        // receiver can all log through a non-null logHelper.
        logHelper = new GslHelper(this);

        setupViews(savedInstanceState);

        afterCreate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        logHelper.log("onactivity result genactivity");

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @SuppressLint("NewApi")
    public void configureStatusBar() {
        // The status bar colour is applied only on API 21 and above; older versions keep the
        // theme's default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(ColorRes.primary_dark));
        }
    }

    @Override
    protected void onDestroy() {

        try {
            // Exceptions are swallowed so that super.onDestroy is always reached, even when the
            // receiver was never registered.
            unregisterMessageReceiver();
        } catch (Exception ex) {

        }

        super.onDestroy();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        // A restart replaces the logger with a fresh GslHelper bound to this activity.
        logHelper = new GslHelper(this);
    }

    protected void broadcastIntent(Intent intent) {

        // The copy carries every extra of the incoming intent under the app's message action, and
        // stores the original action under the GSLFRAGACTION key so that listeners can still tell
        // which action it was.
        Intent broadcast = new Intent(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE));
        broadcast.putExtras(intent);

        broadcast.putExtra(getString(AppResourceIds.GSLFRAGACTION), intent.getAction());

        sendBroadcast(broadcast);
    }

    public void unregisterMessageReceiver() {
        try {
            unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
        }
    }

}
