/*
 * Runs the in-call screen for one VoIP call, outgoing or incoming, chosen by whether the launching
 * intent carries an "Incoming" extra. gslOnCreate picks the layout and works out the caller or
 * callee name from intent extras and the phone contacts. It then registers broadcast receivers,
 * the proximity sensor and a telephony call-state listener. Call progress arrives as broadcasts in
 * gslBroadCastReceived: code 200 rebuilds the screen as a connected call and starts the
 * chronometer, and failure codes close it after two seconds. The hangup, disconnect and force-end
 * paths each write one call-log entry through addToCallLog, guarded by callLogAdded, and share the
 * flags isReceived, callended and isLocked.
 */
package com.draredex.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravan.commonlib.AnimRes;
import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.DrawableRes;
import com.elravan.commonlib.GenActivity;
import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.IdRes;
import com.elravan.commonlib.IntegerRes;
import com.elravan.commonlib.LayoutResourceIds;
import com.elravan.commonlib.shimmer.ShimmerTextView;
import com.elravan.commonlib.shimmer.Shimmer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CommonCallControl extends GenActivity {

	/**
	 * Registered in registerIncomingListenar and removed with LISTEN_NONE in onDestroy.
	 */
	private CallStateListener callStateListener;
	private TelephonyManager tm;
	/**
	 * Wall-clock milliseconds of the call start. It is set at dial or arrival and reset in
	 * callConnected, so the logged duration counts from connect while an unanswered call keeps its
	 * start time.
	 */
	private long callTime;
	/**
	 * Set after the first saveCallLog so that later end paths (hangup, disconnect, force end) add
	 * no second entry.
	 */
	public boolean callLogAdded=false;
	/**
	 * For outgoing calls this holds the raw extra and is replaced by gph.formatNumber's result at
	 * the end of setup; doMakecall dials whatever it holds by then.
	 */
	private String dialnum;
	private TextView txtStatus,txtNumber;
	private Chronometer cm;
	/**
	 * Becomes true only in callConnected; addToCallLog uses it for the log type and for whether a
	 * real duration is written.
	 */
	private boolean isReceived=false;
	/**
	 * Set by every end path; onStop reads it to decide whether to post the "call running in
	 * background" notification.
	 */
	private boolean callended=false;
	/**
	 * Set for voice mail, any number starting with "*", or a number equal to the stored "BIVR"
	 * preference; addToCallLog writes nothing while it is true.
	 */
	private boolean isBalanceIVR=false;
	private boolean isIncoming=false;
	/**
	 * Changes only when the server confirms a hold or unhold request in gslBroadCastReceived,
	 * never when the button is pressed.
	 */
	public boolean isHold=false;
	/**
	 * True while the proximity sensor has hidden the controls; the dial pad and keypad ignore
	 * input while it is set.
	 */
	boolean isLocked=false;
	String callingName="";
	public String dialedName="";
	/**
	 * Filled as a side effect of contactExists(Context, String) when the matched contact has a
	 * photo.
	 */
	public Bitmap bitmap=null;
	/**
	 * Set to 1 only for outgoing numbers exactly 9 characters long, such as "123456789"; incoming
	 * calls use a separate local flag and leave this at 0.
	 */
	public int isPbx=0;
	private Shimmer shimmer;
	private Ringer ringer;
	private Dialog dialog;
	private SensorManager sm;
	private Animation slideDown;
	Animation slideUpIn;
	EditText txtShowNumber;

    private AudioManager audioManager;

    /**
     * Lets an incoming call that was rejected before answering be logged as type 1 rather than as
     * missed.
     */
    boolean hangUpPressed=false;
	
	// Proximity sensor: hide the call controls while the phone is near the ear
	SensorEventListener sensorLis=new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// A reading below 1 is treated as "near": for example, 0 hides the controls and 5
			// shows them again. The catches keep a failed view lookup from ending the activity.
			if(event.values[0]<1){
				try {
					hideCommonView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				try {
					showCommonView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("debug4","sensor: " + event.sensor.getName() + ", values: " + Arrays.toString(event.values));
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
			
		}
	};

    private AudioManager.OnAudioFocusChangeListener onAudioFocusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private LinearLayout linBluetooth;
    private ImageView imgBluetooth;






	@Override
	public void gslOnCreate(Bundle savedInstanceState) {
            // Full screen for both modes; incoming calls also get the lock-screen flags below.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Only the presence of the extra counts, not its value.
            isIncoming = getIntent().hasExtra("Incoming");
            isHold = false;
            if (isIncoming) {
                // Wakes the screen and shows the call over the keyguard, so a ringing call is
                // visible on a locked phone.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                );
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);


                hangUpPressed=false;

            }
            // Both layouts are replaced later by callConnected, so views bound here only matter
            // until the call connects.
            setContentView(isIncoming ? LayoutResourceIds.incomingslider : LayoutResourceIds.calling);
            setViewAlwaysOn();
            txtStatus = (TextView) findViewById(IdRes.txtStatus);

            txtNumber = (TextView) findViewById(IdRes.txtNumber);

            // If anything in this block throws, the broadcast receivers, proximity sensor and
            // call-state listener are still registered in the next one.
            try {
                if (!isIncoming) {
                    addSpeakerFunction();
                    initiateBluetoothUi();
                    // If this extra is missing, startsWith below throws, and the outer catch skips
                    // the rest of this setup.
                    dialnum = getIntent().getExtras().getString("dialnum");
                    try {
                        if (getIntent().hasExtra("dialname"))
                            dialedName = getIntent().getExtras().getString("dialname");
                    } catch (Exception e) {
                        dialedName = "";
                    }
                    // "*2" numbers get the "Voice Mail" label, which in turn marks the call as IVR
                    // so it is never logged.
                    if (dialnum.startsWith("*2"))
                        dialedName = "Voice Mail";
                    if (dialedName.equalsIgnoreCase("Voice Mail"))
                        isBalanceIVR = true;
                    // A 9-character number, for example "123456789", is treated as a PBX
                    // extension.
                    if (dialnum.length() == 9)
                        isPbx = 1;


                    // Re-reading the extra restores the caller-supplied name over the "Voice Mail"
                    // label, but isBalanceIVR has already been set.
                    try {
                        if (getIntent().hasExtra("dialname"))
                            dialedName = getIntent().getExtras().getString("dialname");
                    } catch (Exception e) {
                        dialedName = "";
                    }

                    // A non-empty PBX display name replaces the supplied name.
                    if (isPbx == 1) {
                        String tmpName = gph.getPbxDisplayName(dialnum, false, true);
                        if (!tmpName.equalsIgnoreCase(""))
                            dialedName = tmpName;
                    }

                    // Matching the stored balance-IVR number marks the call as IVR; otherwise a
                    // phone-book name, when found, takes priority over everything set so far.
                    String bivr = GslHelper.prefs.getString("BIVR", "");
                    if (dialnum.equalsIgnoreCase(bivr))
                        isBalanceIVR = true;
                    else {
                        String tmpName = contactExists(dialnum);
                        dialedName = tmpName.equalsIgnoreCase("") ? dialedName : tmpName;
                    }


                        // "*2" numbers show the label instead of the digits.
                        if(!dialnum.startsWith("*2"))
                            txtNumber.setText(dialnum);
                        else
                            txtNumber.setText(dialedName);

                    // Any number starting with "*" is also flagged as IVR, and the phone-book
                    // lookup is repeated for other numbers.
                    if (dialnum.startsWith("*"))
                        isBalanceIVR = true;
                    else {
                        String tmpName = contactExists(dialnum);
                        dialedName = tmpName.equalsIgnoreCase("") ? dialedName : tmpName;
                    }
                    // With a name, the view shows two lines, the name and then the formatted
                    // number, for example "Ann" above the number. Without a name, only the number
                    // is shown.
                    if (dialedName != null && !dialedName.equalsIgnoreCase(""))
                        txtNumber.setText(dialedName + "\n" + gph.formatNumber(dialnum));
                    else
                        txtNumber.setText(gph.formatNumber(dialnum));
                    dialnum = gph.formatNumber(dialnum);

                } else {
                    // Incoming calls carry "msg", "name", "num" and "uid"; an empty uid falls back
                    // to num, so the lookups below use whichever is present.
                    String msg = getIntent().getExtras().getString("msg");
                    String name = getIntent().getExtras().getString("name");
                    String num = getIntent().getExtras().getString("num");
                    String uid = getIntent().getExtras().getString("uid");
                    if (uid.equalsIgnoreCase(""))
                        uid = num;
                    // This local flag shadows the isPbx field, which stays 0 for incoming calls.
                    boolean isPbx = getIntent().getExtras().getBoolean("IsPbx");
                    String tmpName=name;

                    // The PBX name lookup falls back to the intent's name when it returns empty.
                    if (isPbx) {
                        tmpName = gph.getPbxName(uid, true);
                        gph.log("tmpName = " + tmpName, "GCM");
                        if (tmpName.equalsIgnoreCase(""))
                            tmpName = name;
                    }

                    // Looks up the phone-book name and, as a side effect, loads the contact photo
                    // into bitmap.
                    String phoneBookName = contactExists(this, uid);
                    startShimmer();
                    // This shows the photo found for uid; the block below tries again after a
                    // lookup by the resolved PBX number.
                    if(bitmap != null) {
                        try {
                            ImageView imgContact = (ImageView) findViewById(IdRes.img_contact);
                            imgContact.setImageBitmap(bitmap);
                            imgContact.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                    }
                    // Only the photo is wanted here; the name lookup result is not used
                    if(bitmap==null && isPbx){
                        // For PBX callers without a photo, the number resolved from uid is looked
                        // up only to fill bitmap.
                        String pbxNumber=gph.resolveNumber(uid);
                        if(!pbxNumber.equalsIgnoreCase(""))
                            contactExists(this,pbxNumber);

                    }
                    if (bitmap != null) {
                        try {
                            ImageView imgContact = (ImageView) findViewById(IdRes.img_contact);
                            imgContact.setImageBitmap(bitmap);
                            imgContact.setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                    }
                    // Name priority is phone book first, then the PBX name, then the name from the
                    // intent.
                    dialedName = phoneBookName.equalsIgnoreCase("") ? tmpName : phoneBookName;
                    dialnum = gph.formatNumber(uid);
                    // The arrival time is what a missed call is logged with.
                    callTime = System.currentTimeMillis();
                    // The name goes into the status line only when a message came with the call.
                    // The number line is filled only if the name differs from uid, preferring the
                    // raw "num" extra.
                    if (msg != null) {
                        txtStatus.setText(dialedName);
                        if (!dialedName.equals(uid)) {
                            txtNumber.setText(num.equalsIgnoreCase("") ? gph.formatNumber(uid) : num);
                        }
                    }
                }
            } catch (Exception e) {
                gph.log(e.getMessage());
            }
            // Kept in its own try so that these registrations still run when the name setup above
            // fails.
            try {
                setBroadCastReciever();
                sm=(SensorManager)getSystemService(SENSOR_SERVICE);
                // The fastest delay gives prompt hiding near the ear; the listener is unregistered
                // in onDestroy.
                sm.registerListener(sensorLis, sm.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_FASTEST);
                registerIncomingListenar();



            } catch (Exception e) {
                gph.log(e.getMessage());

            }
	}

    /**
     * Starts a 2000 ms shimmer cycle on txtShimmer; any failure, such as a layout without that
     * view, is ignored.
     */
    public void startShimmer() {
        try {
            ShimmerTextView tv = (ShimmerTextView) findViewById(IdRes.txtShimmer);

            shimmer = new Shimmer();
            shimmer.setDuration(2000L);
            shimmer.start(tv);
        } catch (Exception e) {

        }

    }

    public void stopShimmer() {
        try {
            if (shimmer != null)
                shimmer.stop();
        } catch (Exception e) {

        }

    }

    @Override
    public void requestGSLWindowFeature() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}



	/**
	 * Returns the display name of the first phone-book match for the number, or "" when there is
	 * none. The cursor is closed in the finally block on both paths.
	 */
	public String contactExists(String number) {
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    String[] projection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
	    Cursor cur = getContentResolver().query(lookupUri,projection, null, null, null);
	    try {
	        if (cur.moveToFirst()) {
	            return cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
	        }
	    } finally {
	        if (cur != null)
	        	{
	            cur.close();
	        }
	    }
	    return "";
	}

    /**
     * A zero-duration alpha animation with fillAfter holds the row at 0.2 opacity at once. Both
     * this method and the next do nothing until initiateBluetoothUi has bound linBluetooth.
     */
    private void setBluetoothUiDim(){
        if(linBluetooth!=null) {
            AlphaAnimation alphaDown = new AlphaAnimation(1.0f, 0.2f);
            alphaDown.setDuration(0);
            alphaDown.setFillAfter(true);
            linBluetooth.startAnimation(alphaDown);
            imgBluetooth.setImageResource(DrawableRes.bluetooth_dim);
        }
    }

    /**
     * Restores full opacity; the icon turns green only when a device is connected.
     */
    private void setBluetoothUiBright(boolean isConnected){
        if(linBluetooth!=null){
            gph.log("setting ui bluetooth");
            AlphaAnimation alphaUp = new AlphaAnimation(0.2f, 1.0f);
            alphaUp.setDuration(0);
            alphaUp.setFillAfter(true);
            linBluetooth.startAnimation(alphaUp);
            imgBluetooth.setImageResource(isConnected ? DrawableRes.bluetooth_green : DrawableRes.bluetooth_dim);
        }
    }



    /**
     * Tapping the row turns Bluetooth off if it is on, or asks the service to check and start it.
     * The initial look is bright green when on, dim when off and unavailable, and left as the
     * layout has it otherwise.
     */
    public void initiateBluetoothUi(){
        try{
            linBluetooth=(LinearLayout)findViewById(IdRes.linBluetooth);
            imgBluetooth=(ImageView)findViewById(IdRes.imgBluetooth);
            linBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service != null) {
                        if (service.isBluetoothOn)
                            service.setBluetoothOn(false);
                        else
                            service.checkAndStartBluetooth();
                    }
                }
            });
            if(service!=null) {
                if (service.isBluetoothOn)
                    setBluetoothUiBright(true);
                else
                if (!service.canBluetooth())
                    setBluetoothUiDim();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


	/**
	 * Has to be repeated after each setContentView, because each call builds a new view tree.
	 */
	public void setViewAlwaysOn() {
		getWindow().getDecorView().findViewById(android.R.id.content).setKeepScreenOn(true);
	}
	
	@Override
	protected void onUserLeaveHint() {
		gph.log("user leaving hint");
	}
	
	/**
	 * While the call is still active, leaving the screen posts an ongoing notification. Its intent
	 * uses REORDER_TO_FRONT and SINGLE_TOP so tapping it brings back this instance. It is
	 * cancelled in onRestart and onDestroy.
	 */
	@Override
	protected void onStop() {
		gph.log("on stop common call control");
		super.onStop();
		if(!callended){
			Intent intent=new Intent(getApplicationContext(),CommonCallControl.class );
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			gph.showNotification(getString(AppResourceIds.draredex_notification),"Call Going On", "Call running in background", intent,true,GslHelper.callNotificationId);
		}
	}
	
	@Override
	protected void onPause() {
		gph.log("on pause common call control");
		super.onPause();
	}
	
	/**
	 * While the controls are visible and the call is active, back sends the user to the home
	 * screen instead of closing the call screen. When the controls are hidden or the call has
	 * ended, back does nothing. Only a failure, such as a missing container, falls through to the
	 * default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		try {
			LinearLayout linContainer=(LinearLayout)findViewById(IdRes.linContainer);
			if(linContainer.getVisibility()==View.VISIBLE){
				if(!callended){
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				
				}
				
			}
		} catch (Exception e) {
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Reached from CallStateListener when a regular phone call goes off-hook.
	 */
	public void performIncomingCallReceivedAction() {
		callForceEnded();
	}
	
	/**
	 * The registration action is handled as a no-op in gslBroadCastReceived. The connectivity
	 * filter gets priority 999999 so the network banner updates early among receivers.
	 */
	private void setBroadCastReciever() {
		try {
			String action = getString(AppResourceIds.registrationaction);
			setBroadcastReceiver(action);
			action = getString(AppResourceIds.callbroadcast);
			setBroadcastReceiver(action);

			action = getString(AppResourceIds.bluetoothaction);
			setBroadcastReceiver(action);
			action = getString(AppResourceIds.registrationaction);
			setBroadcastReceiver(action);

			IntentFilter intFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			intFilter.setPriority(999999);
			setBroadcastReceiver(intFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Must run once per screen; onDestroy removes the listener through the tm and
	 * callStateListener fields set here.
	 */
	public void registerIncomingListenar() {
		callStateListener = new CallStateListener();
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Shows the txtoRegister banner when there is no active connected network and hides it
	 * otherwise; failures, such as a layout without the banner, are ignored.
	 */
	public void updateConnectionState() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

			TextView txtoReg=(TextView)findViewById(IdRes.txtoRegister);
			if(activeNetwork!=null&&activeNetwork.isConnected())
				txtoReg.setVisibility(View.GONE);
			else
				txtoReg.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
	

	
	/**
	 * Writes at most one log entry per screen. The uid key is chosen as follows: with log_by_uid
	 * "1", identity 1 uses the "did" value and identity 2 the stored user name, and any other
	 * identity adds no uid; otherwise the brand code is used.
	 */
	public void addToCallLog() {
		if (isBalanceIVR||callLogAdded)
			return;
	
			HashMap<String, String> params = new HashMap<String, String>();
			if(getString(AppResourceIds.log_by_uid).equalsIgnoreCase("1")){
				String uid = gph.getUserData();
				if(getResources().getInteger(IntegerRes.AppIdentity)==1)
					params.put("uid", gph.getValue(uid, "did"));
				else if(getResources().getInteger(IntegerRes.AppIdentity)==2)
					params.put("uid", GslHelper.prefs.getString(getString(AppResourceIds.user_name), ""));
			}else{
				params.put("uid", GslHelper.prefs.getString(getString(AppResourceIds.brand_code), ""));
			}
			// 0 = outgoing, 1 = incoming answered or rejected, 2 = missed
			int type = 0;
			// An incoming call the user never answered but hung up on is type 1; one that simply
			// stopped ringing is type 2.
			if (isIncoming){
				if(isReceived)
					type = 1;
				else if(hangUpPressed)
					type=1;
				else
					type = 2;
			}
			params.put("type", ""+type);
			// The duration is whole seconds since callTime, which was reset on connect. For
			// example, 95,400 ms gives "95"; unanswered calls log "00".
			if (isReceived==false){
				params.put("duration", "00");
			}
			else
				params.put("duration", ""+(((System.currentTimeMillis()) - callTime) / 1000));
			params.put("date", ""+callTime);
			params.put("number", dialnum);
			params.put("name", dialedName);

			gph.saveCallLog(params);
			callLogAdded=true;
            // For a missed call, the counter goes up by one and the notification shows the new
            // total: with mCount 2, it reads "You have 3 new misscall" and 3 is stored.
            if (type == 2) {
                int missCount = GslHelper.prefs.getInt("mCount", 0);
                gph.showNotification(getString(AppResourceIds.app_name), "You have " + (missCount + 1) + " new misscall", "New misscall", gph.getAppIntent(), false, GslHelper.missedCallNotificationId);
                GslHelper.editor.putInt("mCount", missCount + 1);
                GslHelper.editor.commit();
            }
			// The balance is refreshed after an outgoing call that connected, or that was placed
			// more than 30 s ago even if unanswered, for example one dropped at 31 s.
			if (!isIncoming && (isReceived || ((System.currentTimeMillis() - callTime) / 1000 > 30)))
                service.getBalance();


	}

	/**
	 * Both callers check that cm is set, since the duration below reads its base. With a base of
	 * 10,000 and elapsedRealtime at 75,000, the screen shows 65 s. The end screen stays for 3 s
	 * before a background thread calls finish.
	 */
	public void callEnded() {
		stopShimmer();
		if(cm!=null)
			cm.stop();
		setContentView(LayoutResourceIds.endcallscreen);
		setViewAlwaysOn();
		TextView t = (TextView) findViewById(IdRes.textView1);
		long time = SystemClock.elapsedRealtime()
					- cm.getBase();
		t.setText("Duration : "+ gph.formatDuration("" + (time / 1000),true));
		addToCallLog();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Acts only while the service is bound. It logs the call and closes at once, without the end
	 * screen.
	 */
	public void callForceEnded() {
		if (service != null) {
			service.hangUpcall();
			callended = true;
			if (cm != null)
				cm.stop();
			addToCallLog();
			finish();
		}
	}

	/**
	 * Must be re-run after each setContentView, since the listener is bound to the current
	 * layout's view.
	 */
	public void addSpeakerFunction() {
		LinearLayout linSpeaker=(LinearLayout)findViewById(IdRes.linSpeaker);
		linSpeaker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gph.log("on click speaker");
				toggleSpeakerPhone();
			}
		});
	}
	/**
	 * Resets the icon to the not-held image whenever the connected layout is built.
	 */
	public void addHoldFunction() {
		LinearLayout linHold=(LinearLayout)findViewById(IdRes.linHold);
		((ImageView)findViewById(IdRes.imgHold)).setImageResource(DrawableRes.hold);
			linHold.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gph.log("on click speaker");
					toggleHoldFunction();
				}
			});
	}
	
	
	
	public void hideHoldFunction(){
		try {
			LinearLayout linHold=(LinearLayout)findViewById(IdRes.linHold);
			linHold.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	
	/**
	 * Asks the server for the opposite of the current isHold state. The icon changes only when the
	 * reply arrives in gslBroadCastReceived. The stored password is sent as "Token", along with
	 * the service's callId.
	 */
	protected void toggleHoldFunction() {
		HashMap<String, String> map=new HashMap<String, String>();
		String user = GslHelper.prefs.getString(getString(AppResourceIds.user_name), "");
		String password = GslHelper.prefs.getString(getString(AppResourceIds.password), "");
		map.put(getString(AppResourceIds.METHOD), isHold ? getString(AppResourceIds.MUNHOLD) : getString(AppResourceIds.MHOLD));
		map.put(getString(AppResourceIds.MUSER), user);
		map.put("Token", password);
		map.put(getString(AppResourceIds.CallId), service.callId);
		map.put(getString(AppResourceIds.MVersion), getString(AppResourceIds.application_version));
		sendDataToServer(map);

	}
	public void addMuteFunction() {
		LinearLayout linMute=(LinearLayout)findViewById(IdRes.linMute);
		linMute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gph.log("on click mute");
				toggleSpeakerMute();
			}
		});
	}

	/**
	 * callended and hangUpPressed are set before logging, so an incoming call rejected while
	 * ringing is logged as type 1. A connected call shows the end screen; an unconnected one is
	 * logged and closed at once.
	 */
	public void hangupPressed(View view) {
		service.hangUpcall();
		callended = true;
        hangUpPressed=true;
		if (cm != null)
			callEnded();
		else {
			addToCallLog();
			finish();
		}

	}

	/**
	 * Answering only sends the command; the screen changes when the code-200 broadcast reaches
	 * callConnected.
	 */
	public void answerpressed(View view) {
		if (service != null)
			service.AnswerCall();
	}

    /**
     * Same as hangupPressed without sending a hangup or setting hangUpPressed, so an unanswered
     * incoming call is logged as missed.
     */
    protected void callDisconnected() {
        callended = true;
        if (cm != null)
            callEnded();
        else {
            addToCallLog();
            finish();
        }
    }
	
	/**
	 * Replaces the whole view tree, so every control listener is bound again here. Hold appears
	 * only for app identity 1. The speaker icon mirrors the service flag, and the current
	 * proximity state is reapplied to the new container.
	 */
	protected void callConnected() {
		gph.log("call connected");
		stopShimmer();
		setContentView(LayoutResourceIds.incomingtestdetails);
		setViewAlwaysOn();
		addSpeakerFunction();
		addDialPAdFunction();
        initiateBluetoothUi();
		if(getResources().getInteger(IntegerRes.AppIdentity)==1)
			addHoldFunction();
		else
			hideHoldFunction();
		
		ImageView imgSpeaker=(ImageView)findViewById(IdRes.imgSpeaker);
		imgSpeaker.setImageResource(service.setSpeakerOn ? DrawableRes.speker_grn : DrawableRes.speker);
		if(isLocked)
			hideCommonView();
		else
			showCommonView();
		addMuteFunction();
		txtNumber = (TextView) findViewById(IdRes.txtNumber);
		// "000000" keeps the startsWith check below from failing when no number was set.
		if (dialnum == null)
			dialnum = "000000";



		// For "*2" numbers, the number view keeps whatever text the layout gives it.
		if (!dialnum.startsWith("*2"))
			txtNumber.setText(dialnum);


		// Resetting the start time here makes the logged duration count from connect, matching the
		// chronometer started below.
		callTime = System.currentTimeMillis();
		cm = ((Chronometer) findViewById(IdRes.chronometer));
		cm.setBase(SystemClock.elapsedRealtime());
		cm.start();
		
		// Set last, after the chronometer exists, so that the end paths see both together.
		isReceived = true;

	}

	/**
	 * On API 14 and later, the field is selectable but shows no cursor, and each touch moves the
	 * cursor to the end. On older versions, TYPE_NULL is used and the cursor appears on click.
	 */
	@SuppressLint("NewApi")
	private void addDialPAdFunction() {
		txtShowNumber = (EditText) findViewById(IdRes.txtShowNumber);
		final LinearLayout linDial = ((LinearLayout) findViewById(IdRes.linDial));
		final LinearLayout linDetails = ((LinearLayout) findViewById(IdRes.linDetails));
		final LinearLayout linDialPad = (LinearLayout) findViewById(IdRes.linDialPad);
		final Button btnHide = (Button)findViewById(IdRes.btn_hide);
		slideUpIn =AnimationUtils.loadAnimation(this, AnimRes.slideup);
		slideDown =AnimationUtils.loadAnimation(this, AnimRes.slidedown);
		slideUpIn.setFillAfter(false);
		final ImageView imgDial=(ImageView)findViewById(IdRes.imgDial);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			txtShowNumber.setTextIsSelectable(true);
			txtShowNumber.setOnTouchListener(otl);
			txtShowNumber.setCursorVisible(false);
		}
		else{
			txtShowNumber.setInputType(InputType.TYPE_NULL);
			txtShowNumber.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					txtShowNumber.setCursorVisible(true);
				}
			});
		}

		final ImageButton btnDel=(ImageButton)findViewById(IdRes.px1);

		// Delete the digit before the cursor
		btnDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText etResult = (EditText) findViewById(IdRes.txtShowNumber);
				etResult.setCursorVisible(true);

				String phoneNumber = etResult.getText().toString();
				if (phoneNumber.length() != 0) {
					int selection = etResult.getSelectionStart();
					// With the cursor at the end, the last character goes. Otherwise the character
					// before the cursor is removed and the cursor moves back one: "12345" with the
					// cursor at 2 becomes "1345" with the cursor at 1. At position 0, nothing
					// changes.
					if (selection == phoneNumber.length()) {
						phoneNumber = phoneNumber.substring(0,phoneNumber.length() - 1);
						etResult.setText(phoneNumber);
						etResult.setSelection(etResult.getText().length());
					}
					else
					{
						if (selection != 0) {
							String before = phoneNumber.substring(0, selection - 1);

							String after = phoneNumber.substring(selection);
							phoneNumber = before + after;
							etResult.setText(phoneNumber);
							etResult.setSelection(selection - 1);
						}
					}
				}
			}
		});
		
		btnDel.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				EditText etResult = (EditText) findViewById(IdRes.txtShowNumber);
				etResult.setText("");
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});


		linDial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// The pad opens only while the controls are unlocked and the service is bound.
					if (!isLocked && service != null) {
						
						btnDel.setVisibility(View.VISIBLE);
						linDetails.setVisibility(View.GONE);
						btnHide.setVisibility(View.VISIBLE);
						
						linDialPad.setVisibility(View.VISIBLE);
						linDialPad.startAnimation(slideUpIn);
						
					}
					
				}
		});

		btnHide.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Closing the pad also clears the typed digits, so reopening starts empty.
					if (!isLocked) {
						linDetails.setVisibility(View.VISIBLE);
						btnHide.setVisibility(View.GONE);
						if(txtShowNumber!=null)
							txtShowNumber.setText("");
						linDialPad.setVisibility(View.GONE);
						
						linDetails.startAnimation(slideUpIn);
						imgDial.setImageResource(DrawableRes.dialpad);
						btnDel.setVisibility(View.GONE);
					}
				}
		});
	}


	/**
	 * Each touch first puts the cursor at the end of the text; returning false lets the EditText
	 * process the touch as usual.
	 */
	private View.OnTouchListener otl = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			txtShowNumber.setCursorVisible(true);
			int num = txtShowNumber.length();
			Selection.setSelection(txtShowNumber.getText(), num );
			return false;
		}
	};


	public void onBtnClicked(View view) {
		// DTMF ids match the digit for 0 to 9, with "*" as 10 and "#" as 11. A view not in this
		// list appends nothing but still sends id 0.
		int digitId = 0;
		if (!isLocked) {

			String number = "";


			if (view.getId() == IdRes.p0) {
				number = "0";
			} else if (view.getId() == IdRes.p1) {
				digitId = 1;
				number = "1";

			} else if (view.getId() == IdRes.p2) {
				digitId = 2;
				number = "2";
			} else if (view.getId() == IdRes.p3) {
				digitId = 3;
				number = "3";
			} else if (view.getId() == IdRes.p4) {
				digitId = 4;
				number = "4";
			} else if (view.getId() == IdRes.p5) {
				digitId = 5;
				number = "5";
			} else if (view.getId() == IdRes.p6) {
				digitId = 6;
				number = "6";
			} else if (view.getId() == IdRes.p7) {
				digitId = 7;
				number = "7";
			} else if (view.getId() == IdRes.p8) {
				digitId = 8;
				number = "8";
			} else if (view.getId() == IdRes.p9) {
				digitId = 9;
				number = "9";
			} else if (view.getId() == IdRes.phash) {
				digitId = 11;
				number = "#";
			} else if (view.getId() == IdRes.pstars) {
				digitId = 10;
				number = "*";
			}
			if(txtShowNumber!=null){
				if(!number.equalsIgnoreCase(""))
					appendNumber(number);
			}

			sendDtmf(digitId);
		}

	}

	private void sendDtmf(int digitId) {

		if(service!=null){
			// The second argument is 1 for a PBX call and 0 otherwise.
			service.sendDTMFToServer(digitId, service.isPbxCall ? 1:0);
		}
	}

	/**
	 * Inserts the digit at the cursor and moves the cursor past it: "123" with the cursor at 1
	 * plus "9" gives "1923" with the cursor at 2. An empty field is simply appended to.
	 */
	private void appendNumber(String number) {
		EditText etResult = (EditText) findViewById(IdRes.txtShowNumber);
		String phoneNumber = etResult.getText().toString();
		if (phoneNumber.length() != 0) {
			int selection = etResult.getSelectionStart();
			String before = phoneNumber.substring(0, selection);
			String after = phoneNumber.substring(selection);
			phoneNumber = before + number + after;
			etResult.setText(phoneNumber);
			etResult.setSelection(selection + 1);
		}
		else
			etResult.append(number);
		etResult.setCursorVisible(false);

	}


	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			gph.log("On Restart common callcontrol");
			final Timer ti=new Timer();
			// The background-call notification is cleared 1.5 s after returning to the screen,
			// and the timer's thread ends.
			ti.schedule(new TimerTask() {
				
				@Override
				public void run() {
					gph.cancelNotification(GslHelper.callNotificationId);
					ti.cancel();
				}
			}, 1500);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void gslReqTimedOut(String req, HashMap<String, String> map) {
		//Nothing to do if Request timedout
	}

	@Override
	protected void onDestroy() {
		try {

			gph.log("On destroy common call control");
			// Clears the background-call notification that onStop may have posted.
			gph.cancelNotification(GslHelper.callNotificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
		    // If unregistering throws, the catch releases audio focus and returns early, so the
		    // phone-state listener below is not removed on that path.
		    if (sm != null)
                sm.unregisterListener(sensorLis);
		} catch (Exception e) {
			e.printStackTrace();

            service.cancelAudioFocus();
			super.onDestroy();

			return;
		}
		try {
			tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception e) {
		}

        service.cancelAudioFocus();
		super.onDestroy();
	}
	

	public void toggleSpeakerPhone() {
		if (service != null) {
			gph.log("speaker");

			// The flag is flipped on the service so that callConnected and the code-200 handler
			// can reapply it later.
			service.setSpeakerOn=!service.setSpeakerOn;
			service.audioManager.setSpeakerphoneOn(service.setSpeakerOn);

			ImageView imgSpeaker=(ImageView)findViewById(IdRes.imgSpeaker);
			service.audioManager.setSpeakerphoneOn(service.setSpeakerOn);
			imgSpeaker.setImageResource(service.setSpeakerOn ? DrawableRes.speker_grn : DrawableRes.speker);
		}

	}
	public void toggleSpeakerMute() {
		if (service != null) {

            // The new state is the opposite of the current microphone mute reported by
            // DraredexVoip, and the icon follows it.
            boolean newMute=!DraredexVoip.getMicMute();

			service.setSpeakerMute(newMute);

			gph.log("mute");
			ImageView imgMute=(ImageView)findViewById(IdRes.imgMute);
			imgMute.setImageResource(newMute ? DrawableRes.mute_grn : DrawableRes.mute);
		}

	}

	protected void doMakecall() {
		service.makeCall(dialnum);
		// The start time is taken when dialing, which is what an unanswered outgoing call is
		// logged with.
		callTime = System.currentTimeMillis();
	}

	



	public void hideCommonView() {
		LinearLayout linContainer=(LinearLayout)findViewById(IdRes.linContainer);
		linContainer.setVisibility(View.GONE);
		// Setting isLocked makes the keypad and dial-pad buttons ignore input until showCommonView
		// clears it.
		isLocked=true;
		if((dialog!=null))
			dialog.dismiss();
	}
	
	public void showCommonView() {
		LinearLayout linContainer=(LinearLayout)findViewById(IdRes.linContainer);
		linContainer.setVisibility(View.VISIBLE);
		isLocked=false;
	}

	@Override
	public void gslBroadCastReceived(Intent intent) {
		gph.log("found message from broadcastwith action" + intent.getAction());
		// Registration broadcasts are ignored here; every other action is dispatched below.
		if (!intent.getAction().equalsIgnoreCase(getString(AppResourceIds.registrationaction))) {
			if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
				updateConnectionState();
			} else if (intent.getAction().equalsIgnoreCase(getString(AppResourceIds.bluetoothaction))) {
				gph.log("got bluetooth action broadcast");
				boolean bluetooth = intent.getExtras().getBoolean("bluetooth");
				boolean bluetoothStatus = intent.getExtras().getBoolean("bluetoothstatus");
				if (!bluetooth)
					setBluetoothUiDim();
				else
					setBluetoothUiBright(bluetoothStatus);
			} else if (intent.getAction().equalsIgnoreCase(getString(AppResourceIds.callbroadcast))) {
				gph.log("received callback call");
				int code = intent.getExtras().getInt("code");
				String msg = intent.getExtras().getString("msg");
				// The status text is replaced only when the view already shows some text.
				if (txtStatus != null && txtStatus.length() > 0)
					txtStatus.setText(msg);
				// On connect, an incoming call also starts Bluetooth and reapplies the speaker
				// state, since audio begins only now.
				if (code == 200) {
					if (isIncoming) {
						service.checkAndStartBluetooth();
						service.audioManager.setSpeakerphoneOn(service.setSpeakerOn);
					}
					callConnected();
				} else if (code == 900 || code == 901 || code == 400 || code == 500 || code == 600) {
					// Let the status message show for a moment before closing
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The two-second delay happens off the UI thread, but the
										// screen change is posted back to it.
										callDisconnected();
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else if (intent.getAction().equalsIgnoreCase(getString(AppResourceIds.ACTION_GSLMESSAGE))) {
				try {
					String message = intent.getExtras().getString(getString(AppResourceIds.GSLMESSAGE));
					String method = getRequestedParameters(gph.getValue(message, getString(AppResourceIds.MSEQ)))
							.get(getString(AppResourceIds.METHOD));
					// Only hold and unhold replies are handled; the request method is recovered
					// from the reply's sequence value.
					if (method.equalsIgnoreCase(getString(AppResourceIds.MHOLD)) || method.equalsIgnoreCase(getString(AppResourceIds.MUNHOLD))) {
						gph.log("got hold response");
						if (gph.getValue(message, getString(AppResourceIds.MResCode)).equalsIgnoreCase(getString(AppResourceIds.Res_Ok))) {
							gph.log("hold data " + message);
							// isHold changes only on an OK reply, taking the state from the method
							// that was confirmed.
							isHold = method.equalsIgnoreCase(getString(AppResourceIds.MHOLD));
							changeHoldUi();
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void changeHoldUi() {
		try {
			ImageView imgHold=(ImageView)findViewById(IdRes.imgHold);
			imgHold.setImageResource(isHold ? DrawableRes.hold_grn : DrawableRes.hold);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void serviceConnected() {
		// An outgoing call is placed once the service is bound, or the screen closes if no number
		// was given. An incoming call waits for answer or hangup.
		if (!isIncoming) {
			if (getIntent().hasExtra("dialnum"))
				doMakecall();
			else {
				finish();
			}
		}
	}
	/**
	 * Works like contactExists(String), but also reads the contact id to load the photo. It
	 * returns the display name, or "" when nothing matches.
	 */
	@SuppressLint("NewApi")
	public String contactExists(Context context,String number) {
	    Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
	    String lvName = "";
	    long lvContactID = -1;
	    Bitmap contactPhoto = null;
	    String[] projection = { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
	    Cursor cur = context.getContentResolver().query(lookupUri,projection, null, null, null);
	    try {
	        if (cur.moveToFirst()) {
	            lvName = cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME));
	            lvContactID = cur.getLong(cur.getColumnIndex(PhoneLookup._ID));
	            // Load the contact photo
	            try {
					Uri my_contact_Uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, lvContactID);
					// On API 14 and later, the high-resolution photo is decoded into bitmap. Below
					// that, the stream is opened but not decoded, so bitmap is left unchanged.
					// Photo failures are ignored and the name is still returned.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						InputStream photo_stream = Contacts.openContactPhotoInputStream(getContentResolver(),my_contact_Uri, true);
						contactPhoto= BitmapFactory.decodeStream(photo_stream);
						if (photo_stream != null) photo_stream.close();
						bitmap=contactPhoto;
					}
					else {
						Contacts.openContactPhotoInputStream(getContentResolver(),my_contact_Uri);
					}

				} catch (Exception e) {
				}


	        }
	    } finally {
	        if (cur != null)
	        {
	            cur.close();
	        }
	    }
	    return lvName;
	}


    // Ends the VoIP call once a regular phone call goes off-hook
    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String number) {
            gph.log("state " + state);

            // Only OFFHOOK is acted on; ringing and idle states are only logged.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    performIncomingCallReceivedAction();
                    break;
            }
        }
    }
}
