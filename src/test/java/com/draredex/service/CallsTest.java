/*
 * Robolectric tests that drive the call screen CommonCallControl end to end. Each test logs in
 * through AppHost, then starts a call in one of two ways: typing on Home's dial pad (dial,
 * connected) or having the engine shadow ring (ring). It then works the screen's controls and
 * checks its labels, icons, the engine shadow, the audio manager and the calllog table. Time moves
 * only through host.advance in 500 ms slices, so status changes are asserted after fixed advances.
 * Work the app does on real threads is waited for with await.
 */
package com.draredex.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravan.commonlib.GslHelper;
import com.garrero.AppHost;
import com.garrero.HomeActivity;
import com.garrero.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The call screen (jobs C1-C3): outgoing and incoming calls, the call log they leave, and the in-call controls. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    static final String SAM = "5550100123";
    /**
     * Indexed by digit value: for '5', c - '0' is 5 and selects R.id.p5. dial therefore accepts
     * only strings of the digits 0-9.
     */
    static final int[] KEYS = { R.id.p0, R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5, R.id.p6, R.id.p7, R.id.p8, R.id.p9 };

    AppHost host;
    HomeActivity home;

    @Before
    public void login() {
        DraredexVoip.in_call = 0;
        host = new AppHost();
        // Registered before login so that name lookups for SAM resolve. The screens then show this
        // contact name even when the engine supplies a different one.
        StubContactsProvider.add("Sam Example", SAM);
        home = host.login().get();
    }

    /** in_call is static: a call left on would stop the next test's registration. */
    @After
    public void noCallLeft() {
        DraredexVoip.in_call = 0;
    }

    /** Types the number on the Home dial pad, presses call and opens the call screen that starts. */
    CommonCallControl dial(String number) {
        for (char c : number.toCharArray()) home.findViewById(KEYS[c - '0']).performClick();
        home.findViewById(R.id.paction).performClick();
        // The call button starts the call screen through an intent. The test reads that intent,
        // checks that its dialnum extra carries the typed number, and launches the screen from it
        // itself.
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(number, started.getStringExtra("dialnum"));
        // launch builds the activity and pumps, so the service receives any start the screen makes
        // while it is created.
        return host.launch(CommonCallControl.class, started).get();
    }

    CommonCallControl connected() {
        CommonCallControl call = dial(SAM);
        // The outgoing call shows Trying at 0 ms and Ringing after 500, and it connects at 1500.
        // The chronometer exists only once the call is connected.
        host.advance(1500);
        assertNotNull(call.findViewById(R.id.chronometer));
        return call;
    }

    /** The engine rings; the service opens the incoming call screen. */
    CommonCallControl ring() {
        ShadowDraredexVoip.ring(SAM, "Sam");
        // 500 ms lets the service react to the ring and start the screen. The Incoming extra marks
        // that intent as an incoming call.
        host.advance(500);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("Incoming", false));
        return host.launch(CommonCallControl.class, started).get();
    }

    static View byText(View v, String text) {
        // Depth-first search that returns the first TextView whose characters equal text;
        // contentEquals makes styled text match too. It returns null when nothing matches, and
        // click then fails with a NullPointerException.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = byText(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    static void click(CommonCallControl call, String text) {
        byText(call.getWindow().getDecorView(), text).performClick();
    }

    static String text(CommonCallControl call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    static int icon(CommonCallControl call, int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so icon
        // states can be compared with R.drawable ids.
        return shadowOf(((ImageView) call.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The rows of the call log: "number|name|type|duration". */
    String callLog() {
        StringBuilder b = new StringBuilder();
        // Reads the app's gtalkpbx database directly, in the table's own row order. Tests that
        // expect a single row compare the whole string.
        try (Cursor c = host.app.openOrCreateDatabase("gtalkpbx", Context.MODE_PRIVATE, null)
                .rawQuery("select number, name, type, duration from calllog", null)) {
            while (c.moveToNext()) b.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2))
                    .append('|').append(c.getString(3)).append('\n');
        }
        return b.toString();
    }

    /** The call screen and the service end calls on their own timers and threads (real time): wait for them. */
    void await(BooleanSupplier done) {
        // 10_000_000_000 ns is 10 s of wall time, not of the Robolectric clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // yield lets the app's own threads run; idling the main looper then runs whatever they
            // posted back.
            Thread.yield();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void outgoingCallShowsProgressConnectsAndIsLoggedOnHangUp() {
        CommonCallControl call = dial(SAM);
        // Before connecting, the number field shows the contact name and number on two lines; once
        // connected it shows the bare number.
        assertEquals("Sam Example\n" + SAM, text(call, R.id.txtNumber));
        assertEquals("Trying", text(call, R.id.txtStatus));
        host.advance(500);
        assertEquals("Ringing", text(call, R.id.txtStatus));
        host.advance(1000);
        assertEquals(SAM, text(call, R.id.txtNumber));
        // The call connected at 1500 ms, so 2000 ms more gives the 00:00:02 duration shown after
        // hanging up.
        host.advance(2000);
        click(call, "End call");
        assertEquals("Duration : 00:00:02", text(call, R.id.textView1));
        // Type 0 marks an outgoing call. The regex rewrites the trailing duration column to 0, so
        // the row matches whatever duration was stored.
        assertEquals(SAM + "|Sam Example|0|0\n", callLog().replaceAll("\\|\\d+\n", "|0\n"));
        // The engine call ends and audio focus is released on other threads, so both are awaited.
        // The abandoned listener must be the very one the service registered.
        await(() -> ShadowDraredexVoip.call == null);
        DraredexVoip voip = host.service.get();
        await(() -> shadowOf(voip.audioManager).getLastAbandonedAudioFocusListener() == voip.onAudioFocusListener);
    }

    /** The contacts provider while READ_CONTACTS is not granted. */
    public static class DeniedContacts extends StubContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query throws, as the provider does while the permission is missing. The call
            // must still progress to Ringing.
            throw new SecurityException("Permission Denial: READ_CONTACTS");
        }
    }

    @Test
    public void callScreenFollowsTheCallWithoutContactsAccess() {
        Robolectric.setupContentProvider(DeniedContacts.class, ContactsContract.AUTHORITY);
        CommonCallControl call = dial(SAM);
        host.advance(500);
        assertEquals("Ringing", text(call, R.id.txtStatus));
    }

    @Test
    public void incomingCallAnswered() {
        CommonCallControl call = ring();
        assertNotNull(call.findViewById(R.id.txtShimmer));
        // The engine rang with a different name, but the status shows the name from the contacts
        // provider.
        assertEquals("Sam Example", text(call, R.id.txtStatus));
        assertEquals(SAM, text(call, R.id.txtNumber));
        call.findViewById(R.id.btn_ans).performClick();
        // pump delivers pending service starts and runs the main looper, so the answer has reached
        // the engine shadow before answered is checked.
        host.pump();
        assertTrue(ShadowDraredexVoip.answered);
        assertNotNull(call.findViewById(R.id.chronometer));
        click(call, "End call");
        assertNotNull(call.findViewById(R.id.textView1));
        // Type 1 marks an incoming call; the duration is not checked here.
        assertTrue(callLog().startsWith(SAM + "|Sam Example|1|"));
    }

    @Test
    public void incomingCallRejected() {
        CommonCallControl call = ring();
        click(call, "Reject");
        assertTrue(call.isFinishing());
        // A rejected call is still logged as incoming (type 1), with duration "00".
        assertEquals(SAM + "|Sam Example|1|00\n", callLog());
        await(() -> ShadowDraredexVoip.call == null);
        // Rejecting clears the call flag and leaves no notification, unlike a call missed by the
        // caller hanging up.
        assertEquals(0, DraredexVoip.in_call);
        assertTrue(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void unansweredCallEndedByCallerIsMissed() {
        CommonCallControl call = ring();
        ShadowDraredexVoip.hangUp();
        // The screen finishes on its own after the caller hangs up, so finishing is awaited rather
        // than asserted at once.
        await(call::isFinishing);
        // Type 2 marks a missed call. It also raises the missed-call notification and sets mCount
        // to 1.
        assertEquals(SAM + "|Sam Example|2|00\n", callLog());
        Notification n = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GslHelper.missedCallNotificationId);
        assertEquals("You have 1 new misscall", shadowOf(n).getContentText());
        assertEquals(1, GslHelper.prefs.getInt("mCount", 0));
    }

    @Test
    public void muteTogglesTheMicrophone() {
        CommonCallControl call = connected();
        call.findViewById(R.id.linMute).performClick();
        // Each click toggles: the engine mute and the green icon go on, and a second click
        // restores both.
        assertTrue(DraredexVoip.getMicMute());
        assertEquals(R.drawable.mute_grn, icon(call, R.id.imgMute));
        call.findViewById(R.id.linMute).performClick();
        assertFalse(DraredexVoip.getMicMute());
        assertEquals(R.drawable.mute, icon(call, R.id.imgMute));
    }

    @Test
    public void speakerTogglesTheAudioRoute() {
        CommonCallControl call = connected();
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // The speaker route starts off; each click flips it and switches between the green and
        // plain icons.
        assertFalse(audio.isSpeakerphoneOn());
        call.findViewById(R.id.linSpeaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speker_grn, icon(call, R.id.imgSpeaker));
        call.findViewById(R.id.linSpeaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speker, icon(call, R.id.imgSpeaker));
    }

    @Test
    public void dtmfDigitsReachTheEngine() {
        CommonCallControl call = connected();
        // linDial first shows the in-call keypad.
        call.findViewById(R.id.linDial).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.linDialPad).getVisibility());
        // pstars and phash type '*' and '#'. Each press is both shown on screen and sent to the
        // engine, so both read "10*9#".
        for (int id : new int[] { R.id.p1, R.id.p0, R.id.pstars, R.id.p9, R.id.phash }) call.findViewById(id).performClick();
        assertEquals("10*9#", text(call, R.id.txtShowNumber));
        assertEquals("10*9#", ShadowDraredexVoip.dtmf.toString());
    }

    @Test
    public void holdRoundTripsThroughTheServer() {
        CommonCallControl call = connected();
        call.findViewById(R.id.linHold).performClick();
        // Hold goes to the server and back, so isHold and its icon change only after 500 ms. The
        // second click releases it the same way.
        host.advance(500);
        assertTrue(call.isHold);
        assertEquals(R.drawable.hold_grn, icon(call, R.id.imgHold));
        call.findViewById(R.id.linHold).performClick();
        host.advance(500);
        assertFalse(call.isHold);
        assertEquals(R.drawable.hold, icon(call, R.id.imgHold));
    }
}
