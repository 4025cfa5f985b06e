/*
 * Abstract base activity that binds a background service, sends request maps through it with a
 * single-request guard and a timeout, and shows the shared alert and progress dialogs. onCreate
 * styles the window, builds the GslHelper, lets the subclass build its UI, registers the shared
 * receiver and binds the service; VoipServiceConnection then sets service and calls
 * serviceConnected. A blocking send sets reqinProcess and posts a RequestTimeoutTask keyed in
 * runnableList. A reply broadcast handled by GslBroadcastReceiver clears the flag and cancels the
 * task; if no reply comes, the task fires and calls gslReqTimedOut. The fields dialog and pdialog
 * are replaced on every show, and the helper listeners read them back.
 */
package com.elravan.commonlib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.elravan.commonlib.shimmer.Shimmer;
import com.elravan.commonlib.shimmer.ShimmerTextView;
import com.draredex.service.DraredexVoip;

import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public abstract class GenActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Set by VoipServiceConnection when binding completes and reset to null on disconnect; the
	 * send methods return "-3" while it is null.
	 */
	public DraredexVoip service;
	public static String GCMID = "YOUR_GCM_SENDER_ID";
	public com.google.android.gms.gcm.GoogleCloudMessaging gcm;
	/**
	 * Guards the single outstanding blocking request; sendDataToServer sets it, and either the
	 * reply broadcast or RequestTimeoutTask clears it.
	 */
	public boolean reqinProcess = false;
	/**
	 * Timeout tasks keyed by the decimal request id string; the receiver looks tasks up here to
	 * cancel them.
	 */
	public HashMap<String, Runnable> runnableList = new HashMap<String, Runnable>();
	/**
	 * Replaced on every blocking send; the receiver cancels timeouts through whichever handler is
	 * current.
	 */
	Handler handler;
	public Dialog dialog;
	public Dialog pdialog;
	/**
	 * Armed by each showAppMessage and cleared by DismissFlagListener; AutoDismissTask closes the
	 * dialog only while it is true.
	 */
	boolean doDismiss;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public String regid = "";
	/**
	 * Recreated in onCreate and onRestart; most methods log through it, so it must exist before
	 * they run.
	 */
	public GslHelper gph;
	/**
	 * Bound through the application context, so onDestroy unbinds through the application context
	 * as well.
	 */
	ServiceConnection mConnection = new VoipServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the window styling is in place before the subclass sets
		// content in gslOnCreate.
		requestGSLWindowFeature();
		super.onCreate(savedInstanceState);
		gph = new GslHelper(this);
		// Subclass setup runs after gph exists and before the receiver is registered and the
		// service is bound.
		gslOnCreate(savedInstanceState);
		setDefaultBroadcastReceiver();
		bindVoipService();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		gph.log("onactivity result genactivity");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	public void requestGSLWindowFeature() {

		// Status bar colouring needs API 21, and older devices keep the theme default; drawing
		// system bar backgrounds and clearing translucency are both needed for setStatusBarColor
		// to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = this.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setStatusBarColor(getResources().getColor(ColorRes.primary_dark));

		}
	}

	public void getCrashReport() {
		// Acts only when the debug string resource equals "1", ignoring case. The stored trace is
		// cleared before the prompt, so it is offered once even if the user cancels.
		if (getString(AppResourceIds.debug).equalsIgnoreCase("1")) {
			String stacktrace = GslHelper.prefs.getString("crashreport", "");
			GslHelper.editor.putString("crashreport", "");
			GslHelper.editor.commit();
			if (!stacktrace.equalsIgnoreCase("")) {
				showAppMessage("The application crashed on last run,send report?", true, "Mail", "Cancel", false, new CrashReportListener(this, stacktrace), null);
			}
		}
	}

	public boolean isRequestProcessed(String responsecode) {
		// These are the failure codes the send methods return: "-1" for an oversize map, "-2" when
		// a request is already pending, "-3" when there is no service. Any other string, including
		// a real request id, counts as processed.
		if (responsecode.equalsIgnoreCase("-1") || responsecode.equalsIgnoreCase("-2") || responsecode.equalsIgnoreCase("-3")) {
			return false;
		}
		return true;
	}

	public void setBackgroundBlur() {
		// Painting the root view black makes the fade of the content to 30% opacity read as
		// darkening; fillAfter keeps the dimmed state after the 100 ms animation ends.
		View contentView = this.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
		contentView.setBackgroundColor(Color.BLACK);
		View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	public void revertBackgroundBlur() {
		View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
		// Mirror of setBackgroundBlur, run from BlurRevertTask when the progress dialog closes.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		// Pending request timeouts find no entry and do nothing; the dialogs close with the screen.
		runnableList.clear();
		if (dialog != null)
			dialog.dismiss();
		cancelProgressBar();
		// Each teardown step is wrapped so that a failure to unbind or unregister does not skip
		// super.onDestroy.
		try {
			this.getApplicationContext().unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public String setActionBarTitle(String title) {
		// Only returns the title padded with three leading spaces; nothing is set on the action
		// bar.
		return "   " + title;
	}

	public boolean isRunning(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds the first running task whose base activity is in this package and reports whether
		// that base is CommonCallControl; later tasks of the package are not checked.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (RunningTaskInfo task : tasks) {
			if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
				gph.log(task.baseActivity.flattenToShortString());
				return task.baseActivity.flattenToShortString().equals("com.draredex.service/.CommonCallControl");
			}
		}

		return false;
	}

	public String sendDataToServer(HashMap<String, String> map) {

		// Passes a timeout of 0 through to the service.
		return sendDataToServer(map, 0);
	}

	/**
	 * Returns the request id as a string. It returns "-1" with an alert when map.toString() is
	 * 3000 characters or longer, "-2" while another blocking request is pending, and "-3" when no
	 * service is bound. Only one blocking request can be in flight at a time.
	 */
	public String sendDataToServer(HashMap<String, String> map, int timeout) {
		String getReqID;
		if (service != null) {
			if (!reqinProcess) {
				if (map.toString().length() < 3000) {
					gph.log("postMap " + map.toString());
					if (pdialog != null) {
						if (pdialog.isShowing()) {
							// Marks the request as blocking while the progress dialog is up; the
							// key is written into the caller's own map.
							map.put(".blockOp", "1");
						}
					}
					int reqID = service.sendDataToServer(map, timeout);

					reqinProcess = true;
					handler = new Handler();
					final RequestTimeoutTask timeoutTask = new RequestTimeoutTask(this, reqID, map);

					// The timeout fires after 6 s when connected, or on the next loop pass when
					// not, so an offline send shows the no-network alert almost at once.
					handler.postDelayed(timeoutTask, service.isConnected ? 6 * 1000 : 0);
					// Stored so the reply broadcast can find and cancel this task, and so
					// RequestTimeoutTask can check that it is still registered.
					runnableList.put("" + reqID, timeoutTask);
					getReqID = "" + reqID;

				} else {
					getReqID = "-1";
					showAppMessage(getString(AppResourceIds.MSG_TOO_LONG), false, getString(AppResourceIds.BTN_Ok), getString(AppResourceIds.BTN_Ok));
				}

			} else {
				getReqID = "-2";
			}
		} else {
			getReqID = "-3";
		}
		return getReqID;
	}

	public String sendAsyncDataToServer(HashMap<String, String> map) {

		return sendAsyncDataToServer(map, 0);
	}

	/**
	 * Applies the same size and service checks as sendDataToServer, but has no reqinProcess guard
	 * and posts no timeout task. Several of these can run at once, and no timeout callback ever
	 * fires for them.
	 */
	public String sendAsyncDataToServer(HashMap<String, String> map, int timeout) {
		String getReqID;
		if (service != null) {

			if (map.toString().length() < 3000) {
				gph.log("postMap async" + map.toString());
				int reqID = service.sendDataToServer(map, timeout);

				getReqID = "" + reqID;

			} else {
				getReqID = "-1";
				showAppMessage(getString(AppResourceIds.MSG_TOO_LONG), false, getString(AppResourceIds.BTN_Ok), getString(AppResourceIds.BTN_Ok));
			}

		} else {
			getReqID = "-3";
		}
		return getReqID;
	}

	public HashMap<String, String> getRequestedParameters(String messageId) {
		return service.getRequestedParameters(messageId);
	}

	public void clearSavedValue() {
		GslHelper.editor.putBoolean(getString(AppResourceIds.MLoggedIn), false);
		GslHelper.editor.commit();
	}

	private void bindVoipService() {
		if (service == null) {
			gph.log("binding service");
			Intent intent = new Intent(this, DraredexVoip.class);
			this.startService(intent);
			this.getApplicationContext().bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
			gph.log("bind service called");
		}
	}

	public void stopBackendService() {
		Intent intent = new Intent(this, DraredexVoip.class);
		intent.putExtra("stop", 1);
		stopService(intent);
	}

	public void ShowAlertMessage(String message) {
		showAppMessage(message, false, "", getString(AppResourceIds.BTN_Ok));
	}

	public void onServerMessageReceived(String response) {
	}

	public String getSeqNumber(String response) {
		// Drops the final character, then returns the four before it: "ABC12345;" trims to
		// "ABC12345", giving "2345". A response shorter than five characters throws.
		String trimmed = response.substring(0, response.length() - 1);
		return trimmed.substring(trimmed.length() - 4);
	}

	private boolean checkResponseData(String response) {
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the helper on every return from the stopped state.
		gph = new GslHelper(this);
	}

	public abstract void gslReqTimedOut(String requestId, HashMap<String, String> params);

	public abstract void gslOnCreate(Bundle savedInstanceState);

	public abstract void serviceConnected();

	public abstract void gslBroadCastReceived(Intent intent);

	public void setDefaultBroadcastReceiver() {
		// Both actions go to the one updateReceiver, so a single unregisterReceiver call in
		// unregisterBroadcast removes every filter it holds.
		registerReceiver(updateReceiver, new IntentFilter(getString(AppResourceIds.ACTION_GSLMESSAGE)));
		registerReceiver(updateReceiver, new IntentFilter(getString(AppResourceIds.ACTION_GSLSERVERMESSAGE)));
		gph.log("registerd receiver default");
	}

	protected void sendBroadCastMessageToFragment(Intent received) {
		// Re-broadcasts each received intent under the fragment action with the same extras, and
		// stores the original action under the GSLFRAGACTION key.
		Intent intent = new Intent(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE));
		intent.putExtras(received);
		intent.putExtra(getString(AppResourceIds.GSLFRAGACTION), received.getAction());
		sendBroadcast(intent);

	}

	protected void sendTimeOutBroadCastMessageToFragment(int reqID, HashMap<String, String> parameters) {
		Intent intent = new Intent(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE));
		// Flags the broadcast as a timeout and copies each request parameter as a string extra;
		// reqID itself is not added.
		intent.putExtra(getString(AppResourceIds.ActionTimeOut), true);

		for (Entry<String, String> entry : parameters.entrySet()) {

			intent.putExtra(entry.getKey(), entry.getValue());

		}
		sendBroadcast(intent);

	}

	public void setBroadcastReceiver(String action) {
		try {
			// Adds another action to the shared receiver; every intent it hears is still passed to
			// gslBroadCastReceived and forwarded to fragments.
			registerReceiver(updateReceiver, new IntentFilter(action));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBroadcastReceiver(IntentFilter intentFilter) {
		try {
			registerReceiver(updateReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void routeActivity(Class<?> activityCls) {
		Intent intent = new Intent(this, activityCls);
		startActivity(intent);
	}

	public void routeActivity(Intent intent) {
		startActivity(intent);
	}

	public void routeActivity(Class<?> activityCls, boolean finishRequired) {
		routeActivity(activityCls);
		// finish runs after startActivity, so the new screen is launched before this one leaves.
		if (finishRequired)
			finish();
	}

	public void routeActivity(Intent intent, boolean finishRequired) {
		routeActivity(intent);
		if (finishRequired)
			finish();
	}

	public void unregisterBroadcast() {
		try {
			// Exceptions, such as the receiver not being registered, are ignored.
			unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
	}

	public void showAppMessage(String message, boolean isServerRequest) {
		// Two-button defaults: OK and Cancel labels, auto-dismiss armed, and the default click and
		// dismiss listeners.
		showAppMessage(message, isServerRequest, getString(AppResourceIds.BTN_Ok),
				getString(AppResourceIds.BTN_Cancel), true, null, null);
	}

	public void showAppMessage(String message, boolean isServerRequest, String answer, String hangUp) {
		showAppMessage(message, isServerRequest, answer, hangUp, true, null, null);
	}

	public void cancelProgressBar() {
		if (pdialog != null)
			pdialog.dismiss();
	}

	/**
	 * Created together with the instance, so it exists by the time onCreate registers it.
	 */
	private BroadcastReceiver updateReceiver = new GslBroadcastReceiver(this);

	public boolean checkPlayServices() {
		int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// 0 means Play Services are available
		if (resultCode != 0) {
			// A recoverable error shows the Play Services resolution dialog; an unrecoverable one
			// logs and finishes the activity. Both paths return false.
			if (com.google.android.gms.common.GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				gph.log("This device is not supported");
				finish();
			}
			return false;
		}
		return true;
	}

	public String getRegistrationId(Context context) {
		String registrationId = GslHelper.prefs.getString(
				getString(AppResourceIds.GCM_REG_ID), "");
		// An empty result means a new registration is needed, either because nothing is stored or
		// because the id was stored under a different app version.
		if (registrationId.isEmpty()) {
			gph.log("Registration not found.");
			return "";
		}
		int registeredVersion = GslHelper.prefs.getInt(
				getString(AppResourceIds.GCM_REG_VERSION), Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			gph.log("App version changed.");
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// Returns this package's own versionCode; that lookup is not expected to fail, so the
			// checked exception is rethrown unchecked.
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void showProgressBar(String str, boolean cancel) {
		try {
			try {
				// Any progress dialog already showing is cancelled first, so only one is ever up
				// before pdialog is replaced.
				if (pdialog != null) {
					if (pdialog.isShowing()) {
						pdialog.cancel();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pdialog = new Dialog(this);
			pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Rect r = new Rect();

			// r will be populated with the coordinates of your view that area
			// still visible.
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater
					.inflate(LayoutResourceIds.default_progress, null);
			// The content is forced to at least 90% of the visible frame width, for example 648 px
			// on a 720 px frame.
			view.setMinimumWidth((int) (r.width() * 0.9f));
			pdialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			pdialog.setContentView(view);
			ShimmerTextView txtMsg = (ShimmerTextView) pdialog
					.findViewById(IdRes.txtMsg);

			// An empty string keeps the text defined in the layout.
			if (!str.equalsIgnoreCase(""))
				txtMsg.setText(str);

			Shimmer shimmer = new Shimmer();
			shimmer.start(txtMsg);
			pdialog.setCancelable(cancel);
			// This listener undoes setBackgroundBlur, so every way of closing the dialog restores
			// the content.
			pdialog.setOnDismissListener(new BlurDismissListener(this));
			setBackgroundBlur();
			pdialog.show();
		} catch (Exception e) {
			gph.log(e.getMessage());
		}
	}

	public void checkForGcm() {
		// Check device for Play Services APK.
		if (checkPlayServices()) {
			gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
			regid = getRegistrationId(this);
			if (regid.equalsIgnoreCase("")) {
				// Runs only when getRegistrationId returned empty, meaning nothing is stored or
				// the app version has changed.
				new GcmRegistrationTask(this).execute();
			}
		} else {
			gph.log("No valid Google Play Services APK found.");
		}
	}

	public void storeGCMID() {
		int appVersion = getAppVersion(getApplicationContext());
		GslHelper.editor.putString(getString(AppResourceIds.GCM_REG_ID), regid);
		gph.log("gcm length " + regid.length());
		gph.log("regid " + regid);
		// Saved together with the current versionCode, which getRegistrationId compares on its
		// next check.
		GslHelper.editor.putInt(getString(AppResourceIds.GCM_REG_VERSION), appVersion);
		GslHelper.editor.commit();

		// Subclass hook, called after the new id has been committed.
		GCMREGIDCHANGED();
	}

	public void GCMREGIDCHANGED() {

	}

	public void showProgressBar() {
		showProgressBar("", false);
	}

	public void showAppMessage(String message, boolean isServerRequest, String answer, String hangUp, boolean doDismiss, OnClickListener acceptClicklistener,
			OnClickListener rejectClicklistener) {
		showAppMessage(message, isServerRequest, answer, hangUp, doDismiss, acceptClicklistener, rejectClicklistener, null, "");
	}

	public void showAppMessage(String message, boolean isServerRequest, String answer, String hangUp, boolean doDismiss, OnClickListener acceptClicklistener,
			OnClickListener rejectClicklistener, DialogInterface.OnDismissListener dismissListener) {
		showAppMessage(message, isServerRequest, answer, hangUp, doDismiss, acceptClicklistener, rejectClicklistener, dismissListener, "");
	}

	/**
	 * Replaces any showing alert with a new custom dialog. When isServerRequest is false or answer
	 * is empty, the accept button is hidden and a Cancel reject label becomes OK; for example
	 * ("Retry","Cancel") with isServerRequest false shows a single OK button. Null listeners fall
	 * back to plain dismiss handlers. Non-server messages with doDismiss set close themselves
	 * after 6 s. Any failure falls back to a long Toast of the raw message.
	 */
	public void showAppMessage(String message, boolean isServerRequest, String answer, String hangUp, boolean doDismiss, OnClickListener acceptClicklistener,
			OnClickListener rejectClicklistener, DialogInterface.OnDismissListener dismissListener, String checkBoxText) {

		try {
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

				}
			} catch (Exception e) {
			}

			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Rect r = new Rect();

			// r will be populated with the coordinates of your view that area
			// still visible.
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(LayoutResourceIds.customalert, null);
			view.setMinimumWidth((int) (r.width() * 0.9f));
			// Pre-Lollipop devices get an explicit black window background.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
			}

			dialog.setContentView(view);
			TextView txtMsg = (TextView) dialog.findViewById(IdRes.txtMsg);
			TextView txtAppName = (TextView) dialog.findViewById(IdRes.txtAppName);
			CheckBox chkConfirmation = (CheckBox) dialog.findViewById(IdRes.chkConfirmation);
			// The confirmation checkbox is shown only when label text is given.
			if (checkBoxText.length() > 0) {
				chkConfirmation.setVisibility(View.VISIBLE);
				chkConfirmation.setText(checkBoxText);
			}

			txtAppName.setText(getString(AppResourceIds.app_name));

			// The message is parsed as HTML, so tags in it format the text.
			txtMsg.setText(Html.fromHtml(message));

			// Rearmed for each new dialog; the default dismiss listener clears it again.
			this.doDismiss = true;
			Button ans = (Button) dialog.findViewById(IdRes.btn_answer);
			ans.setText(answer);
			Button hup = (Button) dialog.findViewById(IdRes.btn_hup);
			hup.setText(hangUp);

			if (acceptClicklistener == null)
				ans.setOnClickListener(new AnswerClickListener(this));
			else
				ans.setOnClickListener(acceptClicklistener);

			if (rejectClicklistener == null)
				hup.setOnClickListener(new HangUpClickListener(this));
			else
				hup.setOnClickListener(rejectClicklistener);

			if (!isServerRequest) {
				ans.setVisibility(View.GONE);
				hup.setText(hangUp.equalsIgnoreCase(getString(AppResourceIds.BTN_Cancel)) ? getString(AppResourceIds.BTN_Ok) : hangUp);
			}

			if (answer.equalsIgnoreCase("")) {
				ans.setVisibility(View.GONE);
				hup.setText(hangUp.equalsIgnoreCase(getString(AppResourceIds.BTN_Cancel)) ? getString(AppResourceIds.BTN_Ok) : hangUp);
			}
			dialog.setCancelable(true);
			// A custom dismiss listener replaces DismissFlagListener, so doDismiss stays true
			// after that dialog is dismissed.
			if (dismissListener == null)
				dialog.setOnDismissListener(new DismissFlagListener(this));
			else
				dialog.setOnDismissListener(dismissListener);
			dialog.show();
			if (!isServerRequest && doDismiss) {
				Handler hand = new Handler();

				hand.postDelayed(new AutoDismissTask(this), 6000L);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	public void forceExit() {

		// Needs a bound service. It unregisters and stops the service, then waits one second on a
		// separate thread through ExitDelayTask so the UI thread is not blocked.
		service.sendUnRegistrationRequest(2);
		service.stopSelf();

		// after a short delay, clear the task via ClearActivity
		new Thread(new ExitDelayTask(this)).start();

	}
}
