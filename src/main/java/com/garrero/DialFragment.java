/*
 * Dial-pad screen: a number field edited by keypad and backspace listeners, with two action
 * buttons that either place a call or go to voicemail. The number to prefill comes from the shared
 * preference "doDial", which is read and then cleared on view creation and on each resume, or from
 * a tab-change broadcast. Placing a call stores the dialled text under "lastDial", so pressing
 * call with an empty field recalls it. Voicemail asks for a PIN when the user data has one and the
 * session stored under "vmSession" is older than session_time seconds.
 */
package com.garrero;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.PlayerSelectionFragment;

public class DialFragment extends PlayerSelectionFragment {

	/**
	 * Number field shared with the listener classes, which read and rewrite it directly.
	 */
	EditText ed;

	private String did;
	private String dialName;
	private String userData = "";
	/**
	 * Formatted number last prefilled into the field; placeCall uses it to decide whether dialName
	 * still belongs to the number being dialled.
	 */
	public String pendingNumber = "";

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View dialView = inflater.inflate(R.layout.dial, container, false);
		ed = (EditText) dialView.findViewById(R.id.dialNumField);
		ImageButton ackbk = (ImageButton) dialView.findViewById(R.id.px1);

		// Any exception while reading the user data is swallowed, so did keeps its previous value.
		try {
			userData = GslHelper.prefs.getString("userdata", "");
			did = utils.getValue(userData, "did");
		} catch (Exception ex) {

		}

		ackbk.setOnClickListener(new BackspaceClickListener(this));
		ackbk.setOnLongClickListener(new ClearLongClickListener(this));

