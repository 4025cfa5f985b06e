/*
 * Each test gets a Screen that logs in through AppHost and wraps the user's moves: taps followed
 * by 1000 ms of clock, message dialog reading, PIN entry, fragment lookup through nested child
 * managers and text search in RecyclerView rows. Test data goes into the JSON arrays StubServer
 * keeps for the app ("vm", "mc", "block") before the screen asks for them, and results are checked
 * both in that store and in the texts rows show. serverSilent swaps the service's ti field out and
 * back so timeout paths can run.
 */
package com.garrero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draredex.service.CommonCallControl;
import com.draredex.service.StubContactsProvider;
import com.draredex.service.StubServer;
import com.elravan.commonlib.GslHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Voicemail and missed-call lists, missed-call details, profile, block list and FAQ (jobs B8-B10, B13, B14). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Built anew per test instance, so every test starts from a fresh login.
     */
    final Screen s = new Screen();

    /** A logged-in Home screen and the user's moves on it. */
    static class Screen {
        final AppHost host = new AppHost();
        final HomeActivity home;

        Screen() {
            home = host.login().get();
        }

        JSONArray store(String key) throws Exception {
            // Returns the live array, so a put here changes what the next request returns.
            return StubServer.store(host.app).getJSONArray(key);
        }

        void tap(View v) {
            // Fails with a clear message when a row search came back null.
            assertNotNull(v);
            v.performClick();
            host.advance(1000);
        }

        void tap(int id) {
            tap(home.findViewById(id));
        }

        void type(Dialog d, int id, String text) {
            ((EditText) d.findViewById(id)).setText(text);
        }

        /** Confirms the app's message dialog. */
        void ok() {
            tap(home.dialog.findViewById(R.id.btn_answer));
        }

        String message() {
            return ((TextView) home.dialog.findViewById(R.id.txtMsg)).getText().toString();
        }

        /** Types the voicemail PIN into the PIN dialog and presses Go. */
        void pin(String pin) {
            // Uses the latest dialog, so it must come right after the PIN dialog opened.
            Dialog d = ShadowDialog.getLatestDialog();
            type(d, R.id.etForward, pin);
            tap(d.findViewById(R.id.btn_answer));
        }

        /** The next call the app placed (the call screen started with "dialnum"), or null. */
        Intent call() {
            // Returns the first call screen intent found, discarding any other started activity
            // before it.
            for (Intent i; (i = shadowOf(host.app).getNextStartedActivity()) != null;)
                if (CommonCallControl.class.getName().equals(i.getComponent().getClassName())) return i;
            return null;
        }

        <T> T frag(Class<T> c) {
            return find(home.getSupportFragmentManager().getFragments(), c);
        }

        /**
         * Depth-first over fragments and their child managers; the first match in that order wins.
         */
        static <T> T find(List<Fragment> fs, Class<T> c) {
            for (Fragment f : fs) {
                if (c.isInstance(f)) return c.cast(f);
                T t = find(f.getChildFragmentManager().getFragments(), c);
                if (t != null) return t;
            }
            return null;
        }

        /** The list row showing text, scrolling the list to it. */
        View row(RecyclerView rv, String text) {
            // Checks the attached rows, then scrolls one more position and advances 1 ms for the
            // layout; Math.min keeps the position in range on the last pass. Returns null when no
            // adapter is set or no row shows the text.
            for (int p = 0; rv.getAdapter() != null && p <= rv.getAdapter().getItemCount(); p++) {
                for (int i = 0; i < rv.getChildCount(); i++)
                    if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
                rv.scrollToPosition(Math.min(p, rv.getAdapter().getItemCount() - 1));
                host.advance(1);
            }
            return null;
        }

        /** The texts of each row from top to bottom, a text repeated where rows repeat it. */
        List<String> rows(RecyclerView rv) {
            List<String> out = new ArrayList<>();
            for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
                // Scrolling to each position first makes its view holder bound before it is read.
                rv.scrollToPosition(p);
                host.advance(1);
                out.addAll(texts(rv.findViewHolderForAdapterPosition(p).itemView));
            }
            return out;
        }

        /** Every text the list shows from top to bottom. */
        Set<String> all(RecyclerView rv) {
            // LinkedHashSet keeps first-seen order while dropping repeats.
            return new LinkedHashSet<>(rows(rv));
        }

        /** Opens a row of the app drawer. */
        void drawer(String label) {
            tap(row((RecyclerView) home.findViewById(R.id.drawerList), label));
        }

        /**
         * Holds ti while the server is silenced, for serverSilent(false) to restore.
         */
        String ti;

        /** The engine drops requests while it has no server address, so no reply comes. */
        void serverSilent(boolean silent) {
            if (silent) ti = host.service.get().ti;
            host.service.get().ti = silent ? "" : ti;
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, nor do its children, so GONE panes never show
        // up in these lists.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String day(String tstamp) {
        // tstamp is in seconds and is multiplied by 1000, then formatted in the default time zone
        // as MM-dd-yyyy, the pattern the list's day headers are matched against.
        return new SimpleDateFormat("MM-dd-yyyy").format(new Date(Long.parseLong(tstamp) * 1000L));
    }

    static JSONObject call(String tstamp, String cli, String name, String status) throws Exception {
        // One record as the vm and mc arrays hold them; every value is a string.
        return new JSONObject().put("tstamp", tstamp).put("duration", "20").put("callerid", cli).put("callername", name)
                .put("count", "1").put("status", status);
    }

    RecyclerView vmList(int entry) {
        s.tap(entry);
        // Both the voicemail link and the missed-call link open this same fragment type.
        return (RecyclerView) s.frag(VoiceMailListFragment.class).getView().findViewById(R.id.defaultList);
    }

    @Test
    public void voicemailListGroupsRowsByDay() throws Exception {
        // An entry stamped now must fall under "Today", and each day header must precede that
        // day's entries; the filter drops every other text.
        s.store("vm").put(call(String.valueOf(System.currentTimeMillis() / 1000), "5550100130", "New Caller", "N"));
        RecyclerView rv = vmList(R.id.linVm);
        assertEquals("Voice Mail List", ((TextView) s.frag(VoiceMailListFragment.class).getView().findViewById(R.id.txtVMHeader)).getText());
        List<String> shown = new ArrayList<>(s.all(rv));
        assertEquals(List.of("Today", "New Caller", day("1718000000"), "Sam Example", day("1717900000"), "5550100124"),
                shown.stream().filter(t -> t.matches("Today|New Caller|Sam Example|5550100124|\\d\\d-\\d\\d-\\d{4}")).toList());
    }

    @Test
    public void voicemailPlayChecksPinThenDialsPrefixAndTimestamp() throws Exception {
        RecyclerView rv = vmList(R.id.linVm);
        // Play asks to confirm, then for the PIN; a wrong PIN gives "Invalid Pin" and no call, and
        // the right one dials voice_mail_prefix plus the tstamp. The third play asks no PIN,
        // because the session is open.
        s.tap(s.row(rv, "Sam Example"));
        s.ok();
        s.pin("9999");
        assertEquals("Invalid Pin", s.message());
        assertNull(s.call());

        s.tap(s.row(rv, "Sam Example"));
        s.ok();
        s.pin("1234");
        Intent call = s.call();
        assertEquals(s.home.getString(R.string.voice_mail_prefix) + "1718000000", call.getStringExtra("dialnum"));
        assertEquals("Voice Mail", call.getStringExtra("dialname"));

        s.tap(s.row(rv, "5550100124"));
        s.ok();
        assertEquals(s.home.getString(R.string.voice_mail_prefix) + "1717900000", s.call().getStringExtra("dialnum"));
    }

    @Test
    public void voicemailLongPressDeleteRemovesItFromServerAndList() throws Exception {
        RecyclerView rv = vmList(R.id.linVm);
        View row = s.row(rv, "Sam Example");
        // A long press shows the row's delete icon; after confirm and PIN the entry leaves the
        // store and the list, and its day header goes too.
        row.performLongClick();
        s.tap(row.findViewById(R.id.imgDel));
        s.ok();
        s.pin("1234");
        assertFalse(s.store("vm").toString().contains("1718000000"));
        Set<String> shown = s.all(rv);
        assertFalse(shown.contains("Sam Example"));
        assertFalse(shown.contains(day("1718000000")));
        assertTrue(shown.contains("5550100124"));

        GslHelper.editor.putLong("vmSession", 0).commit(); // the unread count dropped; the PIN is still asked
        s.tap(s.row(rv, "5550100124"));
        s.ok();
        assertNull(s.call());
        s.pin("1234");
        assertEquals(s.home.getString(R.string.voice_mail_prefix) + "1717900000", s.call().getStringExtra("dialnum"));
    }

    @Test
    public void voicemailListFromTheCachePagesOnWithOneHeaderADay() throws Exception {
        // Twelve entries one minute apart. The first visit loads the list, going back and
        // reopening shows it again, and scrolling to the end loads the rest, with each day header
        // appearing once: three in all.
        for (int i = 0; i < 12; i++) s.store("vm").put(call(String.valueOf(1716000000 - i * 60), "55501002" + (10 + i), "Caller " + i, ""));
        vmList(R.id.linVm);
        s.home.onBackPressed();
        s.host.advance(1000);
        RecyclerView rv = vmList(R.id.linVm);
        rv.scrollBy(0, 10000);
        s.host.advance(1000);
        List<String> shown = s.rows(rv);
        for (int i = 0; i < 12; i++) assertTrue("Caller " + i, shown.contains("Caller " + i));
        assertEquals(List.of(day("1718000000"), day("1717900000"), day("1716000000")),
                shown.stream().filter(t -> t.matches("\\d\\d-\\d\\d-\\d{4}")).toList());
    }

    @Test
    public void missedCallDetailsPageAfterAnErrorReply() throws Exception {
        // Ten more calls for one caller make the row read "(12)". Setting authUser to "expired"
        // makes the next page fail with "Invalid user or token"; restoring it and scrolling up
        // then down retries. The last entry, i = 9, is 1717000000 - 540 = 1716999460 s, shown as
        // its time.
        for (int i = 0; i < 10; i++) s.store("mc").put(call(String.valueOf(1717000000 - i * 60), "5550100123", "Sam Example", ""));
        s.tap(s.row(vmList(R.id.linMc), "Sam Example (12)"));
        RecyclerView rv = s.frag(VoiceMailDetailsFragment.class).getView().findViewById(R.id.defaultList);
        JSONObject account = StubServer.store(s.host.app);
        account.put("authUser", "expired");
        rv.scrollBy(0, 10000);
        s.host.advance(1000);
        assertEquals("Invalid user or token", s.message());
        account.put("authUser", "stub5550100100");
        rv.scrollBy(0, -10);
        rv.scrollBy(0, 10);
        s.host.advance(1000);
        assertTrue(texts(rv).contains(new SimpleDateFormat("hh:mm a").format(new Date(1716999460000L))));
    }

    @Test
    public void missedCallDetailsShowOneCallersThreadAndHeaderCallsBack() throws Exception {
        RecyclerView rv = vmList(R.id.linMc);
        s.tap(s.row(rv, "Sam Example (2)"));
        View details = s.frag(VoiceMailDetailsFragment.class).getView();
        assertEquals("Sam Example (2)", ((TextView) details.findViewById(R.id.txtVMHeader)).getText());
        Set<String> shown = s.all((RecyclerView) details.findViewById(R.id.defaultList));
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
        // Only this caller's thread is listed, so the time of a call from another number must be
        // absent; tapping the header asks to confirm, then calls back.
        assertTrue(shown.contains(time.format(new Date(1718003600000L))));
        assertTrue(shown.contains(time.format(new Date(1717990000000L))));
        assertFalse(shown.contains(time.format(new Date(1717950000000L))));

        s.tap(details.findViewById(R.id.linHeader));
        s.ok();
        Intent call = s.call();
        assertEquals("5550100123", call.getStringExtra("dialnum"));
        assertEquals("Sam Example", call.getStringExtra("dialname"));
    }

    @Test
    public void profileShowsTheServersValues() {
        s.tap(R.id.linUsrProf);
        View v = s.frag(ProfileFragment.class).getView();
        // The filter keeps the profile fields in the order shown, and the progress dialog must be
        // closed once the reply came.
        assertEquals(List.of("Alex Stub", "alex@example.com", "100042", "Active", "UNLIMITED-US", "Provisioned",
                "Welcome to your new phone service."), texts(v).stream().filter(t -> t.matches("Alex Stub|alex@.*|100042|Active|UNLIMITED-US|Provisioned|Welcome.*")).toList());
        assertFalse(s.home.pdialog.isShowing());
    }

    @Test
    public void profileTimeoutShowsTheCachedProfile() {
        s.tap(R.id.linUsrProf);
        s.home.onBackPressed();
        s.host.advance(1000);
        // The first visit caches the profile; with the server silent the progress dialog stays
        // until the 6000 ms advance passes the timeout, and the cached values are shown.
        s.serverSilent(true);
        s.tap(R.id.linUsrProf);
        assertTrue(s.home.pdialog.isShowing());
        s.host.advance(6000);
        assertFalse(s.home.pdialog.isShowing());
        assertEquals(s.home.getString(R.string.reqtimeout), s.message());
        assertTrue(texts(s.frag(ProfileFragment.class).getView()).contains("alex@example.com"));
    }

    @Test
    public void voicemailPagesOnScrollAndRetriesFromFooterAfterTimeout() throws Exception {
        for (int i = 0; i < 12; i++) s.store("vm").put(call(String.valueOf(1716000000 - i * 3600), "55501002" + (10 + i), "Caller " + i, ""));
        RecyclerView rv = vmList(R.id.linVm);
        // A "Loading..." footer shows while more pages exist; with the server silent, scrolling to
        // the end times out and the footer turns to "Error Occured", and tapping it retries once
        // replies flow again.
        assertNotNull(s.row(rv, "Loading..."));
        s.serverSilent(true);
        rv.scrollToPosition(0);
        s.host.advance(1);
        rv.scrollBy(0, 10000);
        s.host.advance(7000);
        assertEquals(s.home.getString(R.string.reqtimeout), s.message());
        View footer = s.row(rv, "Error Occured");
        s.serverSilent(false);
        s.tap(footer);
        Set<String> shown = s.all(rv);
        for (int i = 0; i < 12; i++) assertTrue("Caller " + i, shown.contains("Caller " + i));
        assertTrue(shown.contains("Sam Example"));
        assertFalse(texts(rv).contains("Loading..."));
    }

    // ---- Block list (drawer) ----

    BlockListFragment blockList() {
        s.drawer(s.home.getString(R.string.blocklist));
        return s.frag(BlockListFragment.class);
    }

    /**
     * Returns the dialog so the caller can check that saving closed it.
     */
    Dialog saveBlock(BlockListFragment f, String name, String number) {
        s.type(f.addDialog, R.id.setName, name);
        s.type(f.addDialog, R.id.setPhone, number);
        s.tap(f.addDialog.findViewById(R.id.btnAdd));
        return f.addDialog;
    }

    @Test
    public void blockListFromDrawerListsAndAdds() throws Exception {
        BlockListFragment f = blockList();
        assertNotNull(s.row(f.recyclerView, "Telemarketer"));
        s.tap(f.getView().findViewById(R.id.imgAdd));
        // Dashes are stripped before storing, so "555-010-0777" is saved as "5550100777".
        assertFalse(saveBlock(f, "Robocall", "555-010-0777").isShowing());
        assertTrue(s.store("block").toString().contains("{\"name\":\"Robocall\",\"number\":\"5550100777\"}"));
        assertNotNull(s.row(f.recyclerView, "Robocall"));
    }

    @Test
    public void blockListEditsAnEntry() throws Exception {
        BlockListFragment f = blockList();
        // Tapping a row opens the add dialog prefilled; saving replaces that entry, leaving a
        // one-element array.
        s.tap(s.row(f.recyclerView, "Telemarketer"));
        assertEquals("5550100666", ((EditText) f.addDialog.findViewById(R.id.setPhone)).getText().toString());
        saveBlock(f, "Spam Line", "5550100667");
        assertEquals("[{\"name\":\"Spam Line\",\"number\":\"5550100667\"}]", s.store("block").toString());
        assertNotNull(s.row(f.recyclerView, "Spam Line"));
    }

    @Test
    public void blockListRemovesAnEntry() throws Exception {
        BlockListFragment f = blockList();
        // The delete icon asks to confirm; after that the store is empty and the row is gone.
        s.tap(s.row(f.recyclerView, "Telemarketer").findViewById(R.id.imgDel));
        s.ok();
        assertEquals(0, s.store("block").length());
        assertNull(s.row(f.recyclerView, "Telemarketer"));
    }

    @Test
    public void blockListSearchFiltersByNameOrNumber() throws Exception {
        s.store("block").put(new JSONObject().put("name", "Robocall").put("number", "5550100777"));
        BlockListFragment f = blockList();
        s.tap(f.getView().findViewById(R.id.imgSearch));
        assertEquals(View.VISIBLE, f.searchEdit.getVisibility());
        // Filters by name without regard to case ("robo") or by part of the number ("0666"); a
        // second tap on search restores the full list in store order.
        f.searchEdit.setText("robo");
        s.host.advance(1000);
        assertEquals(List.of("Robocall"), names(f.recyclerView));
        f.searchEdit.setText("0666");
        s.host.advance(1000);
        assertEquals(List.of("Telemarketer"), names(f.recyclerView));
        s.tap(f.getView().findViewById(R.id.imgSearch));
        assertEquals(List.of("Telemarketer", "Robocall"), names(f.recyclerView));
    }

    static List<String> names(RecyclerView rv) {
        // Reads only attached rows, skipping those without a name view.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.hotNumberName);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** The contacts stand-in, keeping the cursors that the search boxes' match counts ask for. */
    public static class SearchCursors extends StubContactsProvider {
        /**
         * Static and never cleared here, so it gathers every matching cursor of the run.
         */
        static final List<Cursor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor c = super.query(uri, projection, selection, args, sortOrder);
            // Keeps a cursor only when a method named filterContacts is on the call stack, found
            // through a fresh Throwable's stack trace.
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(e -> e.getMethodName().equals("filterContacts"))) opened.add(c);
            return c;
        }
    }

    @Test
    public void blockListImportsAContactIntoTheAddDialog() {
        // Registers SearchCursors for ContactsContract.AUTHORITY so the app's contact queries pass
        // through it; three keystrokes make searches, and every cursor they opened must be closed.
        Robolectric.setupContentProvider(SearchCursors.class, ContactsContract.AUTHORITY);
        StubContactsProvider.add("Pat Import", "5550100888");
        BlockListFragment f = blockList();
        s.tap(f.getView().findViewById(R.id.imgAdd));
        s.tap(f.addDialog.findViewById(R.id.importContacts));
        EditText search = s.frag(ContactPickerFragment.class).getView().findViewById(R.id.searchTxt);
        for (String typed : new String[] { "P", "Pa", "Pat" }) search.setText(typed);
        s.host.advance(500);
        assertFalse(SearchCursors.opened.isEmpty());
        assertTrue(SearchCursors.opened.stream().allMatch(Cursor::isClosed)); // each search only counts its matches
        pickContact(s, "Pat Import");
        assertEquals("Pat Import", ((EditText) f.addDialog.findViewById(R.id.setName)).getText().toString());
        assertEquals("5550100888", ((EditText) f.addDialog.findViewById(R.id.setPhone)).getText().toString());
    }

    /** Picks a contact in the contact picker dialog. */
    static void pickContact(Screen s, String name) {
        // Searches only the ListView's attached children, clicks the match through
        // performItemClick and fails the test when none shows the name.
        android.widget.ListView list = s.frag(ContactPickerFragment.class).getView().findViewById(R.id.listContact);
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                s.host.advance(1000);
                return;
            }
        fail("no contact " + name);
    }

    @Test
    public void blockListPagesOnScroll() throws Exception {
        for (int i = 0; i < 12; i++) s.store("block").put(new JSONObject().put("name", "Spammer " + i).put("number", "55501009" + (10 + i)));
        BlockListFragment f = blockList();
        // The adapter holds 11 items after the first page and 13 once scrolling loads the rest.
        assertEquals(11, f.recyclerView.getAdapter().getItemCount());
        f.recyclerView.scrollBy(0, 10000);
        s.host.advance(1000);
        Set<String> shown = s.all(f.recyclerView);
        for (int i = 0; i < 12; i++) assertTrue("Spammer " + i, shown.contains("Spammer " + i));
        assertEquals(13, f.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void blockListTimeoutRestoresTheCachedList() {
        // The first visit caches the list and closing its dialog ends it; reopening with the
        // server silent shows no rows until the 6000 ms timeout brings back the cached list.
        blockList().getDialog().cancel();
        s.host.advance(1000);
        s.serverSilent(true);
        BlockListFragment f = blockList();
        assertNull(s.row(f.recyclerView, "Telemarketer"));
        s.host.advance(6000);
        assertEquals(s.home.getString(R.string.reqtimeout), s.message());
        assertNotNull(s.row(f.recyclerView, "Telemarketer"));
    }

    @Test
    public void faqFromDrawerShowsFifteenRowsThatExpandOnTap() {
        s.drawer("FAQ");
        FaqFragment f = s.frag(FaqFragment.class);
        // Fifteen rows; each answer pane is GONE until its question is tapped, and a second tap
        // hides it again.
        assertEquals(15, f.recyclerView.getAdapter().getItemCount());
        View row = s.row(f.recyclerView, "sample qus 0 ?");
        assertEquals(View.GONE, row.findViewById(R.id.linans).getVisibility());
        s.tap(row.findViewById(R.id.linqus));
        // Found again after the tap, so the check reads whichever view the row is bound to now.
        row = s.row(f.recyclerView, "sample qus 0 ?");
        assertEquals(View.VISIBLE, row.findViewById(R.id.linans).getVisibility());
        assertEquals("sample ans  0", ((TextView) row.findViewById(R.id.faqans)).getText());
        s.tap(row.findViewById(R.id.linqus));
        assertEquals(View.GONE, s.row(f.recyclerView, "sample qus 0 ?").findViewById(R.id.linans).getVisibility());
    }
}
