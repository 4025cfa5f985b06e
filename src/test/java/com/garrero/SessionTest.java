/*
 * Drives the app under Robolectric through its entry and session paths: launching from the
 * launcher icon, logging in by form or with saved credentials, leaving by menu or back press,
 * forced logouts, and the request rules of sendDataToServer. JUnit builds a new instance for each
 * test method, so each test gets its own AppHost, whose app, service and clock back every helper.
 * The helpers read started activities and broadcasts from the shadow application's queues. Calling
 * next empties that queue, so later lookups see only newer intents. Expected texts come from
 * string resources and the StubServer store rather than literals where possible.
 */
package com.garrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elravan.commonlib.ClearActivity;
import com.elravan.commonlib.GenActivity;
import com.draredex.service.ShadowDraredexVoip;
import com.draredex.service.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;

/** Entry and session jobs (jobs.md A1-A8, B16-B18, B21) and the request rules of GenActivity.sendDataToServer (§1.0). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Holds the app, service and clock that every helper and assertion in one test reads and
     * advances.
     */
    AppHost host = new AppHost();

    boolean stoppedBySelf() {
        // Shadow.extract gets the ShadowService behind the running service; isStoppedBySelf turns
        // true once that service has called stopSelf.
        return ((ShadowService) Shadow.extract(host.service.get())).isStoppedBySelf();
    }

    SharedPreferences prefs() {
        // Login state, user name and password are read from this default preferences file under
        // resource-named keys.
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    String str(int id) {
        return host.app.getString(id);
    }

    /** Starts the app from its launcher icon. */
    Activity launcher() {
        return host.launchApp().get();
    }

    /** Drains the started activities; returns the last one of cls, or null. */
    Intent next(Class<?> cls) {
        Intent i, found = null;
        // Pops every queued start, so non-matching intents are discarded as well; a later match
        // overwrites an earlier one. For example, a queue of Login, Home, Login with cls Login
        // returns the third intent and leaves the queue empty.
        while ((i = shadowOf(host.app).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        return found;
    }

    /** Waits for the app's own Timer/Thread work (real time) to start cls on the main looper. */
    Intent awaitStart(Class<?> cls) {
        // The app's work runs on real threads, so the wait is bounded by a 10 s wall-clock
        // deadline; null comes back if cls never starts.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            Intent i = next(cls);
            if (i != null) return i;
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(500);
            // Each pass also moves the host clock 500 ms so delayed work scheduled on it can run,
            // not just work already posted.
            host.advance(500);
        }
        return null;
    }

    /** Logged out: the launcher routes to Login. */
    Login openLogin() {
        Activity gate = launcher();
        // A finishing gate shows it forwarded on instead of staying open, which is the logged-out
        // path.
        assertTrue(gate.isFinishing());
        // The intent the gate started is what launches Login, so Login sees the same extras and
        // flags.
        Login login = host.launch(Login.class, next(Login.class)).get();
        // 2500 ms covers the 2 s delay Login waits before a saved login, so delayed startup work
        // has run before the test interacts.
        host.advance(2500);
        return login;
    }

    void submit(Login login, String phone, String pass) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(phone);
        ((EditText) login.findViewById(R.id.etPass)).setText(pass);
        // The following 500 ms advance lets the request and its reply be handled before callers
        // assert.
        login.findViewById(R.id.btnSubmit).performClick();
        host.advance(500);
    }

    String alert(GenActivity a) {
        // Null means no dialog or a hidden one, which lets tests assert that a step raised
        // nothing; otherwise the text of the txtMsg view.
        return a.dialog != null && a.dialog.isShowing() ? ((TextView) a.dialog.findViewById(R.id.txtMsg)).getText().toString() : null;
    }

    int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Happy path: valid credentials open HomeActivity and store the logged-in flag, the store's
     * authUser and userdata holding the account name; a later launch then stays open and starts no
     * Login.
     */
    @Test
    public void launchGateAndLogin() throws Exception {
        Login login = openLogin();
        assertEquals(View.VISIBLE, visibility(login, R.id.linRegForm));
        submit(login, AppHost.PHONE, AppHost.PASSWORD);
        Intent home = next(HomeActivity.class);
        assertNotNull(home);
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean(str(R.string.MLoggedIn), false));
        JSONObject account = StubServer.store(host.app);
        assertEquals(account.getString("authUser"), prefs().getString(str(R.string.user_name), ""));
        assertTrue(prefs().getString(str(R.string.userdata), "").contains(account.getJSONObject("settings").getString("name")));
        HomeActivity h = host.launch(HomeActivity.class, home).get();
        assertFalse(h.isFinishing());
        // The tab strip's first child holds one view per tab, five in all.
        assertEquals(5, ((ViewGroup) h.tabLayout.getChildAt(0)).getChildCount());
        assertFalse(launcher().isFinishing());
        assertNull(next(Login.class));
    }

    /**
     * Steps depend on order: empty fields, then a 9-digit phone, then an empty phone with a
     * password, then a wrong password. Each alert is checked after its own submit, and a failed
     * login must hide the progress dialog and store no login flag.
     */
    @Test
    public void loginErrors() {
        Login login = openLogin();
        submit(login, "", "");
        assertEquals(str(R.string.login_empty_message), alert(login));
        submit(login, "555010010", AppHost.PASSWORD);
        assertEquals(str(R.string.Invalid_phone), alert(login));
        // Dismissing is needed so the next null check reflects the new submit, not the old dialog
        // still showing.
        login.dialog.dismiss();
        submit(login, "", "1234");
        // An empty phone with a password raises no dialog at all.
        assertNull(alert(login));
        submit(login, AppHost.PHONE, "wrongpass");
        assertEquals("Incorrect password", alert(login));
        assertFalse(login.pdialog.isShowing());
        assertNull(next(HomeActivity.class));
        assertFalse(prefs().getBoolean(str(R.string.MLoggedIn), false));
    }

    /**
     * Seeds the legacy "gplexpbx" preferences with a logged-in flag, userdata and the stub's own
     * token. The launch must then log in without the form and empty that legacy file.
     */
    @Test
    public void autoLoginWithSavedCredentials() throws Exception {
        SharedPreferences old = host.app.getSharedPreferences("gplexpbx", 0);
        old.edit().putBoolean("loggedIn", true).putString("userdata", "{\"did\":\"" + AppHost.PHONE + "\"}")
                .putString("token", StubServer.store(host.app).getString("token")).commit();
        assertTrue(launcher().isFinishing());
        Login login = host.launch(Login.class, next(Login.class)).get(); // the saved login goes out 2 s later
        assertEquals(View.GONE, visibility(login, R.id.linRegForm));
        assertEquals(View.VISIBLE, visibility(login, R.id.linProgress));
        // awaitStart is used because the saved login completes through the app's own timer and
        // thread work in real time.
        assertNotNull(awaitStart(HomeActivity.class));
        assertTrue(prefs().getBoolean(str(R.string.MLoggedIn), false));
        assertTrue(old.getAll().isEmpty());
    }

    /**
     * Each click of showPass flips etPass between the visible-password type and text with the
     * password variation; both exact values are asserted.
     */
    @Test
    public void showHidePassword() {
        Login login = openLogin();
        CheckBox show = login.findViewById(R.id.showPass);
        EditText pass = login.findViewById(R.id.etPass);
        show.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pass.getInputType());
        show.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
    }

    @Test
    public void helpLinkOpensHelpPage() {
        Login login = openLogin();
        // Drains pending starts so the next started activity can only come from the help click.
        next(Login.class);
        login.findViewById(R.id.txtHelp).performClick();
        Intent i = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(str(R.string.helppage), i.getDataString());
    }

    /**
     * A "msg" extra on Login's intent shows an AlertDialog titled app_name; its positive button
     * only dismisses it and leaves Login open.
     */
    @Test
    public void messageHandedToLogin() {
        Login login = host.launch(Login.class, new Intent(host.app, Login.class).putExtra("msg", "Session ended")).get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Session ended", shadowOf(d).getMessage().toString());
        assertEquals(str(R.string.app_name), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.advance(500);
        assertFalse(d.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backOnLoginExits() {
        Login login = openLogin();
        login.onBackPressed();
        assertTrue(stoppedBySelf());
        // The service stops at once, but ClearActivity starts later from background work, so
        // nothing is queued yet and the test must wait.
        assertNull(next(ClearActivity.class));
        Intent clear = awaitStart(ClearActivity.class);
        // The exact flag set is required: new task, excluded from recents, old task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                clear.getFlags());
        assertTrue(login.isFinishing());
    }

    /** Log Off -> "Remember Password" dialog -> OK; the app exits through ClearActivity. */
    void exitFromHome(HomeActivity home, boolean remember) {
        shadowOf(home).clickMenuItem(R.id.action_logoff);
        // The confirmation dialog must show its checkbox with the "Remember Password" label before
        // OK is pressed.
        CheckBox chk = home.dialog.findViewById(R.id.chkConfirmation);
        assertEquals(View.VISIBLE, chk.getVisibility());
        assertEquals("Remember Password", chk.getText().toString());
        // This choice decides whether the next launch skips Login, as
        // exitFromHomeWithAndWithoutRememberPassword shows.
        chk.setChecked(remember);
        home.dialog.findViewById(R.id.btn_answer).performClick();
        assertNotNull(awaitStart(ClearActivity.class));
        assertTrue(home.isFinishing());
    }

    /**
     * Leaving with the password remembered unregisters and stops the service, sets MSettingChanged
     * and lets the next launch open HomeActivity directly. Leaving again without it sends the
     * launch to Login.
     */
    @Test
    public void exitFromHomeWithAndWithoutRememberPassword() {
        exitFromHome(host.login().get(), true);
        assertFalse(host.service.get().isRegistered);
        assertTrue(stoppedBySelf());
        assertTrue(prefs().getBoolean(str(R.string.MSettingChanged), false));
        // This launch stays open, which is why it can be cast to HomeActivity below.
        Activity again = launcher();
        assertFalse(again.isFinishing());
        exitFromHome((HomeActivity) again, false);
        assertTrue(launcher().isFinishing());
        assertNotNull(next(Login.class));
    }

    @Test
    public void crashReportOffer() throws Exception {
        // The exception is thrown on another thread so the test thread survives while the app's
        // uncaught handler writes crashreport.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom on last run");
        });
        t.start();
        t.join();
        assertTrue(prefs().getString("crashreport", "").contains("boom on last run"));
        Login login = openLogin();
        assertEquals("The application crashed on last run,send report?", alert(login));
        assertEquals("", prefs().getString("crashreport", ""));
        // Drains the queue so the next started intent is the one fired by the dialog's button.
        next(Login.class);
        login.dialog.findViewById(R.id.btn_answer).performClick();
        // The started intent carries the mail intent under EXTRA_INTENT; it must be a mailto
        // SENDTO whose text holds the crash message.
        Intent mail = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom on last run"));
    }

    void assertLoggedOut(HomeActivity home) {
        host.advance(500);
        assertTrue(home.isFinishing());
        assertNotNull(next(Login.class));
        // A default of true makes a missing key fail too, so the flag must be stored as false.
        assertFalse(prefs().getBoolean(str(R.string.MLoggedIn), true));
        // Defaults of "x" make missing keys fail, so only blanked values pass.
        assertEquals("", prefs().getString(str(R.string.user_name), "x"));
        assertEquals("", prefs().getString(str(R.string.password), "x"));
    }

    /** Logs in and opens the Speed dial tab, which caches the server's list. */
    HomeActivity loginToSpeedDial() {
        HomeActivity home = host.login().get();
        ((ViewGroup) home.tabLayout.getChildAt(0)).getChildAt(4).performClick();
        // One second lets the Speed dial tab fetch and show the server's list.
        host.advance(1000);
        SpeedDialFragment f = ListsTest.Screen.find(home.getSupportFragmentManager().getFragments(), SpeedDialFragment.class);
        assertTrue(ListsTest.names(f.speedList).contains("Customer Care"));
        return home;
    }

    /** Each forced logout (the engine's 401, a logout push, a NOTFOUND reply); the next login lists the speed dials. */
    @Test
    public void forcedLogout() throws Exception {
        HomeActivity home = loginToSpeedDial();
        String authPass = StubServer.store(host.app).getString("authPass");
        // Changing authPass in the stub store makes the next registration fail, which forces the
        // first logout.
        StubServer.store(host.app).put("authPass", "revoked");
        host.service.get().sendRegistrationRequest();
        assertLoggedOut(home);
        // The real password is restored so the next login can succeed.
        StubServer.store(host.app).put("authPass", authPass);
        home = loginToSpeedDial();
        // Builds a notify push whose Data text carries the logout event.
        String push = new JSONObject().put(str(R.string.METHOD), str(R.string.METHOD_NOTIFY))
                .put("Data", "x:1," + str(R.string.EVENT) + ":" + str(R.string.METHOD_LOGOUT)).toString();
        // The packed push is fired through the voip shadow with the same 212 that was used to pack
        // it.
        ShadowDraredexVoip.fire(212, ShadowDraredexVoip.pack(push, 212), "", 0);
        assertLoggedOut(home);
        home = loginToSpeedDial();
        // A message whose MResCode is Res_NotFound is the third logout trigger.
        host.app.sendBroadcast(new Intent(str(R.string.ACTION_GSLMESSAGE)).putExtra(str(R.string.GSLMESSAGE),
                "{\"" + str(R.string.MResCode) + "\":\"" + str(R.string.Res_NotFound) + "\"}"));
        assertLoggedOut(home);
        // A final successful login shows the app recovers after all three logouts.
        loginToSpeedDial();
    }

    /**
     * An ACTION_GSLUPDATEDATA broadcast with count "7" shows "7" in the first tab's tabtext.
     */
    @Test
    public void tabBadge() {
        HomeActivity home = host.login().get();
        host.app.sendBroadcast(new Intent(str(R.string.ACTION_GSLUPDATEDATA)).putExtra("count", "7"));
        host.advance(500);
        View tab0 = ((ViewGroup) home.tabLayout.getChildAt(0)).getChildAt(0);
        assertEquals("7", ((TextView) tab0.findViewById(R.id.tabtext)).getText().toString());
    }

    /**
     * Destroying HomeActivity while logged in must post notification 3 and set the service's
     * stopSelf field.
     */
    @Test
    public void homeClosedWhileLoggedIn() {
        ActivityController<HomeActivity> c = host.login();
        c.pause().stop().destroy();
        Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
        assertEquals(str(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(str(R.string.ready_for_call), n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping that notification must reopen HomeActivity, as its saved pending intent shows.
        assertEquals(HomeActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(host.service.get().stopSelf);
    }

    /**
     * Only the password varies between requests, so each timeout broadcast can be traced to its
     * request through MPASS.
     */
    HashMap<String, String> loginRequest(String pass) {
        HashMap<String, String> m = new HashMap<>();
        m.put(str(R.string.METHOD), str(R.string.MLogin));
        m.put(str(R.string.MUSER), AppHost.PHONE);
        m.put(str(R.string.MPASS), pass);
        return m;
    }

    Intent timeoutBroadcast() {
        Intent found = null;
        for (Intent i : shadowOf(host.app).getBroadcastIntents())
            if (i.getBooleanExtra(str(R.string.ActionTimeOut), false)) found = i;
        return found;
    }

    @Test
    public void sendDataToServerRules() {
        Login login = openLogin();
        // Flag 1 is the PBX channel, not set up in this app: the engine drops it and the request times out.
        assertTrue(login.sendDataToServer(loginRequest("pbx"), 1).matches("\\d{4}"));
        // While the "pbx" request is pending, a second request is refused with "-2".
        assertEquals("-2", login.sendDataToServer(loginRequest("second")));
        // At 5.5 s nothing has fired; by 6.5 s the timeout broadcast exists, so the timeout falls
        // in between.
        host.advance(5500);
        assertNull(timeoutBroadcast());
        host.advance(1000);
        Intent t = timeoutBroadcast();
        // The timeout broadcast goes out on ACTION_GSLFRAGMESSAGE, repeats the original request's
        // fields and raises the reqtimeout alert.
        assertEquals(str(R.string.ACTION_GSLFRAGMESSAGE), t.getAction());
        assertEquals("pbx", t.getStringExtra(str(R.string.MPASS)));
        assertEquals(str(R.string.reqtimeout), alert(login));

        // A 3000-character password pushes the request past the size limit, giving "-1" and the
        // MSG_TOO_LONG alert.
        HashMap<String, String> big = loginRequest(new String(new char[3000]).replace('\0', '1'));
        assertEquals("-1", login.sendDataToServer(big));
        assertEquals(str(R.string.MSG_TOO_LONG), alert(login));

        // Clearing the active network and broadcasting the change makes the app see itself as
        // offline.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.advance(500);
        // Clearing old broadcasts keeps the earlier "pbx" timeout from matching below.
        shadowOf(host.app).clearBroadcastIntents();
        assertTrue(login.sendDataToServer(loginRequest("offline")).matches("\\d{4}"));
        // Offline, the request still gets a four-digit id, and pumping delivers its failure as a
        // timeout broadcast for "offline" with the no_network_details alert.
        host.pump();
        assertEquals("offline", timeoutBroadcast().getStringExtra(str(R.string.MPASS)));
        assertEquals(str(R.string.no_network_details), alert(login));
    }
}