		// Above HONEYCOMB_MR2 the field stays selectable but hides its cursor until touched; on
		// older versions text input is turned off and a click shows the cursor.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			ed.setTextIsSelectable(true);
			ed.setOnTouchListener(touchListener);
			ed.setCursorVisible(false);
		} else {
			ed.setInputType(InputType.TYPE_NULL);
			ed.setOnClickListener(new CursorClickListener(this));
		}

		bindKeyClick(dialView.findViewById(R.id.p0));
		bindKeyClick(dialView.findViewById(R.id.p1));
		bindKeyClick(dialView.findViewById(R.id.p2));
		bindKeyClick(dialView.findViewById(R.id.p3));
		bindKeyClick(dialView.findViewById(R.id.p4));
		bindKeyClick(dialView.findViewById(R.id.p5));
		bindKeyClick(dialView.findViewById(R.id.p6));
		bindKeyClick(dialView.findViewById(R.id.p7));
		bindKeyClick(dialView.findViewById(R.id.p8));
		bindKeyClick(dialView.findViewById(R.id.p9));
		bindKeyClick(dialView.findViewById(R.id.pstars));
		bindKeyClick(dialView.findViewById(R.id.phash));
		// Both action buttons end up in onActionClick, which tells them apart by view id.
		View action = dialView.findViewById(R.id.paction);
		View action2 = dialView.findViewById(R.id.paction2);
		action.setOnClickListener(new ActionClickListener(this));
		action2.setOnClickListener(new SecondActionClickListener(this));

		// Consumes the pending dial request: the number and name are read, then both keys are
		// blanked and committed so a later view creation does not prefill them again.
		pendingNumber = GslHelper.prefs.getString("doDial", "");
		dialName = GslHelper.prefs.getString("doDialName", "");
		utils.log("prevDial :" + pendingNumber + " name "
				+ dialName);
		ed.setText(utils.formatNumber(pendingNumber));
		GslHelper.editor.putString("doDial", "");
		GslHelper.editor.putString("doDialName", "");
		GslHelper.editor.commit();
		
		// Added after the prefill, so setting the initial text does not pass through the watcher.
		ed.addTextChangedListener(new PhoneNumberWatcher(this));

		return dialView;

	}

	/**
	 * paction2 always goes to voicemail through placeCall(2), paction dials the field's number
	 * through placeCall(1), and any other id is ignored.
	 */
	public void onActionClick(View view) {
		if (view.getId() == R.id.paction2) {
			placeCall(2);
		} else if (view.getId() == R.id.paction) {
			placeCall(1);
		}
	}

	public void bindKeyClick(View key) {
		key.setOnClickListener(keypadListener);
	}

	/**
	 * The raw field text is saved as "doDial" first, for either call type.
	 */
	private void placeCall(int callTypeIndex) {
		// do dial placecall
		GslHelper.editor.putString("doDial", ed.getText().toString());
		GslHelper.editor.commit();
		if (callTypeIndex == 1) {
			String num = ed.getText().toString().trim();
			// A non-empty trimmed number is remembered as lastDial and dialled, except "101",
			// which goes through the voicemail PIN check instead.
			if (num.length() > 0) {
				GslHelper.editor.putString("lastDial", num);
				GslHelper.editor.commit();
				try {
					did = utils.getValue(
							utils.getUserData(), "did");
				} catch (Exception ex) {
				}

				if (!num.equalsIgnoreCase("101")) {
					// The stored name is passed with the call when the typed number ends with the
					// prefilled one; for example, pendingNumber "5551234" and num "15551234" keep
					// dialName.
					if (num.endsWith(pendingNumber)) // name present over write

					{
						utils.makeCall(num, dialName);
					} else {
						utils.makeCall(num);
					}
				} else {

					checkVoicemail();
				}

			} else {
				// With an empty field no call is made: the last dialled number is recalled into
				// the field, and its name is reloaded only when a number was found.
				pendingNumber = utils.formatNumber(GslHelper.prefs.getString("lastDial",
						""));
				if (pendingNumber.length() > 0) {
					dialName = utils.formatNumber(GslHelper.prefs.getString("lastDialName",
							""));
				}
				ed.setText(pendingNumber);
			}
		} else {
			checkVoicemail();
		}
	}

	private void checkVoicemail() {
		// make a call to voice mail
		String vp = utils.getValue(utils.getUserData(), getString(R.string.voicemailpin));
		// With a PIN in the user data, the prompt appears when no session time is stored or more
		// than session_time seconds have passed; with session_time 300, a session 400 s old asks
		// again, while one 200 s old dials directly. Without a PIN, voicemail is dialled at once.
		if (vp != null && !vp.equalsIgnoreCase("")) {
			long lastTime = GslHelper.prefs.getLong("vmSession", 0);
			if (lastTime == 0
					|| ((System.currentTimeMillis() - lastTime) / 1000) > getResources()
					.getInteger(R.integer.session_time)) {
				showPinDialog();
			} else {
				dialVoicemail();
			}

		} else
			dialVoicemail();
		return;
	}

	/**
	 * Factory that stores the caption under "msg" in the new fragment's arguments bundle.
	 */
	public static DialFragment newInstance(String notcaption) {
		DialFragment dlFrag = new DialFragment();
		Bundle dialCallBundle = new Bundle();
		dialCallBundle.putString("msg", notcaption);
		dlFrag.setArguments(dialCallBundle);
		return dlFrag;
	}

	/**
	 * Created along with the fragment, so onCreateView reuses the same listener on every view
	 * creation.
	 */
	private View.OnTouchListener touchListener = new CursorTouchListener(this);

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads and clears "doDial" on every resume, so a number stored while the fragment was
		// in the background lands in the field; any exception is swallowed.
		try {
			pendingNumber = GslHelper.prefs.getString("doDial", "");
			GslHelper.editor.putString("doDial", "");
			GslHelper.editor.putString("doDialName", "");
			GslHelper.editor.commit();
			ed.setText(utils.formatNumber(pendingNumber));
		} catch (Exception e) {
		}
	}

	/**
	 * Stamps the voicemail session start before calling 101, which lets checkVoicemail skip the
	 * PIN within session_time.
	 */
	public void dialVoicemail() {
		GslHelper.editor.putLong("vmSession", System.currentTimeMillis());
		GslHelper.editor.commit();
		utils.makeCall("101", "Voice Mail");
	}

	/**
	 * PIN prompt sized to 95% of the visible window width; Go checks the PIN through
	 * PinVerifyListener, Cancel only closes the dialog, and being cancelable lets a back press
	 * dismiss it too.
	 */
	private void showPinDialog() {
		final Dialog dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Gets rid of the title bar

		// Gets device's metrics
		Rect r = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(r);

		// Builds custom dialog view and adjusts to screen
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.addvoicemailpin, null);

		layout.setMinimumWidth((int) (r.width() * 0.95f));
		dialog.getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(Color.BLACK));
		dialog.setContentView(layout);// use your custom layout
		final EditText etText = (EditText) dialog.findViewById(R.id.etForward);
		Button sendBtn = (Button) dialog.findViewById(R.id.btn_answer);
		sendBtn.setText("Go");
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_hup);
		cancelBtn.setText(getString(R.string.cancel));
		sendBtn.setOnClickListener(new PinVerifyListener(this, layout, etText, dialog));

		cancelBtn.setOnClickListener(new VoicemailCancelListener(this, layout, dialog));

		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void onMessageReceived(Intent intent) {
		// Only a GSL fragment message whose action extra equals ActionTabChange prefills the field
		// with the number and name from the extras; every message still reaches the superclass.
		if (intent.getAction().toString()
				.equals(getString(R.string.ACTION_GSLFRAGMESSAGE))
				&& intent
				.getExtras()
				.getString(
						getString(com.garrero.R.string.GSLFRAGACTION))
				.equals(getString(R.string.ActionTabChange))) {
			String number = intent.getExtras().getString("number");
			dialName = intent.getExtras().getString("dialname");
			pendingNumber = utils.formatNumber(number);
			utils.log("name  " + dialName);
			ed.setText(utils.formatNumber(number));
		}
		super.onMessageReceived(intent);
	}

	/**
	 * Inserts a keypad character at the cursor and keeps the cursor after it; a field already 16
	 * characters long ignores the key.
	 */
	void appendDigit(String digitstr) {
		String str = ed.getText().toString();
		if (str.length() == 16) {
			return;
		}
			// An empty field just gets the character appended; otherwise it is spliced in at the
			// selection, e.g. "125" with the cursor at 2 plus "3" gives "1235" with the cursor at
			// 3.
			if (str.length() == 0) {
				ed.append(digitstr);
			} else {

				int selStart = ed.getSelectionStart();
				String start = str.substring(0, selStart);
				String end = str.substring(selStart);
				str = start + digitstr + end;
				ed.setText(str);
				ed.setSelection(selStart + 1);

			}
			// The cursor is hidden again after each key; touching the field shows it.
			ed.setCursorVisible(false);
		return;
	}

	/**
	 * One listener shared by all twelve keypad buttons through bindKeyClick.
	 */
	public View.OnClickListener keypadListener = new  KeypadClickListener(this);
}
