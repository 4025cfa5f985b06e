/*
 * Robolectric tests of the DraredexVoip service and of the receivers, alarms and push paths that
 * start it. Each test logs in through AppHost and keeps the resulting service as svc. It then
 * feeds that service starts, broadcasts, alarms or raw engine callbacks, and checks prefs,
 * broadcasts, StubServer's store and the service's own fields. Engine messages arrive as code 212
 * with a packed body. The last tests work on that format directly: fragment reassembly keyed by
 * 4-digit sequence numbers, the sequence wrap, and trimCode.
 */
package com.draredex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;
import com.garrero.AppHost;
import com.garrero.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/** The service DraredexVoip and its entry points (jobs N1-N9), and the message rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    AppHost host;
    DraredexVoip svc;

    @Before
    public void login() {
        DraredexVoip.in_call = 0;
        host = new AppHost();
        host.login();
        // The instance built during login; tests that call restart compare the new service against
        // it.
        svc = host.service.get();
    }

    /** in_call is static: a call left on would stop the next test's registration. */
    @After
    public void noCallLeft() {
        DraredexVoip.in_call = 0;
    }

    String str(int id) {
        return host.app.getString(id);
    }

    /** The device restarts the process: a new host, no service yet; the account stays logged in. */
    AppHost restart() {
        host = new AppHost();
        return host;
    }

    boolean broadcast(int action) {
        // Looks at every broadcast sent since the test began, or since the last clear, not just
        // the latest one.
        return shadowOf(host.app).getBroadcastIntents().stream().anyMatch(i -> str(action).equals(i.getAction()));
    }

    Intent nextService() {
        // peek leaves the intent queued, so a following pump still delivers it to the service.
        return shadowOf(host.app).peekNextStartedService();
    }

    /** An unsolicited server message (212 without a result code), as the engine delivers it. */
    void push(String event) throws Exception {
        // Data is a comma-separated list of key:value pairs; the leading x:1 pair puts EVENT
        // second.
        String json = new JSONObject().put(str(R.string.METHOD), str(R.string.METHOD_NOTIFY))
                .put("Data", "x:1," + str(R.string.EVENT) + ":" + event).toString();
        ShadowDraredexVoip.fire(212, ShadowDraredexVoip.pack(json, 212), "", 0);
        // 500 ms gives the service time to act on the push and to deliver any service starts it
        // makes.
        host.advance(500);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }

    ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return a;
        throw new AssertionError("no alarm for " + receiver);
    }

    void fire(Class<?> receiver) {
        alarms().fireAlarm(alarm(receiver));
        // Firing only sends the PendingIntent; idling the main looper then runs the receiver.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startCommandRegistersAndStopCommandStops() {
        // restart clears the service reference, so pump must build a new instance, which
        // assertNotSame proves.
        restart().app.startService(new Intent(host.app, DraredexVoip.class));
        host.pump();
        DraredexVoip fresh = host.service.get();
        assertNotSame(svc, fresh);
        // BNAME, regStatus and isRegistered are all set by the fresh instance's successful
        // registration.
        assertEquals("Stub Telecom", GslHelper.prefs.getString("BNAME", ""));
        assertTrue(fresh.isRegistered);
        assertTrue(GslHelper.prefs.getBoolean("regStatus", false));
        assertFalse(shadowOf(fresh).isStoppedBySelf());
        // The stop extra makes the running instance call stopSelf.
        host.app.startService(new Intent(host.app, DraredexVoip.class).putExtra("stop", true));
        host.pump();
        assertTrue(shadowOf(fresh).isStoppedBySelf());
    }

    @Test
    public void unknownCredentialsLogOut() throws Exception {
        restart();
        // A changed authPass in the server's store makes the saved credentials fail. That must log
        // out: a logout broadcast, a cleared MLoggedIn and a self-stop.
        StubServer.store(host.app).put("authPass", "revoked");
        host.app.startService(new Intent(host.app, DraredexVoip.class));
        host.pump();
        assertFalse(host.service.get().isRegistered);
        assertTrue(broadcast(R.string.ACTION_LOGOUT));
        assertFalse(GslHelper.prefs.getBoolean(str(R.string.MLoggedIn), true));
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenLoggedIn() {
        restart().app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // peek keeps the start queued for the pump that follows.
        assertTrue(nextService().getBooleanExtra("isBoot", false));
        host.pump();
        assertTrue(host.service.get().isRegistered);

        // Clearing the login flag in prefs is enough: the same boot broadcast now starts nothing.
        // The earlier pump emptied the queue, so null means no new start.
        GslHelper.editor.putBoolean(str(R.string.MLoggedIn), false).commit();
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(nextService());
    }

    @Test
    public void watchdogAndHeartbeatAlarmsRestartAndPingTheService() {
        // The watchdog alarm restarts the service as a boot would. The heartbeat alarm pings it
        // (GCMPING), sends natbroadcast and schedules itself again.
        fire(DraredexCustomAlarm.class);
        assertTrue(nextService().getBooleanExtra("isBoot", false));
        host.pump();
        fire(DraredexAlarmReceiver.class);
        assertTrue(nextService().getBooleanExtra("GCMPING", false));
        assertTrue(broadcast(R.string.natbroadcast));
        // The next heartbeat must fall 27 to 28 s ahead: 27500 ms passes, while 26900 or 28100
        // would fail.
        long in = alarm(DraredexAlarmReceiver.class).triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 27000 && in <= 28000);
    }

    @Test
    public void gcmRegistrationIdIsStoredAndSentToTheServer() throws Exception {
        String id = GslHelper.prefs.getString(str(R.string.GCM_REG_ID), "");
        // Registration ran during login, and the stored id must match what the service sent to the
        // server as pushid.
        assertTrue(id.startsWith("stub-"));
        assertEquals(id, StubServer.store(host.app).getString("pushid"));
    }

    @Test
    public void incomingCallPushRingsThroughTheService() throws Exception {
        String call = new JSONObject().put(str(R.string.fType), str(R.string.valCall)).put("SW_ID", "0").put("ID", "push1")
                .put("CLI", "5550100124").put("User", "5550100124").put("CNAME", "Pat").put("RTT", "30").toString();
        // The broadcast carries the app's package as its category so that it reaches the app's
        // receiver, which starts GcmIntentService.
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
                .putExtra("message", call));
        ShadowLooper.idleMainLooper();
        Intent wakeful = shadowOf(host.app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), wakeful.getComponent().getClassName());
        // The IntentService is built and onHandleIntent is called directly, so the push is handled
        // on the test thread. That handling starts DraredexVoip with ExtraIncoming "Y".
        Robolectric.buildService(GcmIntentService.class, wakeful).create().get().onHandleIntent(wakeful);
        assertEquals("Y", nextService().getStringExtra(str(R.string.ExtraIncoming)));
        // The start reaches the existing instance, so svc itself shows the push's ID as callId and
        // in_call set to 1.
        host.pump();
        Intent screen = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CommonCallControl.class.getName(), screen.getComponent().getClassName());
        assertEquals("5550100124", screen.getStringExtra("num"));
        assertEquals("Pat", screen.getStringExtra("name"));
        assertEquals("push1", svc.callId);
        assertEquals(1, DraredexVoip.in_call);
    }

    @Test
    public void serverPushesSyncNotifyAndLogOut() throws Exception {
        // Each step changes the server's store first. It then checks that the matching event
        // pulled the change into prefs or sent the expected broadcast.
        StubServer.store(host.app).getJSONObject("settings").put("name", "Alex Renamed");
        push(str(R.string.METHOD_SYNC));
        assertEquals("Alex Renamed", new JSONObject(GslHelper.prefs.getString("userdata", "")).getString("name"));

        StubServer.store(host.app).getJSONArray("speed").put(new JSONObject().put("speed_key", "7").put("name", "Kim").put("number", "5550100777"));
        push(str(R.string.METHOD_SPEEDSYNC));
        assertTrue(broadcast(R.string.ActionSpeedDialSync));
        assertTrue(GslHelper.prefs.getString("speeddata", "").contains("5550100777"));

        push(str(R.string.NotifyVm));
        assertTrue(broadcast(R.string.ActionUpdateVM));
        push(str(R.string.NotifyMC));
        assertTrue(broadcast(R.string.ActionUpdateMC));
        // None of the earlier pushes may log out. Only METHOD_LOGOUT does, clearing MLoggedIn and
        // stopping the service.
        assertFalse(broadcast(R.string.ACTION_LOGOUT));

        push(str(R.string.METHOD_LOGOUT));
        assertTrue(broadcast(R.string.ACTION_LOGOUT));
        assertFalse(GslHelper.prefs.getBoolean(str(R.string.MLoggedIn), true));
        assertTrue(shadowOf(svc).isStoppedBySelf());
    }

    /** A reply fragment: packed part, total, index, 4-digit sequence, "~"; the part varied (JSON whitespace) until no "212" shows. */
    String fragment(String part, int total, int index, int seq) {
        for (String pad = "";; pad += " ") {
            // For example, total 3, index 2 and seq 5000 append "325000~". trimCode strips "212"
            // wherever it appears, so a "212" inside the packed part would be lost. Padding with
            // spaces changes the packing without changing the JSON.
            String f = svc.gslHelper.packMessage(part + pad) + total + index + seq + "~";
            if (!f.contains("212")) return f;
        }
    }

    String lastReply() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // Newest first, so the latest GSLMESSAGE broadcast wins; null if none was sent since the
        // clear.
        for (int i = sent.size() - 1; i >= 0; i--)
            if (str(R.string.ACTION_GSLMESSAGE).equals(sent.get(i).getAction())) return sent.get(i).getStringExtra(str(R.string.GSLMESSAGE));
        return null;
    }

    @Test
    public void fragmentedRepliesAreJoinedInAnyOrder() throws Exception {
        HashMap<String, String> req = new HashMap<>();
        req.put(str(R.string.METHOD), str(R.string.MProfile));
        // Sequence 5000 is recorded as a pending profile request, so the reply can be matched to
        // it.
        svc.messageReqList.put("5000", req);
        String json = new JSONObject().put(str(R.string.MSEQ), "5000").put(str(R.string.MResCode), str(R.string.Res_Ok))
                .put("email", "alex@example.com").toString();
        // cut and cut2 sit just after the first and last commas. They split the JSON into three
        // parts that, joined in index order, give it back unchanged.
        int cut = json.indexOf(',') + 1, cut2 = json.lastIndexOf(',') + 1;
        shadowOf(host.app).clearBroadcastIntents();
        // Part 3 and then part 1 arrive first, and while two of three are held no reply is
        // broadcast. Part 2 completes the set, and the joined JSON is broadcast.
        svc.callBack(("212" + fragment(json.substring(cut2), 3, 3, 5000)).getBytes(), 212, 0, new byte[0], 0);
        svc.callBack(("212" + fragment(json.substring(0, cut), 3, 1, 5000)).getBytes(), 212, 0, new byte[0], 0);
        assertNull(lastReply());
        svc.callBack(("212" + fragment(json.substring(cut, cut2), 3, 2, 5000)).getBytes(), 212, 0, new byte[0], 0);
        assertEquals(json, new JSONObject(lastReply()).toString());

        String late = json.replace("5000", "5001"); // its request is no longer recorded
        // A whole, unfragmented reply is broadcast even though no request for 5001 is recorded.
        ShadowDraredexVoip.fire(212, ShadowDraredexVoip.pack(late, 212), "", 0);
        assertEquals(late, new JSONObject(lastReply()).toString());
    }

    @Test
    public void sequenceNumbersWrapFrom9999To1000AndRepliesFindTheirRequest() {
        HashMap<String, String> req = new HashMap<>();
        req.put(str(R.string.MUSER), GslHelper.prefs.getString(str(R.string.user_name), ""));
        req.put("PIN", GslHelper.prefs.getString(str(R.string.auth_id), ""));
        req.put(str(R.string.METHOD), str(R.string.MProfile));
        // Cleared first so that the final check proves the ping send recorded the time.
        GslHelper.editor.remove(str(R.string.LASTGCMPINGTIME)).commit();
        svc.reqSeqval = 9998;
        // The first send gets a copy, because the same map is afterwards changed into a ping.
        assertEquals(9998, svc.sendDataToServer(new HashMap<>(req)));
        req.put(str(R.string.METHOD), str(AppResourceIds.MPing));
        // After 9998 the next number issued is 1000, and the counter then holds 1001, keeping
        // sequences at four digits.
        assertEquals(1000, svc.sendDataToServer(req));
        assertEquals(1001, svc.reqSeqval);
        host.advance(500);
        assertTrue(GslHelper.prefs.getLong(str(R.string.LASTGCMPINGTIME), 0) > 0);
    }

    @Test
    public void trimCodeStripsTheCodeEverywhere() {
        // The code is removed from the front (201) and from the end (212), and text without it is
        // returned as it is.
        assertEquals("Registered|||1.00|300|0", svc.trimCode(201, "201Registered|||1.00|300|0"));
        assertEquals("Call Ended", svc.trimCode(900, "Call Ended"));
        assertEquals("ab", svc.trimCode(212, "ab212"));
    }
}
