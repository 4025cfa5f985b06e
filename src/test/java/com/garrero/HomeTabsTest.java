/*
 * Tests log in through AppHost and drive the home activity's five-tab pager, its broadcasts, the
 * dial pad, the voicemail PIN dialog, the call log database and the contacts provider. Helpers
 * find a tab's child fragment by the tag FragmentPagerAdapter gives its pages, click tabs or keys
 * and idle the main looper, and drain the started-activity queue for the last call screen intent.
 * Because call() both reads and clears that queue, tests call it once before an action to drop
 * older intents and assertCall after it.
 */
package com.garrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draredex.service.CommonCallControl;
import com.draredex.service.StubContactsProvider;
import com.elravan.commonlib.GslHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home tabs (B1, B18), status bar (B2), notifications (B3), dial pad (B4), voicemail PIN (B5), call log (B6), contacts (B7), CALL_PRIVILEGED (C4). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own AppHost.
     */
    AppHost host = new AppHost();
    ActivityController<HomeActivity> ctrl;
    HomeActivity home;

    private void login() {
        ctrl = host.login();
        home = ctrl.get();
    }

    /** The child fragment that the home tab page at pos holds. */
    private Fragment page(int pos) {
        // Each pager page is a container; the content is its child in containerChild. This throws
        // NullPointerException when the pager has not created that page yet.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos);
        return tab.getChildFragmentManager().findFragmentById(R.id.containerChild);
    }

    /** The child fragment of the page the pager shows. */
    private Fragment shown() {
        return page(home.viewPager.getCurrentItem());
    }

    private View tabView(int i) {
        return ((ViewGroup) home.tabLayout.getChildAt(0)).getChildAt(i);
    }

    /** Opens tab i by a click on its tab and returns the view of the fragment now shown. */
    private View open(int i) {
        tabView(i).performClick();
        ShadowLooper.idleMainLooper();
        // Asserts the pager really moved, so a click that fails to switch tabs fails here rather
        // than later.
        assertEquals(i, home.viewPager.getCurrentItem());
        return page(i).getView();
    }

    private void click(View root, int... ids) {
        for (int id : ids) root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last call screen the app started since the previous look, or null. */
    private Intent call() {
        // Keeps only the last call screen intent, dropping earlier ones; null means nothing was
        // started since the previous drain.
        Intent i, last = null;
        while ((i = shadowOf(host.app).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CommonCallControl.class.getName())) last = i;
        return last;
    }

    private void assertCall(String number, String name) {
        Intent i = call();
        assertNotNull("no call started", i);
        assertEquals(number, i.getStringExtra("dialnum"));
        assertEquals(name, i.getStringExtra("dialname"));
    }

    /** The view of row pos of a list, after a layout pass. */
    private View row(RecyclerView list, int pos) {
        // A fixed 1080x1920 pass lays out the first rows; findViewHolderForAdapterPosition is null
        // for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Dial pad key ids that type 5550100123 in order.
     */
    private static final int[] SAM = { R.id.p5, R.id.p5, R.id.p5, R.id.p0, R.id.p1, R.id.p0, R.id.p0, R.id.p1, R.id.p2, R.id.p3 };

    @Test
    public void tabsSwitchChildFragmentAndLastTabIsRestored() {
        login();
        assertEquals(5, ((ViewGroup) home.tabLayout.getChildAt(0)).getChildCount());
        assertEquals(0, home.viewPager.getCurrentItem());
        assertTrue(shown() instanceof NotificationsFragment);
        // Clearing broadcasts first means the scan below sees only those sent by the switch to tab
        // 2, whose notice carries oldtab 0.
        shadowOf(host.app).clearBroadcastIntents();
        open(2);
        assertTrue(shown() instanceof CallLogFragment);
        assertTrue(tabView(2).isSelected());
        assertFalse(tabView(0).isSelected());
        int oldTab = -1;
        for (Intent b : shadowOf(host.app).getBroadcastIntents())
            if (b.getAction().equals(home.getString(R.string.ActionTabChangeNotice)) && b.getIntExtra("number", -1) == 2)
                oldTab = b.getIntExtra("oldtab", -1);
        assertEquals(0, oldTab);
        // Moving the pager without a tab click must also select the tab and update currentTab.
        home.viewPager.setCurrentItem(3);
        assertTrue(shown() instanceof ContactsFragment);
        assertTrue(tabView(3).isSelected());
        assertEquals(3, home.currentTab);
        ctrl.pause().stop().destroy();
        // A new launch after destroy shows the contacts tab again, so the last tab outlives the
        // activity.
        ctrl = host.launchApp();
        home = ctrl.get();
        assertTrue(shown() instanceof ContactsFragment);
        home = ctrl.recreate().get(); // as on rotation: each tab holds one child, not a restored one under a new one
        for (int i = 0; i < 5; i++)
            assertEquals(1, page(i).getFragmentManager().getFragments().size());
    }

    @Test
    public void actionTabChangeSelectsTabAndPrefillsDialPad() {
        login();
        // A "tab" extra selects that tab; a "number" extra instead opens the dial pad (tab 1) and
        // fills it with only the digits, so "555-010-0123" becomes "5550100123", and dialname is
        // carried into the call.
        host.app.sendBroadcast(new Intent(home.getString(R.string.ActionTabChange)).putExtra("tab", 4));
        ShadowLooper.idleMainLooper();
        assertEquals(4, home.viewPager.getCurrentItem());
        host.app.sendBroadcast(new Intent(home.getString(R.string.ActionTabChange)).putExtra("number", "555-010-0123").putExtra("dialname", "Sam Example"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.viewPager.getCurrentItem());
        View dial = page(1).getView();
        assertEquals("5550100123", text(dial, R.id.dialNumField));
        call();
        click(dial, R.id.paction);
        assertCall("5550100123", "Sam Example");
    }

    @Test
    public void statusBarShowsWhileNotRegistered() {
        login();
        View bar = home.findViewById(R.id.gsl_message_bar);
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Turns the shadow network info disconnected and sends CONNECTIVITY_ACTION so the app
        // rechecks; after reconnecting the test gives 2000 ms rather than 500 for the bar to hide
        // again.
        shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.advance(500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(net).setConnectionStatus(NetworkInfo.State.CONNECTED);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.advance(2000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void notificationsTabShowsCountsAndOpensItsLists() {
        login();
        View v = page(0).getView();
        // One voicemail, one missed call and one notice add up to the header's 3 and the tab
        // badge's 3.
        assertEquals("Voice Mail (1)", text(v, R.id.txtVMail));
        assertEquals("Missed Call (1)", text(v, R.id.txtMCall));
        assertEquals("Notice (1)", text(v, R.id.txtSms));
        assertEquals("Notifications (3)", text(v, R.id.txtNotificationHeader));
        assertEquals("3", ((TextView) tabView(0).findViewById(R.id.tabtext)).getText().toString());
        assertEquals("Voice Mail List", text(follow(R.id.linVm).getView(), R.id.txtVMHeader));
        back();
        assertEquals("Missed Call List", text(follow(R.id.linMc).getView(), R.id.txtVMHeader));
        back();
        assertTrue(follow(R.id.linUsrProf) instanceof ProfileFragment);
    }

    /**
     * Opens a link of the notifications tab and runs the tab's transactions at once: 1.5 s of real time after start
     * (a java.util.Timer) Home pops child screens, so the screen is checked before the looper runs again.
     */
    private Fragment follow(int id) {
        page(0).getView().findViewById(id).performClick();
        // page(0) is the child, but the transaction belongs to its parent's child manager, so that
        // manager is the one flushed.
        page(0).getParentFragment().getChildFragmentManager().executePendingTransactions();
        return page(0);
    }

    private void back() {
        // Back pops the list and the assertion proves the notifications fragment is shown again
        // before the next follow.
        home.onBackPressed();
        page(0).getParentFragment().getChildFragmentManager().executePendingTransactions();
        assertTrue(page(0) instanceof NotificationsFragment);
    }

    @Test
    public void dialPadDialsRedialsAndEdits() {
        login();
        View dial = open(1);
        click(dial, SAM);
        assertEquals("5550100123", text(dial, R.id.dialNumField));
        // px1 deletes one character, so "5550100123" becomes "555010012" and p3 restores it.
        click(dial, R.id.px1);
        assertEquals("555010012", text(dial, R.id.dialNumField));
        click(dial, R.id.p3, R.id.paction);
        assertCall("5550100123", "");
        // A long press on px1 clears the field; dialing an empty field places no call but refills
        // the last number, and a second press dials it.
        dial.findViewById(R.id.px1).performLongClick();
        assertEquals("", text(dial, R.id.dialNumField));
        click(dial, R.id.paction);
        assertNull(call());
        assertEquals("5550100123", text(dial, R.id.dialNumField));
        click(dial, R.id.paction);
        assertCall("5550100123", "");
        ((EditText) dial.findViewById(R.id.dialNumField)).setSelection(10);
        click(dial, R.id.p4, R.id.paction);
        assertCall("55501001234", null);
    }

    @Test
    public void voicemailAsksPinOncePerSession() {
        login();
        View dial = open(1);
        call();
        // The Voice Mail key opens the PIN dialog. A wrong PIN closes it with an "Invalid pin"
        // alert and no call; the right one calls 101. Within the session, dialing 101 by hand
        // opens no new dialog and calls straight away.
        click(dial, R.id.paction2);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.etForward)).setText("0000");
        // click needs a root view and ids, so the dialog's root is passed to reach its answer
        // button.
        click(pin.findViewById(R.id.btn_answer).getRootView(), R.id.btn_answer);
        assertFalse(pin.isShowing());
        assertNull(call());
        assertEquals("Invalid pin", text(home.dialog.getWindow().getDecorView(), R.id.txtMsg));
        click(dial, R.id.paction2);
        pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etForward)).setText("1234");
        click(pin.findViewById(R.id.btn_answer).getRootView(), R.id.btn_answer);
        assertCall("101", "Voice Mail");
        click(dial, R.id.p1, R.id.p0, R.id.p1, R.id.paction);
        assertSame(pin, ShadowDialog.getLatestDialog());
        assertCall("101", "Voice Mail");
    }

    @Test
    public void callLogTabListsNewestFirstAndCallsARow() {
        login();
        long now = System.currentTimeMillis();
        // Rows go straight into the app's calllog table: one an hour old with type "2", one now
        // with type "0". pause and resume make the tab reload, and the newer row must come first.
        SQLiteDatabase db = home.openOrCreateDatabase("gtalkpbx", 0, null);
        db.insert("calllog", null, log("5550100124", "", now - 3600000, "2"));
        db.insert("calllog", null, log("5550100123", "Sam Example", now, "0"));
        db.close();
        ctrl.pause().resume();
        View v = open(2);
        RecyclerView list = v.findViewById(R.id.defaultList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sam Example", text(row(list, 0), R.id.txtName));
        assertEquals("5550100124", text(row(list, 1), R.id.txtName));
        call();
        row(list, 0).performClick();
        assertCall("5550100123", "Sam Example");
    }

    private static ContentValues log(String number, String name, long date, String type) {
        // Every column is written as a string, date included (milliseconds as text); uid repeats
        // the number.
        ContentValues c = new ContentValues();
        c.put("uid", number);
        c.put("number", number);
        c.put("name", name);
        c.put("date", "" + date);
        c.put("duration", "65");
        c.put("type", type);
        return c;
    }

    @Test
    public void contactsTabCallsThePickedNumberAndListsNewContacts() {
        // A contact without a number is left out, so the list holds one row; its two numbers
        // appear in a chooser dialog, and choosing row 1 calls the second number.
        StubContactsProvider.add("Sam Example", "5550100123", "5550100777");
        StubContactsProvider.add("No Phone");
        login();
        View v = open(3);
        RecyclerView list = v.findViewById(R.id.defaultList);
        assertEquals(1, list.getAdapter().getItemCount());
        View sam = row(list, 0);
        assertEquals("Sam Example", text(sam, R.id.cell1));
        call();
        sam.performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView choices = (RecyclerView) shadowOf(numbers).getView();
        assertEquals(2, choices.getAdapter().getItemCount());
        row(choices, 1).performClick();
        assertFalse(numbers.isShowing());
        assertCall("5550100777", "Sam Example");

        // A contact added while the activity is stopped must appear after restart and resume, at
        // row 0 of the grown list.
        ctrl.pause().stop(); // a contact added in the device's Contacts app meanwhile
        StubContactsProvider.add("Kim New", "5550100888");
        ctrl.restart().resume();
        assertEquals("Kim New", text(row(list, 0), R.id.cell1));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void callPrivilegedIntentDialsItsNumber() {
        login();
        call();
        // The tel URI's encoded spaces are dropped, so "555%20010%200123" dials "5550100123" with
        // no name extra.
        Intent dial = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:555%20010%200123"));
        host.launch(HomeActivity.class, dial);
        assertCall("5550100123", null);
    }

    @Test
    public void callPrivilegedWhileLoggedOutOnlyOpensLogin() {
        Intent dial = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:5550100123"));
        // Logged out, the gate only starts Login and no call is placed.
        HomeActivity gate = host.launch(HomeActivity.class, dial).get();
        assertEquals(Login.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertNull(call());
    }

    @Test
    public void dialPadKeepsAtMostSixteenDialableCharacters() {
        login();
        View dial = open(1);
        EditText ed = dial.findViewById(R.id.dialNumField);
        click(dial, SAM);
        // Key presses insert at the cursor: with the cursor at 3, the star gives "555*0100123" and
        // the cursor moves to 4; px1 removes the character before the cursor, and does nothing at
        // 0.
        ed.setSelection(3);
        click(dial, R.id.pstars);
        assertEquals("555*0100123", ed.getText().toString());
        assertEquals(4, ed.getSelectionStart());
        click(dial, R.id.px1);
        assertEquals("5550100123", ed.getText().toString());
        ed.setSelection(0);
        click(dial, R.id.px1);
        assertEquals("5550100123", ed.getText().toString());
        ed.setSelection(10);
        // Only 16 characters fit: "5550100123" plus "#12345" is 16, so the trailing 6 is dropped.
        click(dial, R.id.phash, R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5, R.id.p6);
        assertEquals("5550100123#12345", ed.getText().toString());
        // Typed or pasted text keeps only dialable characters and is cut to 16, so 17 digits lose
        // the last one.
        ed.setText("(555) 010-0123 ext");
        assertEquals("5550100123", ed.getText().toString());
        ed.setText("12345678901234567");
        assertEquals("1234567890123456", ed.getText().toString());
    }

    @Test
    public void voicemailPinRules() throws Exception {
        login();
        View dial = open(1);
        call();
        click(dial, R.id.paction2);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etForward)).setText("1234");
        // btn_hup closes the PIN dialog without a call.
        click(pin.findViewById(R.id.btn_answer).getRootView(), R.id.btn_hup);
        assertFalse(pin.isShowing());
        assertNull(call());
        click(dial, R.id.paction2);
        pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etForward)).setText("1234");
        click(pin.findViewById(R.id.btn_answer).getRootView(), R.id.btn_answer);
        assertCall("101", "Voice Mail");
        // Backdating vmSession by session_time plus one second ends the session, so a new PIN
        // dialog opens and no call is placed.
        GslHelper.editor.putLong("vmSession", System.currentTimeMillis() - (home.getResources().getInteger(R.integer.session_time) + 1) * 1000L).commit();
        click(dial, R.id.paction2);
        assertNotSame(pin, ShadowDialog.getLatestDialog());
        assertNull(call());
        ShadowDialog.getLatestDialog().dismiss();
        JSONObject data = new JSONObject(GslHelper.prefs.getString("userdata", ""));
        data.remove(home.getString(R.string.voicemailpin));
        // With no voicemailpin in userdata and the session cleared, the Voice Mail key opens no
        // dialog and calls 101 directly.
        GslHelper.editor.putString("userdata", data.toString()).putLong("vmSession", 0).commit();
        pin = ShadowDialog.getLatestDialog();
        click(dial, R.id.paction2);
        assertSame(pin, ShadowDialog.getLatestDialog());
        assertCall("101", "Voice Mail");
    }

    @Test
    public void notificationCountsRefreshOnUpdateAndCountBlanksAsZero() throws Exception {
        login();
        JSONObject data = new JSONObject(GslHelper.prefs.getString("userdata", ""));
        // A blank MissCall_count counts as 0, so the totals are 4 + 0 + 2 = 6 once
        // ActionUpdateGTalk makes the tab reread userdata.
        data.put(home.getString(R.string.Notice_Count), new JSONObject().put("VM_count", "4").put("MissCall_count", "").put("ACN_count", "2"));
        GslHelper.editor.putString("userdata", data.toString()).commit();
        host.app.sendBroadcast(new Intent(home.getString(R.string.ActionUpdateGTalk)));
        ShadowLooper.idleMainLooper();
        View v = page(0).getView();
        assertEquals("Voice Mail (4)", text(v, R.id.txtVMail));
        assertEquals("Missed Call (0)", text(v, R.id.txtMCall));
        assertEquals("Notifications (6)", text(v, R.id.txtNotificationHeader));
        assertEquals("6", ((TextView) tabView(0).findViewById(R.id.tabtext)).getText().toString());
    }
}
