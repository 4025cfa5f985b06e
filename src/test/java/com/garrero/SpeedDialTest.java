/*
 * Robolectric tests for the speed-dial tab that drive SpeedDialFragment through the shared
 * ListsTest.Screen harness and the stub server behind it. Each test calls open() to reach the
 * fragment, acts on rows of f.speedList or on f.addDialog, and then checks both what the rows show
 * and the store's "speed" array. The list always has 99 rows, one per key, and empty keys show the
 * "Add Speed Dial" placeholder.
 */
package com.garrero;

import static com.garrero.ListsTest.names;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draredex.service.StubContactsProvider;
import com.elravan.commonlib.GslHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Speed-dial tab (job B11): list, add, edit, delete, call, import a contact, search, sort. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {
    final ListsTest.Screen s = new ListsTest.Screen();
    /**
     * This is null until open() runs, and slot and save dereference it, so every test opens the
     * tab first.
     */
    SpeedDialFragment f;

    SpeedDialFragment open() {
        // The child at index 4 is the speed-dial tab, so moving the tabs changes this index for
        // every test here.
        s.tap(((ViewGroup) s.home.tabLayout.getChildAt(0)).getChildAt(4));
        return f = s.frag(SpeedDialFragment.class);
    }

    View slot(String key) {
        return s.row(f.speedList, key);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * This is the whole array as JSON text, so the contains() checks compare a whole serialized
     * entry, field order included.
     */
    String speed() throws Exception {
        return s.store("speed").toString();
    }

    /**
     * This works only while f.addDialog is set; the same button reads Add for a new slot and
     * Update for an edit.
     */
    void save(String name, String number) {
        s.type(f.addDialog, R.id.setName, name);
        s.type(f.addDialog, R.id.setPhone, number);
        s.tap(f.addDialog.findViewById(R.id.btnAdd));
    }

    @Test
    public void listShowsTheServersSlots() {
        open();
        // There are 99 rows, one per key from 1 to 99, whatever the server holds. Slot 2 is empty
        // in the seed data, so it shows the placeholder.
        assertEquals(99, f.speedList.getAdapter().getItemCount());
        assertEquals("Customer Care", text(slot("1"), R.id.hotNumberName));
        assertEquals("5550100199", text(slot("1"), R.id.hotNumberNumber));
        assertEquals("Add Speed Dial", text(slot("2"), R.id.hotNumberName));
        assertEquals("Sam Example", text(slot("3"), R.id.hotNumberName));
    }

    @Test
    public void addSavesTheFirstFreeKeyOnTheServer() throws Exception {
        open();
        s.tap(f.getView().findViewById(R.id.imgAdd));
        assertEquals("Add", ((Button) f.addDialog.findViewById(R.id.btnAdd)).getText());
        // Slot 2 is the first key not taken in the seed data, so the new entry gets it. The dashes
        // typed in "555-010-0777" are gone in the stored "5550100777".
        save("Pat", "555-010-0777");
        assertTrue(speed(), speed().contains("{\"speed_key\":\"2\",\"name\":\"Pat\",\"number\":\"5550100777\"}"));
        assertFalse(f.addDialog.isShowing());
        assertEquals("Pat", text(slot("2"), R.id.hotNumberName));
    }

    @Test
    public void editChangesTheSlotOnTheServer() throws Exception {
        open();
        s.tap(slot("1").findViewById(R.id.imgEdit));
        assertEquals("Customer Care", ((EditText) f.addDialog.findViewById(R.id.setName)).getText().toString());
        assertEquals("Update", ((Button) f.addDialog.findViewById(R.id.btnAdd)).getText());
        // The number is unchanged, so only the name differs in the entry stored under key 1.
        save("Support Desk", "5550100199");
        assertTrue(speed(), speed().contains("{\"speed_key\":\"1\",\"name\":\"Support Desk\",\"number\":\"5550100199\"}"));
        assertEquals("Support Desk", text(slot("1"), R.id.hotNumberName));
    }

    @Test
    public void deleteClearsTheSlotOnTheServer() throws Exception {
        open();
        s.tap(slot("3").findViewById(R.id.imgDel));
        // ok() accepts the confirmation that the delete button raises. Afterwards slot 3 shows the
        // placeholder again.
        s.ok();
        assertFalse(speed(), speed().contains("Sam Example"));
        assertEquals("Add Speed Dial", text(slot("3"), R.id.hotNumberName));
    }

    @Test
    public void filledSlotCallsAndEmptySlotOpensTheAddDialog() {
        open();
        s.tap(slot("1"));
        // A filled slot asks "Call <name>?" first. The call intent then carries the number and the
        // name as the dialnum and dialname extras.
        assertEquals("Call Customer Care?", s.message());
        s.ok();
        Intent call = s.call();
        assertEquals("5550100199", call.getStringExtra("dialnum"));
        assertEquals("Customer Care", call.getStringExtra("dialname"));

        s.tap(slot("2"));
        assertTrue(f.addDialog.isShowing());
        assertNull(s.call());
    }

    @Test
    public void importPutsAPickedContactIntoTheAddDialog() {
        StubContactsProvider.add("Pat Import", "5550100777");
        // "Two Numbers" has two phone rows, so picking it asks which number to use.
        StubContactsProvider.add("Two Numbers", "5550100801", "+15550100802");
        open();
        s.tap(f.getView().findViewById(R.id.imgAdd));
        s.tap(f.addDialog.findViewById(R.id.importContacts));
        ListsTest.pickContact(s, "Pat Import");
        assertEquals("Pat Import", ((EditText) f.addDialog.findViewById(R.id.setName)).getText().toString());
        assertEquals("5550100777", ((EditText) f.addDialog.findViewById(R.id.setPhone)).getText().toString());

        s.tap(f.addDialog.findViewById(R.id.importContacts));
        ListsTest.pickContact(s, "Two Numbers");
        // Item 1 is the second number, "+15550100802", and the phone field gets "15550100802"
        // without the plus.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        s.host.advance(500);
        assertEquals("15550100802", ((EditText) f.addDialog.findViewById(R.id.setPhone)).getText().toString());

        long id = StubContactsProvider.add("Uri Pick", "+15550100803"); // as the system's contact picker answers
        // This feeds request code 1 and a contact URI straight to onActivityResult, the shape the
        // system picker returns, and the plus is dropped again.
        f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        assertEquals("Uri Pick", ((EditText) f.addDialog.findViewById(R.id.setName)).getText().toString());
        assertEquals("15550100803", ((EditText) f.addDialog.findViewById(R.id.setPhone)).getText().toString());
    }

    @Test
    public void listRestoredFromTheCacheKeepsItsSlotsWhenScrolledToTheEnd() {
        open();
        // A second launch builds a new HomeActivity, and its speed-dial fragment is taken from
        // that activity's fragment manager. The list must keep 99 rows, and scrolling to the end
        // must neither change that count nor lose slot 3.
        HomeActivity again = s.host.launchApp().get();
        f = ListsTest.Screen.find(again.getSupportFragmentManager().getFragments(), SpeedDialFragment.class);
        assertEquals(99, f.speedList.getAdapter().getItemCount());
        f.speedList.scrollBy(0, 100000);
        s.host.advance(1000);
        assertEquals(99, f.speedList.getAdapter().getItemCount());
        assertEquals("Sam Example", text(slot("3"), R.id.hotNumberName));
    }

    @Test
    public void searchFiltersByNameAndSortSwitchesBetweenKeyAndName() {
        open();
        s.tap(f.getView().findViewById(R.id.imgSearch));
        assertEquals(View.VISIBLE, f.searchEdit.getVisibility());
        f.searchEdit.setText("sam");
        s.host.advance(500);
        // "sam" matches "Sam Example" despite the case difference, and it matches no other name.
        assertEquals(List.of("Sam Example"), names(f.speedList));
        s.tap(f.getView().findViewById(R.id.imgSearch));
        assertEquals(View.GONE, f.searchEdit.getVisibility());
        assertEquals(List.of("Customer Care", "Add Speed Dial", "Sam Example"), names(f.speedList).subList(0, 3));

        s.tap(f.getView().findViewById(R.id.nameSort));
        // The default passed to getInt differs from the expected value here and below, so each
        // assertion proves that the tap wrote the preference. Name sort puts filled names
        // alphabetically ahead of empty slots, so "Add Speed Dial" falls after "Sam Example".
        assertEquals(1, GslHelper.prefs.getInt("sort", 0));
        assertEquals(List.of("Customer Care", "Sam Example", "Add Speed Dial"), names(f.speedList).subList(0, 3));
        s.tap(f.getView().findViewById(R.id.keySort));
        assertEquals(0, GslHelper.prefs.getInt("sort", 1));
        assertEquals(List.of("Customer Care", "Add Speed Dial", "Sam Example"), names(f.speedList).subList(0, 3));
    }

    @Test
    public void aListLongerThanOnePageLoadsEveryPage() throws Exception {
        // This adds twelve entries, keys 10 to 21, which is more than StubServer's page of 10, so
        // later pages must be fetched too. For example, key 10 gets the number "5550100310".
        for (int k = 10; k < 22; k++) s.store("speed").put(new JSONObject().put("speed_key", "" + k).put("name", "Speed " + k).put("number", "55501003" + k));
        open();
        assertEquals(99, f.speedList.getAdapter().getItemCount());
        assertEquals("Speed 21", text(slot("21"), R.id.hotNumberName));
        assertEquals("Add Speed Dial", text(slot("22"), R.id.hotNumberName));
        assertEquals("Speed 10", text(slot("10"), R.id.hotNumberName));
    }

    @Test
    public void timeoutClearsTheProgressAndSyncReloads() {
        s.serverSilent(true);
        open();
        assertTrue(s.home.pdialog.isShowing());
        // With no reply, the progress dialog stays up until 6000 ms pass. It then closes and the
        // reqtimeout string is shown, and a sync after the server answers again fills slot 1.
        s.host.advance(6000);
        assertFalse(s.home.pdialog.isShowing());
        assertEquals(s.home.getString(R.string.reqtimeout), s.message());
        s.serverSilent(false);
        s.tap(f.getView().findViewById(R.id.imgSync));
        assertEquals("Customer Care", text(slot("1"), R.id.hotNumberName));
    }
}
