/*
 * Each test logs in through AppHost, opens the home activity's navigation drawer and drives its
 * rows by click. It then checks three places: the row's tick icon and progress pane, the settings
 * object StubServer keeps for the app, and the userdata JSON the drawer holds. The row, tap and
 * nextCall helpers hide the RecyclerView layout pass, the clock advance that lets replies arrive,
 * and the scan of started activities for the call screen. Tests that place calls drain older call
 * intents first, so the assertion sees only the new one.
 */
package com.garrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draredex.service.CommonCallControl;
import com.draredex.service.StubServer;
import com.elravan.commonlib.GslHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer settings (B12), customer care (B15) and call home: each row drives MESetting/MPassCheck against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    // Item indexes as buildItems lays them out (adapter position = index + 1).
    static final int PHONE = 3, APPS = 4, FORWARD = 6, DND = 7, ANON = 8, CLI = 9, VM = 10, PIN = 11, CARE = 13;

    /**
     * Set afresh for each test by openDrawer.
     */
    AppHost host;
    HomeActivity home;
    AppDrawerFragment drawer;

    @Before
    public void openDrawer() {
        host = new AppHost();
        home = host.login().get();
        drawer = (AppDrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawer.drawerLayout.openDrawer(GravityCompat.START);
        // Runs posted work so the drawer is open and its rows are bound before any test reads
        // them.
        host.advance(500);
    }

    /**
     * Scrolls to the item, then forces a measure and layout at the list's current size, because
     * findViewHolderForAdapterPosition returns null for positions not yet laid out. The +1 maps an
     * item index to its adapter position, so DND (7) is adapter position 8.
     */
    MenuViewHolder row(int item) {
        RecyclerView list = drawer.drawerList;
        list.scrollToPosition(item + 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return (MenuViewHolder) list.findViewHolderForAdapterPosition(item + 1);
    }

    /**
     * Advancing 500 ms after the click lets the server reply and the redraw it causes run before
     * the test looks.
     */
    void tap(View v) {
        v.performClick();
        host.advance(500);
    }

    /**
     * Compares the resource id the icon's drawable was created from, read through its shadow; any
     * other icon counts as unticked.
     */
    boolean ticked(int item) {
        return shadowOf(row(item).prefIcon.getDrawable()).getCreatedFromResId() == R.drawable.chk_box_tick;
    }

    /**
     * Read anew on each call, so a put or remove by the test is what the app's next request finds.
     */
    JSONObject settings() throws Exception {
        return StubServer.store(host.app).getJSONObject("settings");
    }

    /**
     * Keys of the userdata JSON are the resource strings' text, not their ids; getString throws
     * JSONException when the key is absent.
     */
    String local(int key) throws Exception {
        return new JSONObject(drawer.getUserData()).getString(home.getString(key));
    }

    /**
     * Reads the message of the home activity's current dialog, so it needs a dialog to have been
     * shown.
     */
    String alert() {
        return ((TextView) home.dialog.findViewById(R.id.txtMsg)).getText().toString();
    }

    /**
     * Discards started intents for other activities until it reaches a CommonCallControl one; null
     * means the queue is empty.
     */
    Intent nextCall() {
        Intent i;
        while ((i = shadowOf(host.app).getNextStartedActivity()) != null)
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CommonCallControl.class.getName())) return i;
        return null;
    }

    @Test
    public void onOffSettingsFlipOnTheServerAndRedraw() throws Exception {
        // Parallel arrays give, per row, the setting key and the value the server should hold
        // after one click. Only voice mail starts ticked (n == 3), so the first three turn on with
        // "Y" and voice mail turns off with "N".
        int[] rows = { DND, ANON, CLI, VM };
        int[] keys = { R.string.DND_Enable, R.string.Block_Anonymous_Call, R.string.Block_Caller_Id, R.string.Activate_Voice_Mail };
        String[] after = { "Y", "Y", "Y", "N" };
        for (int n = 0; n < rows.length; n++) {
            assertEquals(n == 3, ticked(rows[n]));
            // Clicks without advancing so the progress pane is seen while the request is pending;
            // the advance below then delivers the reply.
            row(rows[n]).itemView.performClick();
            assertEquals(View.VISIBLE, row(rows[n]).progressPane.getVisibility());
            host.advance(500);
            assertEquals(after[n], settings().getString(home.getString(keys[n])));
            assertEquals(n != 3, ticked(rows[n]));
            assertEquals(View.VISIBLE, row(rows[n]).prefIcon.getVisibility());
        }
        tap(row(VM).itemView); // "N" turns voice mail back on with "A", not "Y"
        assertEquals("A", settings().getString(home.getString(R.string.Activate_Voice_Mail)));
        assertTrue(ticked(VM));
    }

    @Test
    public void preferredDeviceRadioSendsPOrA() throws Exception {
        // The apps row starts chosen; clicking a chosen radio row sends nothing, so its progress
        // pane stays GONE. Choosing the phone sends "P" and choosing apps sends "A", each time
        // unticking the other row.
        assertTrue(ticked(APPS));
        row(APPS).itemView.performClick(); // already chosen: nothing sent
        assertEquals(View.GONE, row(APPS).progressPane.getVisibility());
        tap(row(PHONE).itemView);
        assertEquals("P", settings().getString(home.getString(R.string.Preferred_Device)));
        assertTrue(ticked(PHONE));
        assertFalse(ticked(APPS));
        tap(row(APPS).itemView);
        assertEquals("A", settings().getString(home.getString(R.string.Preferred_Device)));
        assertTrue(ticked(APPS));
        assertFalse(ticked(PHONE));
    }

    @Test
    public void callForwardSetAndDelete() throws Exception {
        // With no number set yet, the forward dialog has no neutral (delete) button, and "0012" is
        // refused with a toast while the server value stays empty.
        tap(row(FORWARD).itemView);
        Dialog d = drawer.dialog;
        assertEquals(View.GONE, d.findViewById(R.id.btn_neutral).getVisibility());
        ((EditText) d.findViewById(R.id.etForward)).setText("0012");
        tap(d.findViewById(R.id.btn_answer));
        assertEquals("Not A valid Phone Number", ShadowToast.getTextOfLatestToast());
        assertEquals("", settings().getString(home.getString(R.string.Forward_Number)));

        ((EditText) d.findViewById(R.id.etForward)).setText("005550100777");
        ((Spinner) d.findViewById(R.id.spRule)).setSelection(1);
        tap(d.findViewById(R.id.btn_answer));
        assertFalse(d.isShowing());
        assertEquals("5550100777", settings().getString(home.getString(R.string.Forward_Number)));
        assertEquals(home.getString(R.string.valunreachable), settings().getString(home.getString(R.string.Forward_RULE)));
        assertEquals("5550100777", local(R.string.Forward_Number));
        assertEquals(home.getString(R.string.valunreachable), local(R.string.Forward_RULE));
        assertTrue(ticked(FORWARD));
        assertEquals("5550100777", row(FORWARD).linkText.getText().toString());

        // Reopening prefills number and rule and labels the answer button update; the neutral
        // button then deletes the number, unticks the row and hides its link text.
        tap(row(FORWARD).itemView);
        d = drawer.dialog;
        assertEquals("5550100777", ((EditText) d.findViewById(R.id.etForward)).getText().toString());
        assertEquals(1, ((Spinner) d.findViewById(R.id.spRule)).getSelectedItemPosition());
        assertEquals(home.getString(R.string.update), ((TextView) d.findViewById(R.id.btn_answer)).getText().toString());
        tap(d.findViewById(R.id.btn_neutral));
        assertEquals("", settings().getString(home.getString(R.string.Forward_Number)));
        assertFalse(ticked(FORWARD));
        assertEquals(View.GONE, row(FORWARD).linkText.getVisibility());

        tap(row(FORWARD).itemView); // a comma is a dial pause
        ((EditText) drawer.dialog.findViewById(R.id.etForward)).setText("5550100777,,12");
        tap(drawer.dialog.findViewById(R.id.btn_answer));
        assertEquals("5550100777,,12", settings().getString(home.getString(R.string.Forward_Number)));
        assertEquals("5550100777,,12", local(R.string.Forward_Number));
        assertEquals(settings().getString(home.getString(R.string.Forward_RULE)), local(R.string.Forward_RULE));
    }

    @Test
    public void voicemailPinAfterPasswordCheck() throws Exception {
        // The PIN row first asks the account password: empty gives a toast, a wrong one an alert
        // with the same dialog kept, and the right one swaps in a new PIN dialog.
        tap(row(PIN).itemView);
        Dialog pass = drawer.dialog;
        assertEquals("Account Password", ((TextView) pass.findViewById(R.id.txtLabel)).getText().toString());
        tap(pass.findViewById(R.id.btn_answer));
        assertEquals("Not A valid Password", ShadowToast.getTextOfLatestToast());
        ((EditText) pass.findViewById(R.id.etForward)).setText("wrong");
        tap(pass.findViewById(R.id.btn_answer));
        assertEquals("Incorrect password", alert());
        assertSame(pass, drawer.dialog);

        ((EditText) pass.findViewById(R.id.etForward)).setText(AppHost.PASSWORD);
        tap(pass.findViewById(R.id.btn_answer));
        Dialog pin = drawer.dialog;
        assertNotSame(pass, pin);
        assertFalse(pass.isShowing());
        assertEquals("Update", ((TextView) pin.findViewById(R.id.btn_answer)).getText().toString());
        ((EditText) pin.findViewById(R.id.etForward)).setText("4321");
        tap(pin.findViewById(R.id.btn_answer));
        assertFalse(pin.isShowing());
        assertEquals("4321", settings().getString(home.getString(R.string.voicemailpin)));
        assertEquals("4321", local(R.string.voicemailpin));

        tap(row(PIN).itemView); // inside the session: straight to the PIN dialog
        pin = drawer.dialog;
        assertEquals("4321", ((EditText) pin.findViewById(R.id.etForward)).getText().toString());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.btn_neutral).getVisibility());
        tap(pin.findViewById(R.id.btn_neutral));
        assertEquals("", settings().getString(home.getString(R.string.voicemailpin)));
        assertFalse(ticked(PIN));
        // With no PIN stored, the answer button reads "Set" instead of "Update".
        tap(row(PIN).itemView);
        assertEquals("Set", ((TextView) drawer.dialog.findViewById(R.id.btn_answer)).getText().toString());
        ((EditText) drawer.dialog.findViewById(R.id.etForward)).setText("2468");
        tap(drawer.dialog.findViewById(R.id.btn_answer));

        // After a new login, with the PIN session over, the dial pad's Voice Mail key takes the new PIN only.
        home.logout(true);
        home = host.login().get();
        // Setting vmSession to 0 ends the PIN session, so each Voice Mail key press asks for the
        // PIN again.
        GslHelper.editor.putLong("vmSession", 0).commit();
        tap(((ViewGroup) home.tabLayout.getChildAt(0)).getChildAt(1));
        // Tries the old PIN then the new one; nextCall drains before each try, so the last
        // nextCall holds only the call placed after the accepted PIN, while the home dialog still
        // shows the first try's rejection.
        for (String tried : new String[] { "1234", "2468" }) {
            nextCall();
            tap(home.findViewById(R.id.paction2));
            pin = ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.etForward)).setText(tried);
            tap(pin.findViewById(R.id.btn_answer));
        }
        assertEquals("Invalid pin", alert());
        assertEquals("101", nextCall().getStringExtra("dialnum"));
    }

    @Test
    public void customerCareRowCallsCustomerCare() {
        // The care row shows the number; tapping asks to confirm, and only the answer button
        // places the call with the "Customer Care" name.
        assertEquals("5550100199", row(CARE).itemText.getText().toString());
        nextCall();
        tap(row(CARE).itemView);
        assertEquals(home.getString(R.string.Customer_Care_Confirm), alert());
        tap(home.dialog.findViewById(R.id.btn_answer));
        assertFalse(home.dialog.isShowing());
        Intent call = nextCall();
        assertEquals("5550100199", call.getStringExtra("dialnum"));
        assertEquals("Customer Care", call.getStringExtra("dialname"));
    }

    @Test
    public void toolbarTapCallsHome() {
        assertEquals("Android", ((TextView) drawer.toolbar.findViewById(R.id.txrContactName)).getText().toString());
        nextCall();
        // A tap on the toolbar asks to confirm before dialing the home number.
        tap(drawer.toolbar);
        assertEquals("Calling Home?", alert());
        tap(home.dialog.findViewById(R.id.btn_answer));
        assertEquals("5550100100", nextCall().getStringExtra("dialnum"));
    }

    @Test
    public void settingReplyRules() throws Exception {
        // NOCHANGE (server already holds the value) still patches userdata and redraws the row.
        settings().put(home.getString(R.string.DND_Enable), "Y");
        tap(row(DND).itemView);
        assertEquals("Y", local(R.string.DND_Enable));
        assertTrue(ticked(DND));

        // An error reply shows MResMsg and leaves userdata as it was.
        settings().remove(home.getString(R.string.Block_Caller_Id));
        tap(row(CLI).itemView);
        assertEquals("Unknown setting " + home.getString(R.string.Block_Caller_Id), alert());
        assertEquals("N", local(R.string.Block_Caller_Id));
        assertFalse(ticked(CLI));
        assertEquals(View.VISIBLE, row(CLI).prefIcon.getVisibility());

        // An MSetting reply (the service's settings sync) rebuilds the rows from the server's settings.
        settings().put(home.getString(R.string.Block_Anonymous_Call), "Y");
        // Calls the service's settings request directly rather than through a row, then advances
        // so its reply reaches the drawer.
        host.service.get().requestSettingData(0);
        host.advance(500);
        assertTrue(ticked(ANON));
    }
}
