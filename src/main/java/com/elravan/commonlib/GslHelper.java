/*
 * Collects helpers the app and its call service share: JSON and Gson conversion, the stored
 * settings reply and notice counts in default shared preferences, the friend and contact tables of
 * the private database, PBX request maps, notifications, alarms and starting a call. Every
 * constructor reassigns the static prefs and editor, so all instances write through one editor on
 * the same preference file. Database helpers open the database on each call and close it before
 * returning, keeping no handle between calls. Parsing helpers return "", 0, null or an empty list
 * rather than throwing.
 */
package com.elravan.commonlib;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.draredex.service.CommonCallControl;
import com.draredex.service.DraredexAlarmReceiver;
import com.draredex.service.DraredexCustomAlarm;
import com.draredex.service.DraredexVoip;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GslHelper {

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor editor;
	/**
	 * Call and missed-call notification ids; showServiceNotification uses 3, so the three
	 * notifications never replace one another.
	 */
	public static int callNotificationId = 1, missedCallNotificationId = 2, sessionCounter = 100;

	/**
	 * Built by createAlertDialog and left for the caller to show.
	 */
	public AlertDialog.Builder alertBuilder;
	private final Context context;
	private final Gson gson = new Gson();

	public GslHelper(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		editor = prefs.edit();
	}

	private String str(int resId) {
		return context.getString(resId);
	}

	public void log(String msg, String tag) {
		Log.d(tag, msg);
	}

	public void log(String msg) {
		log(msg, "GslHelper");
	}

	public void debugLog(String msg, String tag) {
		log(msg, tag);
	}

	public void trace(String msg) {
		log(msg);
	}

	public void traceRange(String from, String to) {
		log(from + " - " + to);
	}

	// JSON text: a key that is absent, or text that is no JSON object, gives "".
	public Object getObject(String json, String key) {
		try {
			return new JSONObject(json).get(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A JSON null comes back as the text "null", since org.json holds it as JSONObject.NULL;
	 * nested objects and arrays come back as JSON text, which getJsonObject and parseList parse
	 * again.
	 */
	public String getValue(String json, String key) {
		return getObject(json, key).toString();
	}

	public JSONObject toJsonObject(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * Null when the key is missing (its "" does not parse) or when its value is not a JSON object.
	 */
	public JSONObject getJsonObject(String json, String key) {
		try {
			return toJsonObject(getValue(json, key));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Text that is not a JSON object gives false instead of an exception.
	 */
	public boolean containsKey(String json, String key) {
		try {
			return new JSONObject(json).has(key);
		} catch (Exception e) {
			return false;
		}
	}

	// The stored MSetting reply.
	public String getUserData() {
		return prefs.getString("userdata", "");
	}

	/**
	 * Replaces the whole stored reply; commit writes it synchronously.
	 */
	public void saveSettings(String reply) {
		editor.putString("userdata", reply);
		editor.commit();
	}

	/**
	 * Stores the reply only when its MResCode field equals Res_Ok, ignoring case; any other reply
	 * leaves the previous settings in place.
	 */
	public void applyDeviceSettings(String reply) {
		if (getValue(reply, str(AppResourceIds.MResCode)).equalsIgnoreCase(str(AppResourceIds.Res_Ok)))
			saveSettings(reply);
	}

	// Lists through gson; text that does not parse gives null.
	public ArrayList<HashMap<String, Object>> stringToMaps(String text) {
		try {
			return gson.fromJson(text, new HashMapListTypeToken(this).getType());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Never returns null: a missing key or text Gson cannot read yields a new empty list.
	 */
	public ArrayList<HashMap<String, Object>> parseList(String json, String key) {
		ArrayList<HashMap<String, Object>> list = stringToMaps(getValue(json, key));
		return list == null ? new ArrayList<HashMap<String, Object>>() : list;
	}

	public ArrayList<ContactInfo> stringToEntries(String text) {
		try {
			return gson.fromJson(text, new ContactInfoListTypeToken(this).getType());
		} catch (Exception e) {
			return null;
		}
	}

	public String entriesToString(ArrayList<ContactInfo> entries) {
		return gson.toJson(entries);
	}

	public String mapsToString(ArrayList<HashMap<String, Object>> maps) {
		return gson.toJson(maps);
	}

	/**
	 * The key is the resource string for keyResId; a missing key or a null value gives "".
	 */
	public String getMapValue(HashMap<String, Object> map, int keyResId) {
		Object value = map.get(str(keyResId));
		return value == null ? "" : value.toString();
	}

	/**
	 * Trims first, so " 42 " gives 42; null, non-digit text and values beyond the int range all
	 * give 0.
	 */
	public int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 3 dp is 4.5 and becomes 5.
	 */
	public int dpToPx(int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// Keeps what can be dialed: digits, '*', '#' and '+'.
	public String formatNumber(String number) {
		return number.replaceAll("[^0-9*#+]", "");
	}

	/**
	 * Digits only: "+1 (23) 45*" becomes "12345", where formatNumber keeps "+12345*".
	 */
	public String normalizeNumber(String number) {
		return number.replaceAll("[^0-9]", "");
	}

	/**
	 * Unparsable input counts as 0 seconds. For "3725", with hours: 1 h, 62 % 60 = 2 min, 5 s
	 * gives "01:02:05"; without hours the minutes are not wrapped, giving "62:05".
	 */
	public String formatDuration(String seconds, boolean withHours) {
		int s = toInt(seconds);
		return withHours ? String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format("%02d:%02d", s / 60, s % 60);
	}

	// Wire encoding: AesCipher (DEFAULT_SEED) output as lower-case hex; "" when it fails.
	public String packMessage(String json) {
		try {
			return AesCipher.toHexString(new AesCipher(AesCipher.DEFAULT_SEED, false).encrypt(json));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reverses packMessage with the same cipher setup; the bytes become a String in the platform
	 * default charset, and any failure gives "".
	 */
	public String unpack(String hex) {
		try {
			return new String(new AesCipher(AesCipher.DEFAULT_SEED, false).decrypt(hex));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Packs the device's ANDROID_ID the same way as a message.
	 */
	public String packDeviceId() {
		return packMessage(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	// PBX identity: puser_name is the 4-character prefix followed by the own extension.
	private String puser() {
		return prefs.getString(str(AppResourceIds.puser_name), "");
	}

	/**
	 * Example "4021105": own id "105", prefix "4021". With fewer than 4 characters the whole value
	 * is the prefix and the own id is "".
	 */
	public String getOwnId() {
		return puser().substring(Math.min(4, puser().length()));
	}

	public String getPbxPrefix() {
		return puser().substring(0, Math.min(4, puser().length()));
	}

	/**
	 * withName reads the name column, otherwise nick; byCell finds the row by cell instead of fid;
	 * "" when no row matches.
	 */
	public String getPbxDisplayName(String id, boolean byCell, boolean withName) {
		return friend(withName ? "name" : "nick", byCell ? "cell" : "fid", id);
	}

	public String getPbxName(String id, boolean withName) {
		return getPbxDisplayName(id, false, withName);
	}

	public String resolveNumber(String id) {
		return friend("cell", "fid", id);
	}

	/**
	 * Reads only the first matching row, "" when none; the database is opened and closed around
	 * each lookup.
	 */
	private String friend(String column, String key, String id) {
		SQLiteDatabase db = database();
		Cursor c = db.query(str(AppResourceIds.dbTabFriend), new String[]{column}, key + "=?", new String[]{id}, null, null, null);
		String value = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		return value;
	}

	private SQLiteDatabase database() {
		return context.openOrCreateDatabase("gtalkpbx", Context.MODE_PRIVATE, null);
	}

	// Friend and contact tables of the PBX side (calllog is HomeActivity's).
	public void initialize() {
		// IF NOT EXISTS leaves existing tables and their rows alone on repeated calls; the unique
		// fid and contact cell columns are what the conflict modes of saveFriends and saveContacts
		// act on.
		SQLiteDatabase db = database();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + str(AppResourceIds.dbTabFriend)
				+ " (_id integer primary key autoincrement, uid, fid unique, name, cell, nick, approve, fav, config)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + str(AppResourceIds.dbTabContact) + " (" + str(AppResourceIds.dbColSQLID)
				+ " integer primary key autoincrement, " + str(AppResourceIds.dbColName) + ", " + str(AppResourceIds.dbColCell)
				+ " unique, " + str(AppResourceIds.dbColSynched) + ")");
		db.close();
	}

	/**
	 * Inserts each row on its own with every value stored as a string; the conflict mode decides
	 * what a clash on a unique column does.
	 */
	private void insert(String table, List<HashMap<String, String>> rows, int conflict) {
		SQLiteDatabase db = database();
		for (HashMap<String, String> row : rows) {
			ContentValues values = new ContentValues();
			for (Map.Entry<String, String> e : row.entrySet())
				values.put(e.getKey(), e.getValue());
			db.insertWithOnConflict(table, null, values, conflict);
		}
		db.close();
	}

	public void saveFriends(ArrayList<HashMap<String, String>> friends) {
		// CONFLICT_REPLACE: a friend whose fid is already stored replaces that row, which SQLite
		// reinserts with a new _id.
		insert(str(AppResourceIds.dbTabFriend), friends, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveContacts(ArrayList<HashMap<String, String>> contacts) {
		// CONFLICT_IGNORE: a contact whose cell is already stored is skipped, so the first row for
		// a number stays.
		insert(str(AppResourceIds.dbTabContact), contacts, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void saveCallLog(HashMap<String, String> call) {
		insert("calllog", Collections.singletonList(call), SQLiteDatabase.CONFLICT_NONE);
	}

	/**
	 * Removes the login credentials and flags the user as logged out; puser_name and the stored
	 * settings reply are kept.
	 */
	public void resetData() {
		for (int key : new int[]{AppResourceIds.user_name, AppResourceIds.password, AppResourceIds.auth_id})
			editor.remove(str(key));
		editor.putBoolean(str(AppResourceIds.MLoggedIn), false);
		editor.commit();
	}

	public void clearSession() {
		editor.putLong("vmSession", 0);
		editor.commit();
	}

	// PBX requests, sent by the service with flag 1.
	private HashMap<String, String> request(int method, boolean standard, boolean silent) {
		// Every request carries METHOD and MUSER; MUSER is user_name when standard, otherwise
		// puser_name, and "" when the preference is unset.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(str(AppResourceIds.METHOD), str(method));
		map.put(str(AppResourceIds.MUSER), prefs.getString(str(standard ? AppResourceIds.user_name : AppResourceIds.puser_name), ""));
		if (silent)
			map.put(str(AppResourceIds.fSilent), "1");
		return map;
	}

	public HashMap<String, String> buildContactRequest(String index, boolean standard, boolean silent) {
		HashMap<String, String> map = request(AppResourceIds.MGETNUMBER, standard, silent);
		map.put(str(AppResourceIds.fIndex), index);
		return map;
	}

	public HashMap<String, String> buildExtensionRequest(String index, boolean silent) {
		HashMap<String, String> map = request(AppResourceIds.MGETEXTENSION, false, silent);
		map.put(str(AppResourceIds.fIndex), index);
		return map;
	}

	/**
	 * start and limit go into the map as decimal text.
	 */
	public HashMap<String, String> buildSyncRequest(String data, boolean silent, int start, int limit) {
		HashMap<String, String> map = request(AppResourceIds.MCONTACTSYNC, false, silent);
		map.put(str(AppResourceIds.fData), data);
		map.put(str(AppResourceIds.fStart), "" + start);
		map.put(str(AppResourceIds.flimit), "" + limit);
		return map;
	}

	// Calls: the call screen dials "dialnum" and shows "dialname".
	public void makeCall(String number, String name) {
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context such
		// as a service; without a name the call screen gets no dialname extra.
		Intent intent = new Intent(context, CommonCallControl.class).putExtra("dialnum", number)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (name != null)
			intent.putExtra("dialname", name);
		context.startActivity(intent);
	}

	public void makeCall(String number) {
		makeCall(number, null);
	}

	public void hideKeyboard(View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void createAlertDialog(String msg, String title) {
		// Only builds; nothing is shown until the caller uses alertBuilder.
		alertBuilder = new AlertDialog.Builder(context).setMessage(msg).setTitle(title);
	}

	public void prepareLayout(int layoutId, String name) {
		log("layout " + layoutId + " " + name);
	}

	// Tab 0 shows the total of the stored notice counts. Posted: onTabChanged also runs on a Timer thread.
	public void refreshTabLayout(final GSLTabLayout tabLayout) {
		// Notice_Count comes back as nested JSON text and is parsed again; missing or non-numeric
		// counts add 0, so VM 2, MissCall 3 and no ACN give "5".
		String notice = getValue(getUserData(), str(AppResourceIds.Notice_Count));
		final String total = "" + (toInt(getValue(notice, "VM_count")) + toInt(getValue(notice, "MissCall_count"))
				+ toInt(getValue(notice, "ACN_count")));
		tabLayout.post(new Runnable() {
			public void run() {
				tabLayout.setTabTitle(0, total);
			}
		});
	}

	public void setNotificationCount(String count) {
		context.sendBroadcast(new Intent(str(AppResourceIds.ACTION_GSLUPDATEDATA)).putExtra("count", count));
	}

	/**
	 * Replaces the Notice_Count object inside the stored reply, keeping the counts as strings;
	 * when no reply is stored or it is not JSON, nothing is saved and only a log line is written.
	 */
	public void updateNotice(String vm, String mc, String an) {
		try {
			JSONObject data = toJsonObject(getUserData());
			data.put(str(AppResourceIds.Notice_Count),
					new JSONObject().put("VM_count", vm).put("MissCall_count", mc).put("ACN_count", an));
			saveSettings(data.toString());
		} catch (JSONException e) {
			log("notice not saved " + e.getMessage());
		}
	}

	/**
	 * Maps a notice's short keys VM, MC and AN onto the stored counts; a missing key stores "".
	 */
	public void saveNotice(String notice) {
		updateNotice(getValue(notice, "VM"), getValue(notice, "MC"), getValue(notice, "AN"));
	}

	public void handleNotification(String json) {
		String event = getValue(json, str(AppResourceIds.EVENT));
		// Compared ignoring case: NotifyVm sends ActionUpdateVM, NotifyMC sends ActionUpdateMC,
		// and anything else, a missing event included, sends ActionUpdateGTalk.
		int action = event.equalsIgnoreCase(str(AppResourceIds.NotifyVm)) ? AppResourceIds.ActionUpdateVM
				: event.equalsIgnoreCase(str(AppResourceIds.NotifyMC)) ? AppResourceIds.ActionUpdateMC
				: AppResourceIds.ActionUpdateGTalk;
		context.sendBroadcast(new Intent(str(action)));
	}

	public Intent getAppIntent() {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification(String title, String text, String ticker, Intent intent, boolean ongoing, int id, String tag) {
		// The package name is the channel id; from API 26 the channel is created on every call,
		// and creating an existing channel again only updates its name.
		String channel = context.getPackageName();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager().createNotificationChannel(
					new NotificationChannel(channel, str(AppResourceIds.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// The notification id doubles as the PendingIntent request code, so each id keeps its own
		// intent and FLAG_UPDATE_CURRENT swaps in the newest extras; ongoing notifications are not
		// removed on tap.
		notificationManager().notify(tag, id, new NotificationCompat.Builder(context, channel).setSmallIcon(DrawableRes.logo)
				.setContentTitle(title).setContentText(text).setTicker(ticker).setOngoing(ongoing).setAutoCancel(!ongoing)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
	}

	public void showNotification(String title, String text, String ticker, Intent intent, boolean ongoing, int id) {
		showNotification(title, text, ticker, intent, ongoing, id, null);
	}

	/**
	 * Cancels only a notification posted without a tag under this id.
	 */
	public void cancelNotification(int id) {
		notificationManager().cancel(id);
	}

	public void showServiceNotification(boolean registered, Intent intent) {
		// Always id 3 and dismissable; text and ticker both show the registration state.
		String state = str(registered ? AppResourceIds.ready_for_call : AppResourceIds.not_registered);
		showNotification(str(AppResourceIds.app_name), state, state, intent, false, 3);
	}

	public boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when there is no active network at all.
		return info != null && info.isConnected();
	}

	// Heartbeat: wakes the service, which logs "GCMPING" and re-checks its registration.
	public void sendHeartbeat() {
		context.startService(new Intent(context, DraredexVoip.class).putExtra("GCMPING", true));
	}

	// setAlarm re-arms the heartbeat receiver; scheduleAlarm (the service, on start) arms the watchdog.
	private void alarm(Class<?> receiver, int ms) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + ms, PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	/**
	 * Arms a one-shot RTC_WAKEUP alarm ms from now; the PendingIntent is keyed by the receiver
	 * class with request code 0, so re-arming one receiver replaces its pending alarm while the
	 * two receivers' alarms stay apart.
	 */
	public void setAlarm(int ms) {
		alarm(DraredexAlarmReceiver.class, ms);
	}

	public void scheduleAlarm(int ms) {
		alarm(DraredexCustomAlarm.class, ms);
	}
}
