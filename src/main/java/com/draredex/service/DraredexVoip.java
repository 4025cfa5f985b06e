package com.draredex.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.IntegerRes;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SensorEventListener side reacts only to accelerometer events: it watches the sign of the z
 * axis and stops the ringer when the device is turned face down during a call.
 */
public class DraredexVoip extends Service implements SensorEventListener {    
	/**
	 * Account selectors passed as the isPbxFlag or isPbxCall argument of the native calls:
	 * STANDARD (0) picks user/pin/pass and PBX (1) picks puser/ppin/ppass.
	 */
	public static final int STANDARD = 0;
	public static final int PBX = 1;
	public static final int PBX_PAGE = 2; 
	
	/**
	 * Kinds of pending server reply that postScheduledResponseCheck can watch; each has a GOT_
	 * flag plus a try counter and a retry limit.
	 */
	static final int RESPONSE_BRANDINFO = 1;
	static final int RESPONSE_INVITE = 2;
	static final int RESPONSE_ENGINE = 3;
	static final int RESPONSE_REGISTER = 4;
	
	/**
	 * in_call is static, so all instances share it; it is 1 from makeCall or an incoming call
	 * until a hangup, an end-of-call code or a failure code sets it back to 0.
	 */
	static boolean isPlayingAsset = false;
	static boolean isPlayingUri = false;
	public static int in_call = 0;
	static int numChannelsUri = 0;
	
	boolean GOT_BRANDINFO = true;
	int tryBrand = 0;
	int maxTryBrand = 3;
	
	/**
	 * GOT_INVITE is cleared by sendInviteRequest and set again by codes 100, 180, 183 and
	 * 400/500/600; with maxTryInvite at 0 the scheduled check never resends the invite.
	 */
	boolean GOT_INVITE = true;
	int tryInvite = 0;
	int maxTryInvite = 0;
	
	/**
	 * maxTryEngine is also 0, so the RESPONSE_ENGINE check never reschedules itself.
	 */
	boolean GOT_ENGINE = true;
	int tryEngine = 0;
	int maxTryEngine = 0;
	
	/**
	 * GOT_REGISTER is cleared whenever a registration message goes out and set again by codes 201
	 * and 401, which also reset tryRegister; maxTryRegister caps the resends at 3.
	 */
	boolean GOT_REGISTER = true;
	int tryRegister = 0;
	int maxTryRegister = 3;
	
	/**
	 * Call id of the latest outgoing invite or incoming call; callBack ignores most call-state
	 * codes whose call id differs from this one.
	 */
	public  String lastCid = "";
	public int spVolume = 8;
	public int mcVolume = 8;
	/**
	 * In milliseconds: 360000 ms is 6 minutes. sendRegistrationRequest compares it with the time
	 * since the "updatereg" preference was written, and once it is exceeded it refreshes the
	 * engine instead of registering.
	 */
	public int refreshTurboIPTime = 360000;
	boolean engineCreated = false;
	public SQLiteDatabase dbs;
	private boolean receiverCreated = false;
	/**
	 * Set by getBalance when a balance is wanted while unregistered; sendRegisterBroadcast then
	 * asks again, and code 202 clears it.
	 */
	boolean doCheckBalance=false;
	
	/*	
	 * Used for checking Registrations Status
	 */
	public String regStat = "";
	/**
	 * regStat and isRegistered describe the standard account; the p-prefixed pair describes the
	 * PBX account. callBack and sendRegisterBroadcast update both pairs.
	 */
	public boolean isRegistered = false;
	public String pregStat = "";
	public boolean isPRegistered = false;
	/**
	 * Account credentials copied from preferences by getSavedValue; the PBX pin and password are
	 * passed through gslHelper.unpack first.
	 */
	public String user = "";
	public String pin = "";
	public String pass = "";	
	public String puser = "";	
	public String ppin = "";
	public String ppass = "";
	public String brandcode = "";
	/**
	 * Engine parameters read from preferences by getSavedValue, written back by BrandInfoCb,
	 * UpdateTsCb and UpdateRegStat, and passed to InitCoreEngine.
	 */
	public String tresolver_ts = "";
	public int last_reg_stat = 0;
	public int tresolver_ip_indx = 0;
	public int master_ip_indx = 0;
	/**
	 * Each of these defaults to "0" when its preference key is missing; doCheckAndSendGuiData
	 * treats ti or pti shorter than 7 characters as not ready.
	 */
	public String tri1 = "";
	public String tri2 = "";
	public String ti = "";
	public String sti = "";
	public String stp = "";
	public String tp = "";
	public String pti = "";
	public String ptp = "";
	public String brand_name = "";
	public String brand_url = "";
	public String brand_ivr = "";
	public String countryCode = "";
	/**
	 * Display text of the balance; code 202 replaces the "BAL" marker with "Balance : ", and
	 * sendRegisterBroadcast asks for a balance while this is empty.
	 */
	public String balance = "";
	/**
	 * Speaker state applied when a call starts or gains audio focus; setBluetoothOn forces it
	 * false when SCO audio is turned on.
	 */
	public boolean setSpeakerOn = false;
public boolean firstDefaultReq = true;
	
	  /**
	   * Set after a brand change request is sent and cleared by BrandInfoCb; while it is set,
	   * updateConnectionState sends a brand change again instead of a registration.
	   */
	  public boolean doSendBrandMessage = false;
	public boolean isBluetoothOn = false;
	
	
	private String imsi;
	String localIp;
	/**
	 * Page index set by UI code; sendGCMPING reports PBX presence when the app is in front and
	 * this is 2.
	 */
	public int currentPage = 0;
	
	public String lastPingStatus = "";
	
	
	/*	
	 * Used for Registering Time to Live 
	 */
	private int ringTimeOut = 50;
	/**
	 * Seconds to wait before re-registering; callBack sets them from the server TTL minus 10
	 * whenever the TTL is above 10.
	 */
	private int regTTLTime  = 60;
	private int regPBXTTLTime =40; 
	
	int regReRegisterTime= 20;
	/**
	 * These flags become true once a registration or NAT ping timer is posted, and nothing in this
	 * class sets them back to false.
	 */
	boolean scheduledTTL = false;
	boolean scheduledNAT = false;
	private boolean scheduledPBXTTL = false;
	boolean scheduledPBXNAT = false;
	
	
	/**
	 * Next request sequence number; sendDataToServer keeps it between 1000 and 9998 so it always
	 * has four digits.
	 */
	public int reqSeqval = 1000;
	
	
	/*
	 * Id for Current active call
	 */
	public String callId = "0";
	/**
	 * Number last dialled or last incoming caller; a retried invite is sent to this number.
	 */
	public String lastCallNumber = "";
	public boolean isLastCallConnected = false;
			
	/*
	 * Previous time before updating TTl value 
	 */
	
	public long prevTtlTime = 0l;
	/**
	 * prevTtlTime is set on each code 201 just before the TTL is parsed.
	 */
	public long prevPBXTtlTime=0l;
	
	public AudioManager audioManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Set by hangUpcall and cleared in doSendHangUpMessage only once a call item was found and a
	 * bye sent.
	 */
	boolean sendHangUp = false;
	
	/**
	 * initPbx is true when both pti and ptp hold a value other than empty or "0"; it gates
	 * postScheduledPBXNatPing.
	 */
	public boolean initPbx =false;
	public boolean isPbxCall = false;
	public boolean isPbxActivated = false;
	
	/*
	 * ArrayList for getting current Active calls
	 */
	public ArrayList<CallItem> CallItemList = new ArrayList<CallItem>();
	
	/**
	 * Maps a sequence number string to the parameters of the request sent under it;
	 * checkResponseData also stores reply fragments in the same map under "buffer1", "buffer2" and
	 * so on, and the joined reply under "buffer".
	 */
	public HashMap<String, HashMap<String, String>> messageReqList = new HashMap<String, HashMap<String, String>>();
	
	
	public boolean stopSelf = false;
	/**
	 * mGZ holds the last settled sign of the accelerometer z value; the counter counts events in a
	 * row whose sign differs from it.
	 */
	private float mGZ = 0.0F;
	private int mEventCountSinceGZChanged = 0;
	private static final int MAX_COUNT_GZ_CHANGE = 10;
	/**
	 * Set when a boot start or initiateEngine has set up the 40 s alarm, so onStartCommand does
	 * not schedule it again.
	 */
	public  boolean gcmHeartbeatSet = false;
	
	GslHelper gslHelper;
	Ringer ringer;
	
	/**
	 * Set by doProcessSyncData and cleared when the last page of the extension list arrives;
	 * updateConnectionState asks for the list again while it is set.
	 */
	boolean doSyncFriendsData = false;
	public long lastInvokeTime = 0L;
	/**
	 * When true, onDestroy ends the whole process after the normal cleanup.
	 */
	public boolean killProcess = false;
	/**
	 * Counts openDatabase calls minus closeDatabase calls, never below 0; closing does not wait
	 * for the count to reach 0.
	 */
	int dbRefCount = 0;
	
	
	static {
	    System.loadLibrary("gsip");
	}
	
	/**
	 * Binder handed to every bound client; it only gives out this service instance, so binding
	 * works within the same process only.
	 */
	IBinder mBinder = new LocalBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * In-process binder through which activities reach the service object directly and call its
	 * public methods.
	 */
	public static class LocalBinder extends android.os.Binder {
		private final DraredexVoip service;

		public LocalBinder(DraredexVoip service) {
			this.service = service;
		}

		public DraredexVoip getServerInstance() {
			return service;
		}
	}
	
	public  long lastRegTime = 0l;
	public int natPingTry = 0;
	public int guiRegTry = 0;
	
	
	public boolean isConnected;
	/**
	 * On regaining focus during a call, it turns the speaker on and puts audio in call mode; a
	 * transient loss that allows ducking is only logged and any other change is ignored.
	 */
	public AudioManager.OnAudioFocusChangeListener onAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
         @Override
         public void onAudioFocusChange(int focusChange) {
                 switch (focusChange) {
                 case AudioManager.AUDIOFOCUS_GAIN:
                	 if(in_call==1){
                		 setSpeakerOn = true;
                        	audioManager.setMode(AudioManager.MODE_IN_CALL);
                        	audioManager.setSpeakerphoneOn(setSpeakerOn);
                        	Log.d("AudioFocus", "Audio focus granted. Activating audio");
                	 }
                     break;

                 case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                         Log.d("AudioFocus", "Audio focus lost transiently (can duck).");
                         break;

                 default:
                         break;
                 }
         }
		};
	
	
	/**
	 * Opens the shared "gtalkpbx" database only when there is no handle yet or the old one was
	 * closed, so nested callers share one handle.
	 */
	public SQLiteDatabase openDatabase()
	{
		dbRefCount++;
		if(dbs==null || !dbs.isOpen()){
			dbs = openOrCreateDatabase("gtalkpbx", MODE_PRIVATE, null);
		}
		return dbs;
	}
	/**
	 * Closes the shared handle whatever the count, so a caller that still uses it has to call
	 * openDatabase again.
	 */
	public void closeDatabase()
	{
		dbRefCount--;
		if(dbRefCount<0)dbRefCount =0;
		if(dbs!=null && dbs.isOpen())
			dbs.close();
	}
	/**
	 * Used by onDestroy to drop all users at once.
	 */
	public void closeForcelyDatabase()
	{ 
		dbRefCount=0;
		if(dbs!=null && dbs.isOpen())
			dbs.close();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(gslHelper==null){
			gslHelper = new GslHelper(getApplicationContext());
		}
		gslHelper.debugLog("service started","SERVICE");
		// Fields have to be loaded before pti and ptp are tested for PBX readiness.
		getSavedValue();
		if(!(pti.equalsIgnoreCase("")|| pti.equalsIgnoreCase("0")) && !(ptp.equalsIgnoreCase("")|| ptp.equalsIgnoreCase("0")))
		{
			initPbx=true;
		}
		try{
			// A boot start delays the presence pings until initiateEngine runs, and marks the
			// heartbeat as set so no alarm is scheduled below.
			if(intent.hasExtra("isBoot"))
			{ 
				doSendgCMPING = true;
				gcmHeartbeatSet = true; 
			}
		}catch(Exception ex){}
		
		gslHelper.debugLog("on start","SERVICE");
		// Called with force false: it registers only when the engine exists and the account is not
		// yet registered, and creates the engine if the network is up and none exists.
		updateConnectionState(false);
		try{
			// stopSelf only asks the system to stop; this method still goes on to register
			// receivers and handle the other extras.
			if(intent.hasExtra("stop")){
				gslHelper.debugLog("stop command found","SERVICE"); 
				stopSelf();
			}
		}catch(Exception ex){
			if(gslHelper!=null){
				gslHelper.debugLog(String.valueOf(ex.getMessage()),"SERVICE");
			}
		}
		
		registerReceiver();
		// Cancels any stop scheduled by postScheduledServiceStop, since the service has work
		// again.
		setStopSelf(false);
		  
		
		try{
			
			// An incoming-call push is only handled while no call is active; when the engine does
			// not exist yet, data stays null and is passed on as it is.
			if(intent.hasExtra(getString(AppResourceIds.ExtraIncoming)) && in_call==0){
					String data = null;
					if(engineCreated && intent.hasExtra("data")){
						data = intent.getExtras().get("data").toString();
					}
					gslHelper.debugLog("from voip "+data,"GCM");
					receivedIncomingCallBack(data);
					}
		}catch(Exception ex){} 
		
		try{
			if(intent.hasExtra(getString(AppResourceIds.ExtraFriends))){
				String data = intent.getExtras().get("data").toString();
				doProcessFriendsData(data);
			}
		}catch(Exception ex){}
		
		try{
			if(intent.hasExtra(getString(AppResourceIds.ExtraFriendsSYNC))){
				String data = intent.getExtras().get("data").toString();
				doProcessSyncData(data);
			}
		}catch(Exception ex){}
		
		try{
			if(intent.hasExtra("GCMPING")){
				gslHelper.debugLog("got gcm alarm","GCM");
			}
		}catch(Exception ex){}
		
		if(isGCMEnabled()){
			isRunning(getApplicationContext());
		}
		
		// 40000 ms is the same alarm period that initiateEngine uses after a boot start.
		if(!gcmHeartbeatSet){
			gslHelper.scheduleAlarm(40000);
		}
		
		/*
		 * Start contact sync process
		 */
		if(!puser.equalsIgnoreCase("")){
			startContactSyncService();
		}
		
		// With incoming calls turned off and no standard user, nothing keeps the service busy, so
		// it stops itself after 60 s.
		if(!isIncomingCallEnabled() && user.equalsIgnoreCase("")){
			stopServiceIfInBackground(60000); 
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@SuppressWarnings("unchecked")
	private void doProcessFriendsData(String data){
		String num = this.gslHelper.getValue(data, getString(AppResourceIds.rCell_number));
		String uid = this.gslHelper.getValue(data, getString(AppResourceIds.rUserid));
		String status = this.gslHelper.getValue(data, getString(AppResourceIds.rPresence));
		String approved = this.gslHelper.getValue(data, getString(AppResourceIds.rApproved));
		String nick = this.gslHelper.getValue(data, getString(AppResourceIds.rNick));
		String name = this.gslHelper.getValue(data, getString(AppResourceIds.CName));
	
		HashMap<String,String> friend = new HashMap<String,String>();
		friend.put("uid", this.gslHelper.getOwnId());
		friend.put("fid", uid);
		friend.put("name", name);
		friend.put("cell", num);
		friend.put("nick", nick);
		friend.put("approve", approved);
		friend.put("fav", "");
		friend.put("config", "");
		ArrayList<HashMap<String, String>> flist = new ArrayList<HashMap<String, String>>();
		flist.add(friend);
		
		if(!status.equalsIgnoreCase("0")){ status = "1";}
		GslHelper.editor.putString(uid, status);
		GslHelper.editor.commit();
		gslHelper.debugLog("EXTENSION DATA SAVING "+uid+" : "+status,"EXTSTATUS");
		
		gslHelper.debugLog("friends adding "+ friend.toString(),"friends");
		this.gslHelper.saveFriends(flist);
		Intent intent = new Intent(getString(AppResourceIds.updatepbxlist));
		sendBroadcast(intent);
		
		this.gslHelper.showNotification("New friend added", nick + " has just  joined "+getString(AppResourceIds.pbx_name)+".", nick + " has just  joined "+getString(AppResourceIds.pbx_name)+".",this.gslHelper.getAppIntent(), false,GslHelper.sessionCounter++,"");
	}
	
	/**
	 * The flag stays set until the extension paging finishes; if the network is down now,
	 * updateConnectionState requests the list once it is connected.
	 */
	public void doProcessSyncData(String data){
		this.doSyncFriendsData=true;
		if(isConnected){
			getExtensionList("");
		}
	}
	
	/**
	 * SW_ID "1" marks a PBX call, which is accepted only while isValidPBX holds; a standard call
	 * is always accepted. callId and lastCid are set before the ringer and the broadcast because
	 * the later callback codes and sendRingingMessage look calls up by that id.
	 */
	private void receivedIncomingCallBack(String msg) {
		gslHelper.debugLog("GOT incoming message "+msg,"INCOMING");
		isPbxCall = gslHelper.getValue(msg,"SW_ID").equalsIgnoreCase("1");
		if(!isPbxCall || isValidPBX()){
			callId = gslHelper.getValue(msg,"ID");
			lastCid = callId;
			gslHelper.debugLog("function incoming  = "+msg,"INCOMING");
			in_call = 1;
			setSpeakerOn = false;
			startNatPing(isPbxCall ? PBX : STANDARD);
			startIncomingRinger(msg);
			sendIncomingBroadcast(msg, callId, isPbxCall);
		}
	}
	
	public boolean isGCMEnabled(){
	  return getString(AppResourceIds.GCMENABLED).equalsIgnoreCase("1");
  }
	
	/**
	 * Checks, delay seconds later on a new Timer thread, whether the reply of the given type has
	 * arrived, and if not resends and posts another check 6 s later until the try counter reaches
	 * its limit. Nothing is scheduled before the engine exists. For RESPONSE_REGISTER, three
	 * misses in a row give three resends; tryRegister goes back to 0 only with codes 201 or 401.
	 */
	public void postScheduledResponseCheck(final int type,int delay,String data){
		if(engineCreated){
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {					
					gslHelper.debugLog("Posting schedule for server response not  received "+type,"SERVICE");					
					switch (type) {
					case RESPONSE_BRANDINFO:						
						if(!GOT_BRANDINFO){
						
							// No brand retry while the other package checked by
							// checkIfFullPBXAvailable is installed, unless AppIdentity is 2.
							if(checkIfFullPBXAvailable() > 0 && getResources().getInteger(IntegerRes.AppIdentity) != 2){
								return;
							}
							 
							if(tryBrand<maxTryBrand){
								tryBrand++;
								postScheduledResponseCheck(RESPONSE_BRANDINFO,6,"");
								sendBrandChangeRequest();								
							}
						}
						break;
					case RESPONSE_INVITE:
						if(!GOT_INVITE){
							if(tryInvite<maxTryInvite){
								gslHelper.debugLog("Posting schedule for server response not  received "+type,"RETRY");	
								tryInvite++;
								postScheduledResponseCheck(RESPONSE_INVITE,6,"");
								sendInviteRequest(lastCallNumber);								
							}
						}
						break; 
					case RESPONSE_ENGINE:
						if(!GOT_ENGINE){
							if(tryEngine<maxTryEngine){
								
								tryEngine++;
								postScheduledResponseCheck(RESPONSE_ENGINE,6,callId);
														
							}
						}
						break;
					case RESPONSE_REGISTER:							
						if(!GOT_REGISTER){
							
							if(checkIfFullPBXAvailable() > 0 && getResources().getInteger(IntegerRes.AppIdentity) != 2){
								gslHelper.debugLog("returning as not received","REGDEBUG");
								return;
							}
							
							if(tryRegister<maxTryRegister){
								
								tryRegister++;
								try {
									// This sleep blocks the Timer thread for 5 s before the
									// resend.
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								gslHelper.debugLog("trying reg again","REGDEBUG");
								postScheduledResponseCheck(RESPONSE_REGISTER,6,"");
								sendRegistrationRequest();
								
							}
						}
						break;
					}
				}					 
			}, delay*1000);
		}
	}
	
	/**
	 * Builds and starts the native engine. If the package was updated after the time saved under
	 * "appupdatetime", it resets PTI/PTP and starts the engine with "0" parameters; otherwise it
	 * uses the saved ones. The current time is saved, not the update time, so the next start
	 * compares against that moment: updated at T and started at T+5 min, the next start sees T <
	 * T+5 min and takes the normal path.
	 */
	public void initiateEngine(){
		updateIpAndImsi();
		gslHelper.debugLog("Migrate start "+brandcode
								+" : "+imsi
								+" : localip "+localIp
								+" : user "+user,"ENGINE");
		getSavedValue();
		boolean isNewInstalled=false;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			long updateTime = packageInfo.lastUpdateTime;
			long savedUpdateTime = GslHelper.prefs.getLong("appupdatetime", 0);
			if(updateTime>savedUpdateTime){
				// new app installed 
				isNewInstalled = true;
				GslHelper.editor.putLong("appupdatetime", System.currentTimeMillis());
				GslHelper.editor.commit();
			}
			else{
				gslHelper.debugLog("No Update Requires.","ENGINE");
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		boolean result;
		if(!isNewInstalled){
			gslHelper.debugLog("TRI "+tri1,"ENGINE");
			gslHelper.debugLog("tri2 "+tri2,"ENGINE");
			gslHelper.debugLog("ti "+ti,"ENGINE");
			gslHelper.debugLog("tp "+tp,"ENGINE");
			gslHelper.debugLog("pti "+pti,"ENGINE");
			String fti = ti;
			String ftp = tp;
			// With AppIdentity 2 and an sti value longer than 6 characters, the engine uses
			// sti/stp in place of ti/tp.
			if (getResources().getInteger(IntegerRes.AppIdentity) == 2 && sti.length() > 6) {
				fti = sti;
				ftp = stp;
			}
			gslHelper.debugLog("fti "+fti,"ENGINE");
			gslHelper.debugLog("ftp "+ftp,"ENGINE");			
			result = InitCoreEngine(this, tri1, tri2, fti, ftp, pti, ptp, brandcode, brand_name, brand_url, brand_ivr, 
					tresolver_ip_indx, tresolver_ts, 
					getString(AppResourceIds.app_version),last_reg_stat, 
					master_ip_indx, getCertValue(), "ELRAVAN_GPLEXDIALER");
			gslHelper.debugLog("engine tarted"+ti,"ENGINE");
			gslHelper.debugLog("core engine return "+result,"ENGINE");
		}else{
			gslHelper.debugLog("New App Installed...","Migrate");
			GslHelper.editor.putString("PTI", "0");
			GslHelper.editor.putString("PTP", "0");			
			GslHelper.editor.commit();
			
			// Each parameter is "0" here, so the engine starts without the saved values and has to
			// fetch them again.
			result = InitCoreEngine(this, "0", "0", "0", "0", "0", "0", brandcode, brand_name, brand_url, brand_ivr, 
					tresolver_ip_indx, tresolver_ts, 
					getString(AppResourceIds.app_version),last_reg_stat, 
					master_ip_indx, getCertValue(), "ELRAVAN_GPLEXDIALER");
			gslHelper.debugLog("new engine tarted"+ti,"ENGINE");
			gslHelper.debugLog("new core engine return "+result,"ENGINE");
			if(isPbxActivated && !getGCMId().equalsIgnoreCase("")){
				gslHelper.debugLog("Sending GCM Data to server "+result+" : ispbxactivated "+isPbxActivated,"GCM");
				sendGCMData();
			}
		}
		// engineCreated is set whatever InitCoreEngine returned, so later calls go to the native
		// side even after a failed start.
		engineCreated = true;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		ringer = new Ringer(this);
		isPRegistered = true;
		// A registration is sent only when the engine started and at least one of brand code,
		// user, pin or password is set, and never for AppIdentity 2.
		if(result && (!brandcode.equalsIgnoreCase("") || !user.equalsIgnoreCase("") || !pin.equalsIgnoreCase("") || !pass.equalsIgnoreCase(""))){
			if(getResources().getInteger(IntegerRes.AppIdentity) != 2)	sendRegistrationRequest();
		}
		
		gslHelper.debugLog("checking do sedn gcm ping true","BOOT");
		// Pending boot work: a presence ping for the PBX account and one for the standard account,
		// then the 40 s alarm.
		if(doSendgCMPING){
			gslHelper.debugLog("Requesting gcm ping after initiate engine","BOOT");
			sendGCMPING(true,getString(AppResourceIds.PRESENSEON));
			sendGCMPING(false,getString(AppResourceIds.PRESENSEON));
			gslHelper.debugLog("alarm SET TO TRUE","BOOT");
			gslHelper.scheduleAlarm(40000);
			gcmHeartbeatSet = true;
			doSendgCMPING = false;
			 
		}
	}
	/**
	 * Refreshes localIp and the operator code; on Wi-Fi the value sent as imsi becomes "wifi".
	 */
	public void updateIpAndImsi()
	{
		localIp = getLocalIpAddress();
		imsi = findDeviceID();
		gslHelper.trace("local ip "+localIp);
		
		ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
		if(mWifi.isConnected()){
			imsi = "wifi";
		}
	}
	
	/**
	 * A Bluetooth device connecting or disconnecting during a call stops the ringer and turns SCO
	 * audio off; SCO and adapter state changes are only logged. status stays -1 in the device
	 * branch.
	 */
	private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
        	int status = -1;
        	 
        	if(intent.hasExtra("android.bluetooth.device.extra.DEVICE"))
        	{
        		BluetoothDevice btDevice = intent.getExtras().getParcelable("android.bluetooth.device.extra.DEVICE");
        		if(btDevice!=null)
        		{
        			gslHelper.debugLog("WAITSTATE BT Device "+status+" : "+btDevice.getName(),"CALLDEBUG");
        			
        			CallItem cItem = getCallItem("");
        			if(cItem!=null)
        			{
        				stopRinger();
    					setBluetoothOn(false);
        			}
        		}
        		
        	}
        	else if(intent.hasExtra(AudioManager.EXTRA_SCO_AUDIO_STATE))
        	{
        		status = intent.getExtras().getInt(AudioManager.EXTRA_SCO_AUDIO_STATE);
        		gslHelper.debugLog("WAITSTATE BT AUDIO Status "+status,"CALLDEBUG");
        		if(status == AudioManager.SCO_AUDIO_STATE_CONNECTED)
        		{
        			gslHelper.debugLog("WAITSTATE BT CONNECTED ","CALLDEBUG");
        		}
        		else if(status == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
        		{
        			gslHelper.debugLog("WAITSTATE BT DISCONNECTED "+System.currentTimeMillis(),"CALLDEBUG");
        		}
        	}
        	else if(intent.hasExtra(BluetoothAdapter.EXTRA_STATE))
        	{
        		status = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
        		gslHelper.debugLog("WAITSTATE BT ADAPTER Status "+status+" : "+System.currentTimeMillis(),"CALLDEBUG");
        		
        	}
        	
        }
	};
	
	/**
	 * A connectivity change refreshes the network state and returns at once; app broadcasts may
	 * carry a server message, which is checked for notify events, and each of them then sends a
	 * registration status broadcast.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        	{
        		updateConnectionState(false);
        		return;
        	}
        	if(intent.hasExtra("GSLSERVERMESSAGE")){
        		String gslServerMessage = intent.getExtras().get("GSLSERVERMESSAGE").toString();
        		checkForBackgroundProcessing(gslServerMessage);
        	}
        	
        	sendRegisterBroadcast();
       }
	};
	/**
	 * True when the top activity of the first running task belongs to this package, that is, when
	 * the app's UI is in front.
	 */
	public  boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

	    if (tasks.isEmpty()) {
	        return false;
	    }   
	return tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(ctx.getPackageName());
	}
	
	/**
	 * receiverCreated keeps repeated start requests from registering the same receivers twice;
	 * onDestroy resets it.
	 */
	private void registerReceiver() {
		if(!receiverCreated){
			// The app's own actions are taken only from senders holding its signature permission.
			String appBroadcast = getPackageName() + ".permission.APP_BROADCAST";
			this.registerReceiver(updateReceiver,
					new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION));
			this.registerReceiver(updateReceiver,
					new IntentFilter(getString(AppResourceIds.settingChanged)), appBroadcast, null);

			this.registerReceiver(updateReceiver,
					new IntentFilter(getString(AppResourceIds.updatedownloaded)), appBroadcast, null);
			
			this.registerReceiver(updateReceiver,
					new IntentFilter(getString(AppResourceIds.regbroadcast)), appBroadcast, null);
			this.registerReceiver(updateReceiver,
					new IntentFilter(getString(AppResourceIds.natbroadcast)), appBroadcast, null);
			this.registerReceiver(updateReceiver,
					new IntentFilter(getString(AppResourceIds.contactbroadcast)), appBroadcast, null);
			this.registerReceiver(updateReceiver,
					new IntentFilter("tmptest"), appBroadcast, null);
			
			this.registerReceiver(mediaStateReceiver,new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
			// ACTION_SCO_AUDIO_STATE_UPDATED is registered only above API 13.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				this.registerReceiver(mediaStateReceiver,new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
			}
			
			this.registerReceiver(mediaStateReceiver,new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
			this.registerReceiver(mediaStateReceiver,new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			receiverCreated= true;
			
		}
	}
	
	
	/**
	 * Also reloads user from preferences; true only when a user is stored and AppIdentity is 2.
	 */
	public boolean isPrivatePBXValid() {
		user = GslHelper.prefs.getString(getString(AppResourceIds.user_name), "");
		if (!user.equalsIgnoreCase("")
				&& getResources().getInteger(IntegerRes.AppIdentity) == 2) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Gives a service without a valid PBX 10 s before stopping.
	 */
	public void checkAndStop(){
		if (!isValidPBX()) {
			gslHelper.trace("Scheduling service to stop in background");
			stopServiceIfInBackground(10000);
		}	
	}
	
	/**
	 * Copies every stored credential and engine parameter into fields; most request paths call it
	 * first, so a value changed in preferences takes effect on the next request.
	 */
	public void getSavedValue()
	{
		pin = GslHelper.prefs.getString(getString(AppResourceIds.auth_id),
				"");
		user = GslHelper.prefs.getString(getString(AppResourceIds.user_name),
				"");
		pass = GslHelper.prefs.getString(getString(AppResourceIds.password),
				"");

		puser = GslHelper.prefs.getString(getString(AppResourceIds.puser_name), "");
		ppin = gslHelper.unpack(GslHelper.prefs.getString(getString(AppResourceIds.pauth_id), ""));
		ppass = gslHelper.unpack(GslHelper.prefs.getString(getString(AppResourceIds.ppassword), ""));

		brandcode = GslHelper.prefs.getString(getString(AppResourceIds.brand_code),
				"");

		gslHelper.debugLog("ppin length  "+ppin.length()+"","Migrate");
		gslHelper.debugLog("ppass length  "+ppass.length()+"","Migrate");
		gslHelper.debugLog("ppuser is "+puser+"length  "+puser.length()+"","Migrate");

		// The stored PBXACTIVATED flag read at the end overwrites this, so a PBX user name alone
		// does not make isPbxActivated true.
		if(!puser.equalsIgnoreCase("")){
			isPbxActivated=true;
		}

		tri1 = GslHelper.prefs.getString("TRI1", "0");
		tri2 = GslHelper.prefs.getString("TRI2", "0");
		ti = GslHelper.prefs.getString("TI", "0");
		tp = GslHelper.prefs.getString("TP", "0");
		pti = GslHelper.prefs.getString("PTI", "0");
		ptp = GslHelper.prefs.getString("PTP", "0");
		sti = GslHelper.prefs.getString("STI", "0");
		stp = GslHelper.prefs.getString("STP", "0");

		brand_name = GslHelper.prefs.getString("BNAME", "");
		brand_url = GslHelper.prefs.getString("BURL", "");
		brand_ivr = GslHelper.prefs.getString("BIVR", "");

		tresolver_ts = GslHelper.prefs.getString("tresolver_ts", "");
		last_reg_stat = GslHelper.prefs.getInt("LAST_REG_STAT", 0);
		tresolver_ip_indx = GslHelper.prefs.getInt("TURBO_RES_IP_INDX", 0);
		master_ip_indx = GslHelper.prefs.getInt("MASTER_IP_INDX", 0);
		isPbxActivated = GslHelper.prefs.getBoolean(getString(AppResourceIds.PBXACTIVATED),false);
		 
	}
	
	

	@Override
	public void onDestroy() {
		if(gslHelper!=null)
		{
			gslHelper.debugLog("service stopped","SERVICE");
		}
		// Pending registration, ringer and hangup timers end with the service.
		if(lastTimer!=null) lastTimer.cancel();
		if(lastPBXTimer!=null) lastPBXTimer.cancel();
		if(ringerTimer!=null) ringerTimer.cancel();
		if(tmpHangUpTimer!=null) tmpHangUpTimer.cancel();
		try {
			sendUnRegistrationRequest(2); 
			this.unregisterReceiver(updateReceiver);
			receiverCreated = false; 
			this.unregisterReceiver(mediaStateReceiver);
			bluetoothAdapter = null;
			ReleaseCoreEngine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
		if(contentObserver!=null){
			getContentResolver().unregisterContentObserver(contentObserver);
		}
		}catch(Exception ex){}
		
		try{
			if(dbs!=null && dbs.isOpen()){
				closeForcelyDatabase();
			}
		}catch(Exception newex){
			
		}
		engineCreated = false;
		super.onDestroy();
		if(killProcess)
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void sendStoppedBroadcast() {
		Intent intent = new Intent(getString(AppResourceIds.servicestopped));
		sendBroadcast(intent);
		gslHelper.debugLog("service stopped broadcast sent","SERVICE");
	}
	
	@SuppressWarnings("unused")
	void UpdateRegStat(int reg_stat) {
		gslHelper.trace("UpdateRegStat ========> " + reg_stat);
		GslHelper.editor.putInt("LAST_REG_STAT", reg_stat);
		GslHelper.editor.commit();
	}

	@SuppressWarnings("unused")
	void UpdateTsCb(byte[] tres_ts) {
		String str_ts = getStringValue(tres_ts);
		
		gslHelper.trace("UpdateTsCb ========> " + str_ts);
		GslHelper.editor.putString("tresolver_ts", str_ts);
		GslHelper.editor.commit();
	}

	@SuppressWarnings({ "unused", "unused", "unused", "unused", "unused" })
	void BrandInfoCb(byte[] brand_1, byte[] brand_2, byte[] trial_int,
			byte[] trial_pri, byte[] pbx_int, byte[] pbx_pri, byte[] bname,
			byte[] burl, byte[] bivr, byte[] pbx_pg, int tres_indx, int m_indx) {
		
		doSendBrandMessage = false;
		
		// Ends any pending brand retry, and "updatereg" restarts the 6-minute window that
		// sendRegistrationRequest checks before refreshing the engine.
		GOT_BRANDINFO = true;
		GslHelper.editor.putLong("updatereg", System.currentTimeMillis());
		GslHelper.editor.commit();
		
		String s_tri1 = getStringValue(brand_1);
		String s_tri2 = getStringValue(brand_2);
		String s_ti = getStringValue(trial_int);
		String s_tp = getStringValue(trial_pri);
		String s_pti = getStringValue(pbx_int);

		String s_ptp = getStringValue(pbx_pri);
		String s_ivr = getStringValue(bivr);
		String s_bname = getStringValue(bname);
		String s_burl = getStringValue(burl);
		String str_pg = getStringValue(pbx_pg);
		
		
		
		if(!str_pg.equalsIgnoreCase("N")) str_pg ="Y"; 
		
		
		gslHelper.trace("BrandInfoCb ========> " +s_tri1+": "+s_tri2+": "+s_ti+": "+s_tp+": "+s_bname+": "+s_burl+": "+s_ivr+": "+m_indx+ "<======= ");
		gslHelper.debugLog("brandinfo cb standard called","BRANDINFOCB");
		
		/*
		 * Standard Ref No
		 */
		GslHelper.editor.putString("TRI1", s_tri1);
		GslHelper.editor.putString("TRI2", s_tri2);
		GslHelper.editor.putString("TI", s_ti);
		GslHelper.editor.putString("TP", s_tp);
		

		GslHelper.editor.putString("BNAME", s_bname);
		GslHelper.editor.putString("BIVR", s_ivr);
		
		GslHelper.editor.putInt("TURBO_RES_IP_INDX", tres_indx);
		GslHelper.editor.putInt("MASTER_IP_INDX", m_indx);
		
		int premium = checkIfFullPBXAvailable();
		
		
		GslHelper.editor.putString("PBX_PAGE", premium < 9 ? str_pg : "N");
		
		GslHelper.editor.putString("PTI", s_pti);
		GslHelper.editor.putString("PTP", s_ptp);
		
		// The editor's pending PBX_PAGE value is not visible to prefs until commit, so this reads
		// the previous page setting, which the broadcast check below compares with.
		String prevPG = GslHelper.prefs.getString("PBX_PAGE", "Y");
		
		GslHelper.editor.putLong("updatetime", System.currentTimeMillis());
		GslHelper.editor.commit();
			
		
		 
		gslHelper.debugLog("str_pg"+str_pg,"BRANDINFOCB");
		// "INVALID BRAND" is also the name sendBrandChangeRequest stores when no brand code
		// exists; in that case no registration is sent.
		if(s_bname.equalsIgnoreCase("INVALID BRAND"))
		{
			regStat = this.getResources().getString(AppResourceIds.not_registered);
			sendRegisterBroadcast();
		}
		else
		{
			gslHelper.debugLog("sending registration request","REGDEBUG"); 
			sendRegistrationRequest();
		}
		
		
		
		gslHelper.debugLog("BRAND "+s_bname,"BRANDINFOCB");
		sendBrandBroadcast();
		// The PBX page setting changed, for example from "Y" to "N", so PBX views are told to add
		// or remove the PBX part.
		if(!prevPG.equalsIgnoreCase(str_pg)){
			sendPBXAddRemoveBroadCast();
		}
		
		// initPbx is set when the page is "Y" or the brand is invalid, and only if both PBX values
		// are present and not "0".
		if(!str_pg.equalsIgnoreCase("Y") && !s_bname.equalsIgnoreCase("INVALID BRAND")){
			gslHelper.debugLog("not found "+s_bname,"REGDEBUG"); 
		}else if(!s_pti.equalsIgnoreCase("") && !s_pti.equalsIgnoreCase("0") && !s_ptp.equalsIgnoreCase("") && !s_ptp.equalsIgnoreCase("0")){
			initPbx = true;
		}
		
		// With AppIdentity 2 the engine is started again once an sti value longer than 6
		// characters has been stored.
		if(getResources().getInteger(IntegerRes.AppIdentity) == 2){
			getSavedValue();
			if(sti.length() > 6){
				initiateEngine();
			}
		}
	}

	/**
	 * Decodes native byte arrays as UTF-8; an empty string is returned if the charset is rejected.
	 */
	public String getStringValue(byte[] mByte) {
		String str_value = "";
		try {
			str_value = new String(mByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str_value;
	}
	
	/**
	 * Drops the trailing marker and returns the last four characters: "...data1234~" gives "1234".
	 * A message of fewer than 5 characters throws, which is caught, and "0" is returned.
	 */
	public String getSeqNumber(String msg){
		String seqNo = "0";
		try{
			String trimmed = msg.substring(0, msg.length()-1);
			trimmed = trimmed.substring(trimmed.length()-4);
			return trimmed; 
		}catch(Exception ex){}
		return seqNo;
	}

	@SuppressWarnings("unused")
	void callBack(byte[] msg, int Messagecode, int CallState, byte[] CallId, int isPbxFlag) {
		gslHelper.trace("callback called");
		
		String strMsg = getStringValue(msg);
		String cid = getStringValue(CallId);
		Message m = Message.obtain();
		
		strMsg = trimCode(Messagecode,strMsg);
		gslHelper.trace("Callback = " + strMsg+": "+Messagecode +"appidentity "+getResources().getInteger(IntegerRes.AppIdentity));
		gslHelper.debugLog("Callback = " + strMsg+": "+Messagecode,"CALLBACK");
		
		// 200 is the answer for the current call; for a PBX call, or any call with AppIdentity 2,
		// an async extension check runs with the caller data saved in the call item.
		if (Messagecode == 200) {
			if (cid.equals(lastCid)) {
				m.obj = "Connected";
				sendCallBroadcast(cid,"Connected", Messagecode);
				
				isLastCallConnected = true;
				
				if(isPbxFlag==1){
					CallItem item = getCallItem(cid);
					gslHelper.debugLog("CHECKING FOR FRIEND LIST ","friends");
					new AsyncExtensionCheck(DraredexVoip.this,item.CLI,item.name,item.number,item.isIncoming).execute();
				}
				else if (getResources().getInteger(IntegerRes.AppIdentity) == 2) {
					CallItem item = getCallItem(cid);
					new AsyncPrivateExtensionCheck(DraredexVoip.this,
							item.CLI, item.name, item.number,
							item.isIncoming).execute();
				}
			}
		} else if (Messagecode == 201) {
			GOT_REGISTER = true;
			tryRegister = 0;
			gslHelper.debugLog("response received 201 : "+isPbxFlag+" at "+Calendar.getInstance().getTime(),"REGDEBUG");
			m.obj = getString(AppResourceIds.ready_for_call);
			String arr[] = strMsg.split("\\|");
			if(isPbxFlag==1)
			{
				pregStat = arr[0];
			}
			else
				regStat = arr[0];
			
			
			String burl = arr[1];
			String upath = arr[2];
			
			String bal = null;
			
			
			try {
				bal = arr[3];
			} catch (Exception e) {
			}

			// A non-empty update path is offered as an http URL, subject to the brand check in
			// sendUpdateBroadcast.
			if(upath!=null && upath.length()>0){
				sendUpdateBroadcast("http://" + upath);
			}
			
			if(isPbxFlag ==0){
				
				
				if(burl!=null)
				{
					GslHelper.editor.putString("BURL",burl);
					GslHelper.editor.commit();
				}

				
				
				if (bal != null && !bal.equalsIgnoreCase("")) {
					
					gslHelper.debugLog("Setting balance " + bal + ", isPBXRES "+ isPbxFlag, "BALANCE");
					gslHelper.debugLog("Setting balance " + bal + ", isPBXRES "+ isPbxFlag, "BALANCE");
					balance = bal;
					sendBalanceBroadcast();
				}
			}
			gslHelper.debugLog("Callback registration success ","CALLBACK");
			if (isPbxFlag == 1) {
				isPRegistered = true;
			} else {
				isRegistered = true;
			}
			sendRegisterBroadcast();
			try 
			{
				// TTL example: "120" gives a re-registration after 110 s, while "8" is kept as 8
				// s. A part that is not a number keeps the previous TTL.
				String ttlText = arr[arr.length - 2];
				gslHelper.trace("ttlTime initial string = " + ttlText);
				
				int ttlTime = Integer.parseInt(ttlText);
				prevTtlTime = System.currentTimeMillis();
				
				if(isPbxFlag ==1){
					regPBXTTLTime = ttlTime;
					if(ttlTime>10)
					{
						regPBXTTLTime = ttlTime -10;
					}
				}else{
					regTTLTime = ttlTime;
					if(ttlTime>10)
					{
						regTTLTime = ttlTime-10;
					}
				}
				gslHelper.trace("ttlTime = " + ttlTime);
			}catch (NumberFormatException n)
			{
				gslHelper.trace(n.getMessage());
				n.printStackTrace();
			}
			
			
			// The PBX account only has its old timers cancelled here; the standard account has its
			// old timer replaced by a new one firing after regTTLTime seconds, and a NAT ping is
			// started if none was posted yet.
			if(isPbxFlag==1)
			{
				try {
					if(lastPBXRegTask!=null)
						lastPBXRegTask.cancel();
					if(lastPBXTimer!=null)
						lastPBXTimer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					if(lastRegTask!=null)
						lastRegTask.cancel();
					if(lastTimer!=null)
						lastTimer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				gslHelper.debugLog("Sending timed out broadcast callback","TIMEDOUTCHECK");
				
				if(isPbxFlag == 0){
					postScheduledRegister(regTTLTime); 
					if(!scheduledNAT) postScheduledNatPing(20);
				}
				
				
			}
		} else if (Messagecode == 202) {
			m.obj = strMsg;
			if (isPbxFlag ==0) {
				balance = strMsg;
				gslHelper.debugLog("Callback Balance = " + balance,"critical");
				gslHelper.debugLog("Setting balance " + balance + ",202 code ispbx"+ isPbxFlag, "BALANCE");
				balance = balance.replace("BAL", "Balance : ");
				sendBalanceBroadcast();
				doCheckBalance = false;
			}
		} else if (Messagecode == 211) {
			gslHelper.debugLog("INCOMING CALLBACK CCALED","INCOMING");
			m.obj = strMsg;
			receivedIncomingCallBack(gslHelper.unpack(strMsg));
			
			
		} else if (Messagecode == 212) {
			gslHelper.trace("received code 212");
			m.obj = strMsg;
			strMsg = strMsg.trim();
			if(checkResponseData(strMsg)){
				boolean nomulticast = false;
				if(strMsg.endsWith("~")){
					nomulticast = true;
					HashMap<String, String> reqParams = getRequestedParameters(getSeqNumber(strMsg));
					if(reqParams.containsKey("buffer")){
						strMsg = reqParams.get("buffer").toString();	
					}
				}
				if(!nomulticast){
					strMsg = this.gslHelper.unpack(strMsg.trim());
				}
					gslHelper.trace("Callback msg 212  = " + strMsg);
					sendCallBackAlertBroadcast(strMsg, isPbxFlag);
					
			}
			
		} else if (Messagecode == 700) {
			m.obj = strMsg;
			gslHelper.debugLog("Callback update  = " + strMsg,"critical");
			sendUpdateBroadcast(strMsg);
		} else if (Messagecode == 100) {
			if (cid.equals(lastCid)) {
				m.obj = "Trying";
				GOT_INVITE = true;
				sendCallBroadcast(cid,strMsg, Messagecode);
			}
		} else if (Messagecode == 183) {
			if (cid.equals(lastCid)) {
				GOT_INVITE = true;
				m.obj = "Session In Progress";
				sendCallBroadcast(cid,strMsg, Messagecode);
			}
		} else if (Messagecode == 180) {
			if (cid.equals(lastCid)) {
				GOT_INVITE = true;
				m.obj = "Ringing";
				sendCallBroadcast(cid,strMsg, Messagecode);
			}
		} else if (Messagecode == 400 || Messagecode == 500 || Messagecode == 600) {
			
			if (cid.equals(lastCid)) {
				m.obj = strMsg;
				GOT_INVITE = true;
				in_call = 0;
				setBluetoothOn(false);
				sendCallBroadcast(cid,strMsg, Messagecode);
			}
		} else if (Messagecode == 401) { // Not ready
			gslHelper.debugLog("response received 401 : "+isPbxFlag+" at "+Calendar.getInstance().getTime(),"REGDEBUG");
			GOT_REGISTER = true;
			tryRegister = 0;
			m.obj = "Not ready.";
			in_call = 0;
			String arr[] = strMsg.split("\\|");
			if(isPbxFlag == 1)
			{
				pregStat = arr[0];
				
			}
			else
				regStat = arr[0];

			
			
			String burl = arr[1];
			String upath = arr[2];
			if(upath!=null && upath.length()>0){
				sendUpdateBroadcast("http://" + upath);
			}
			if(isPbxFlag ==0 ){
				
				if(burl!=null)
				{
					GslHelper.editor.putString("BURL",burl);
					GslHelper.editor.commit();
				}
			}
			
			if(isPbxFlag == 1)
			{
				isPRegistered = false;
			}
			else
			{
				isRegistered = false;
			}
			gslHelper.debugLog("Callback registration failure 401 ","REGDEBUG");
			sendRegisterBroadcast();
			if (getResources().getInteger(IntegerRes.AppIdentity) != 0) { 
				sendLogOutBroadCast();
			}
			
		} else if (Messagecode == 900) {
			gslHelper.trace("call back 900 processing");

			if (!cid.equals(lastCid) && isPbxFlag != 0) {
				gslHelper.debugLog("CALLID MISMATCH current : "+cid+" : "+cid.length(),"CALLID");
				gslHelper.debugLog("CALLID MISMATCH stored : "+lastCid+" : "+lastCid.length(),"CALLID");
			} else {
				m.obj = "Call Ended";
				in_call = 0;
				setBluetoothOn(false);
				stopRinger();
				gslHelper.debugLog("SENT CALL ENDED "+cid,"CALL");
				CallItem item = getCallItem(cid);
				
				try {
					if (item!=null && ((System.currentTimeMillis() - item.initiateTime) <= 2000)) {
						gslHelper.trace("delaying");
						postScheduleCallBack(cid,"Call Ended", Messagecode, 800);
					} else {
						sendCallBroadcast(cid,"Call Ended", Messagecode);	
					}
				} catch (Exception e) {
					sendCallBroadcast(cid,"Call Ended", Messagecode);
				}
			}
		} else if (Messagecode == 901) {
			/*	In Case Cancel / Insufficient balance */
			if (cid.equals(lastCid) || isPbxFlag == 0) {
				m.obj = strMsg;
				in_call = 0;
				stopRinger();
				setBluetoothOn(false);
				
				sendCallBroadcast(cid,"Call Ended", Messagecode);
			}
		} else if (Messagecode == 902) {
			gslHelper.debugLog("response received 902 : "+isPbxFlag+" at "+Calendar.getInstance().getTime(),"REGDEBUG");
			m.obj = strMsg;
			in_call = 0;
			stopRinger();
			if(isPbxFlag == 0)
			{
				isRegistered = false;	
				setBluetoothOn(false);
				regStat = strMsg;		
				gslHelper.debugLog("SEnding from calBACK","TIMEDOUTCHECK");
				postScheduledRegister(20); 
			}
			
			sendRegisterBroadcast();
			
		} else if (Messagecode == 903) {
			/*
			 * Error in sending Packet
			 */
			if (isPbxFlag == 0) {
				isRegistered = false;

				setBluetoothOn(false);
				regStat = strMsg;
				gslHelper.debugLog("Sending from callBACK","TIMEDOUTCHECK");
				if(getResources().getInteger(IntegerRes.AppIdentity) ==0){
					postScheduledRegister(60); 
				}
			}
			sendRegisterBroadcast();
			
		} else if (Messagecode == 1002) {

			m.obj = strMsg;
			gslHelper.debugLog("call id = " + strMsg ,"critical");
		} else {
			m.obj = "Unknown.";
		}
		gslHelper.debugLog(m.toString(),"critical");
	}
	
	
	private void postScheduledReRegister() {
		if(engineCreated){
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendRegistrationRequest();
				}}, regReRegisterTime * 1000);
		}
	}
	private TimerTask taskScheduledStop;
	private Timer timerScheduledStop;

	/**
	 * Replaces any pending self-stop with a new one, LifeTime seconds away, but only when push
	 * messaging is enabled; setStopSelf(false) cancels it.
	 */
	public void postScheduledServiceStop() {
		gslHelper.trace("post service destroy check"); 
		if (taskScheduledStop != null) {
			taskScheduledStop.cancel();
		}
		if (timerScheduledStop != null) {
			timerScheduledStop.cancel();
		}
		
		if(isGCMEnabled()){
		
			timerScheduledStop = new Timer();
			taskScheduledStop = new TimerTask() {
				@Override
				public void run() {
					gslHelper.debugLog("service stopped from callback","SERVICE");
					stopSelf();
				}
			};
			timerScheduledStop.schedule(taskScheduledStop, getResources().getInteger(IntegerRes.LifeTime)*1000);
		}
	}
	
	private TimerTask extensionRefreshTask;
	private Timer extensionRefreshTimer;
	private TimerTask contactUploadTask;
	private Timer contactUploadTimer;

	
	/**
	 * Each call cancels the previous timer, so a burst of calls within 3 s results in one
	 * extension list request.
	 */
	public void postScheduledExtensionRefresh() {
		gslHelper.trace("post service extension check"); 
		if (extensionRefreshTask != null) {
			extensionRefreshTask.cancel();
		}
		if (extensionRefreshTimer != null) {
			extensionRefreshTimer.cancel();
		}
		
		extensionRefreshTimer = new Timer();
		extensionRefreshTask = new TimerTask() {
			@Override
			public void run() {
				getExtensionList("");
			}
		};
		extensionRefreshTimer.schedule(extensionRefreshTask, 3000);

	}
	
	/**
	 * Cancels the previous timer the same way, then uploads the contact table from offset 0 in
	 * pages of 50 after 3 s.
	 */
	public void postScheduledUploadContact() {
		gslHelper.trace("post service extension check"); 
		if (contactUploadTask != null) {
			contactUploadTask.cancel();
		}
		if (contactUploadTimer != null) {
			contactUploadTimer.cancel();
		}
		
		contactUploadTimer = new Timer();
		contactUploadTask = new TimerTask() {
			@Override
			public void run() {					
				if(dbs==null || !dbs.isOpen()){							
					openDatabase();
				}
				syncContactList(0,50);
			}
		};
		contactUploadTimer.schedule(contactUploadTask, 3000);

	}


	/**
	 * Passing false also cancels the pending scheduled stop.
	 */
	public void setStopSelf(boolean stopselfValue) {
		stopSelf = stopselfValue;
		if (!stopselfValue) {
			if (taskScheduledStop != null) {
				taskScheduledStop.cancel();
			}
			if (timerScheduledStop != null) {
				timerScheduledStop.cancel();
			}
		}
	}

	@SuppressWarnings("unused")
	private void sendIncomingBroadcast(String msg,String callId,boolean validPBX) {
		
		gslHelper.trace("sending incoming broadcast");
		
		String num = gslHelper.getValue(msg,"CLI");
		String resolvedUid = gslHelper.getValue(msg,"User");
		lastCallNumber=num;
		String resolvedCallerId=gslHelper.getValue(msg,"CNAME");
		this.callId = gslHelper.getValue(msg,"ID");
		String rip = gslHelper.getValue(msg,"RTP_IP");
		String rport = gslHelper.getValue(msg,"RTP_Port");
		String remloc = gslHelper.getValue(msg,"Local_IP");
		String remlocport = gslHelper.getValue(msg,"Local_SIG_Port");
		String remlocrtpport = gslHelper.getValue(msg,"Local_RTP_Port");
		String encryKey = gslHelper.getValue(msg,"EN");
		
		gslHelper.debugLog("remloc "+remloc,"INCOMING");
		gslHelper.debugLog("remlocport "+remlocport,"INCOMING");
		gslHelper.debugLog("remlocrtpport "+remlocrtpport,"INCOMING");
		
		
		Intent callIntent = new Intent(getApplicationContext(),CommonCallControl.class);	
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
		callIntent.putExtra("msg", msg);
		callIntent.putExtra("num", num);
		callIntent.putExtra("name", resolvedCallerId);
		callIntent.putExtra("uid", resolvedUid);
		callIntent.putExtra("Incoming", true);
		callIntent.putExtra("IsPbx", validPBX);
		startActivity(callIntent);
		

		// A null callId argument falls back to the id just read from the message.
		CallItem citem=new CallItem(callId==null?this.callId:callId,resolvedUid,num,resolvedCallerId,true,validPBX);
	
		CallItemList.add(citem);
		gslHelper.debugLog("sending ringer function","RINGER");
		sendRingingMessage(callId,rip,gslHelper.toInt(rport),encryKey,remloc,gslHelper.toInt(remlocport),gslHelper.toInt(remlocrtpport));
	}
	private GSLContentObserver contentObserver;
	public boolean isContactReceiverAdded = false;
	
	/**
	 * Registers the content observer on the contacts vCard URI once; isContactReceiverAdded blocks
	 * a second registration.
	 */
	public void startContactSyncService()
	{
		
		gslHelper.debugLog("Contact SYNC SERVICE START REQUEST","CONTACTS");
		if(!this.isContactReceiverAdded){
			contentObserver =new GSLContentObserver(this);
			gslHelper.debugLog("Contact CHANGED RECEIVER ADDED","CONTACTS");
			getContentResolver().registerContentObserver(
					ContactsContract.Contacts.CONTENT_VCARD_URI,
					false, contentObserver);
			isContactReceiverAdded = true;
		}
	}
	
	/**
	 * Expects a call item for callId to exist; the PBX or standard user and account flag come from
	 * that item.
	 */
	private void sendRingingMessage(String callId,String rip, int port, String encryKey, String remloc, int remlocport, int remlocrtpport) {
		
	gslHelper.trace("post "+port);
	gslHelper.trace("rtp "+rip);
	CallItem citem =getCallItem(callId);
	sendRinging(citem.isPbxCall ? puser : user, citem.callId, localIp, remloc,
			remlocport, remlocrtpport, encryKey, rip, port, citem.isPbxCall ? PBX : STANDARD);
	}
	
	 

	@SuppressWarnings("unused")
	private void sendUpdateBroadcast(String upath) {
		Boolean dosend=false;
		String brand = "";
		try {
			brand = URLUtil.guessFileName(upath, null,MimeTypeMap.getFileExtensionFromUrl(upath)).split("_")[0];
		} catch (Exception e) {
		}
		
		
		if(getString(AppResourceIds.isPremium).equalsIgnoreCase("0"))
		{
			if(brand.equalsIgnoreCase("00000"))
			{
				dosend=true;
			}
		}
		else
		{
			if(brand.equalsIgnoreCase(getString(AppResourceIds.brand_code)))
			{
				dosend=true;
			}
		}
		
		
		if(dosend){
			Intent intent = new Intent(getString(AppResourceIds.updateavailable));
			intent.putExtra("path", upath);
			sendBroadcast(intent);
		}
	}

	/**
	 * If the first three characters parse as a number, every occurrence of them is removed, then
	 * every occurrence of the message code's digits: code 201 with "201Registered|120" gives
	 * "Registered|120".
	 */
	public String trimCode(int messagecode, String str_msg) {
		
		String codestr = str_msg.substring(0,3);
		try {
			Integer.parseInt(codestr, 10);
			str_msg = str_msg.replace(codestr, "");
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return str_msg.replace(messagecode+"", "");
	}

	private void sendBrandBroadcast() {
		Intent intent = new Intent(getString(AppResourceIds.brandbroadcast));
		sendBroadcast(intent);
	}
	
	/**
	 * sendUnRegistrationRequest does nothing for type 1, so this only sends the broadcast.
	 */
	private void sendPBXAddRemoveBroadCast(){
		if(!isValidPBX()){
			sendUnRegistrationRequest(1);
		}
		Intent intent = new Intent(getString(AppResourceIds.pbxaddremovebroadcast));
		sendBroadcast(intent);	
	}

	final void sendBalanceBroadcast() {
		Intent intent = new Intent(getString(AppResourceIds.balanceaction));
		intent.putExtra("msg", balance);
		sendBroadcast(intent);
		gslHelper.debugLog("broadcast sent = "+balance,"critical");
	}

	/**
	 * The status extras are set before isPRegistered is forced true for an activated PBX, so the
	 * broadcast carries the old PBX state while the value saved below is the new one. Without a
	 * network both states become false and the message is the no-network text. && binds tighter
	 * than ||, so a balance is asked for when it is empty and the account is registered, or when
	 * doCheckBalance is set.
	 */
	final void sendRegisterBroadcast() {
		Intent intent = new Intent(getString(AppResourceIds.registrationaction));
		intent.putExtra("status", isRegistered);
		intent.putExtra("pstatus", isPRegistered);

		if (isConnected) {
			if(isPbxActivated){
				isPRegistered=true;
			}
			intent.putExtra("msg", regStat);
			intent.putExtra("pmsg", pregStat);
			gslHelper.debugLog("regStat" + regStat,"critical");
			gslHelper.debugLog("pregStat" + pregStat,"critical");
		} else {
			intent.putExtra("msg", getString(AppResourceIds.no_network));
			intent.putExtra("netproblem", true);
			gslHelper.debugLog("no network regStat" + regStat,"critical");
			isRegistered = false;
			isPRegistered = false;
		}
		sendBroadcast(intent);
		
		if(!isRunning(getApplicationContext())){
			sendRegNotification();	
		}
		
		
		gslHelper.debugLog(" broadcast sent regStat" + regStat,"TIMEDOUTCHECK");
		GslHelper.editor.putBoolean("regStatus",isRegistered);
		GslHelper.editor.putBoolean("pregStatus",isPRegistered);
		GslHelper.editor.commit();
		if (balance.equalsIgnoreCase("") && isRegistered || doCheckBalance) {
			getBalance();
		}
	}
	
	private void sendRegNotification() {
	}
	
	
	
	private void sendBackGroundRegNotification() {
			if(getString(AppResourceIds.SendRegNotification).equalsIgnoreCase("1") && !pin.equalsIgnoreCase("")){
			
				Intent intent = gslHelper.getAppIntent();
				gslHelper.showServiceNotification(isRegistered,intent);
			}
		if(getString(AppResourceIds.SendRegNotification).equalsIgnoreCase("1") && !ppin.equalsIgnoreCase("")){
	
				Intent intent = gslHelper.getAppIntent();
			if(isValidPBX()){
				gslHelper.showServiceNotification(isPRegistered,intent);
			}	
		}
	}

	/**
	 * The native mute call takes 1 to mute and 0 to unmute.
	 */
	public void setSpeakerMute(boolean ismute) {
		int mc = 0;
		if (ismute == true) {
			mc = 1;
		}
		setMicMute(mc);
	}

	
	

	/**
	 * Codes 900 and 901 also take the call out of CallItemList after the broadcast.
	 */
	final void sendCallBroadcast(String callId,String msg, int code) {
		Intent intent = new Intent(getString(AppResourceIds.callbroadcast));
		intent.putExtra("msg", msg);
		intent.putExtra("code", code);
		sendBroadcast(intent);
		if (code == 900 || code == 901) {
			removeFromCallList(callId);
		}
	}

	public void showLog(){
		gslHelper.trace("service connection ok");
	}

	public boolean getRegistrationStatus(boolean pbx) {
		return (pbx ? isPRegistered : isRegistered);
	}

	/**
	 * Releases audio focus on a separate thread; audio focus exists only from API 8, so older
	 * versions return at once.
	 */
	public void cancelAudioFocus() {

		new Thread(new Runnable() {
			public void run() {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
					return;
				}
				audioManager.abandonAudioFocus(onAudioFocusListener);
			}
		}).start();
	}

	public String getCli(int type, int XMPP) {
		return getCli(type, XMPP, "");
	}

	/**
	 * Only PBX requests (XMPP 1) get a caller id: the verified number if stored, otherwise by
	 * destination length. A 5-digit number gives the own id; a 9-digit number whose first 4 digits
	 * equal the PBX prefix gives the own id, and any other 9-digit number gives prefix plus own
	 * id; any other length gives "".
	 */
	public String getCli(int type, int XMPP, String destnum) {
		String cli = "";

		if (XMPP == 1) {
			cli = GslHelper.prefs.getString("Verified_Num", "");
			if (cli.equalsIgnoreCase("")) {
				if (destnum.length() == 5) {
					cli = gslHelper.getOwnId();
				}
				else 
					if (destnum.length() == 9) {
						String prefix =  destnum.substring(0,4);

						if(prefix.equalsIgnoreCase(gslHelper.getPbxPrefix()))
						{
							cli = gslHelper.getOwnId();
						}
						else
							cli = gslHelper.getPbxPrefix() + gslHelper.getOwnId();
					} else {
						cli = "";
					}

			}
		}
		return cli;
	}

	/**
	 * Needs a network and at least one registered account. Numbers not starting with "*" are saved
	 * as lastDial. With a valid PBX, a 5- or 9-digit number becomes a PBX call: a 9-digit number
	 * saves its last 5 digits as lastDial, and a 5-digit one gets the first 4 characters of puser
	 * in front, so puser "4321…" and "10001" give "432110001". The invite goes out before audio
	 * focus and Bluetooth are set up.
	 */
	public void makeCall(String dest_num) {

		if (isConnected) {
			if (isRegistered == false && isPRegistered == false) {
				gslHelper.showMessage(this.getString(
						AppResourceIds.not_registered));
			} else {
				in_call = 1;
				setSpeakerOn = false;
				if(!dest_num.startsWith("*")){
					GslHelper.editor.putString("lastDial",dest_num);
					GslHelper.editor.commit();
				}
				
				lastCallNumber= dest_num;
				isLastCallConnected = false;
				isPbxCall = false;
				if (isValidPBX()) {

					if ((dest_num.length() == 5 || dest_num.length() == 9)) {
						isPbxCall = true;
						String tmpdest = dest_num;
						
						if(tmpdest.length()==9)
						{
							GslHelper.editor.putString("lastDial",tmpdest.substring(4));
							GslHelper.editor.commit();
						}
						
						if (tmpdest.length() == 5) {
							String cntPrefix = puser.substring(0,4);
							tmpdest = cntPrefix + tmpdest;
						}
						dest_num = tmpdest;
					} else {
						gslHelper.debugLog("number length false","HangUp");
					}
				}else{
					gslHelper.debugLog("valid pbx false","HangUp");
				}
				gslHelper.debugLog("pbx call "+isPbxCall+" validpbx "+isValidPBX(),"HangUp");
				sendInviteRequest(dest_num);
				int result = audioManager.requestAudioFocus(onAudioFocusListener,
	                     AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
				
		         // The call proceeds either way.
		         if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		                Log.d("AudioFocus", "Ausio Focus Granted");
		         }
		         audioManager.setSpeakerphoneOn(setSpeakerOn);
		         
		         checkAndStartBluetooth();
			}
		} else {
			gslHelper.showMessage(getString(AppResourceIds.no_network_details));
		}
	}

	/**
	 * The native invite returns the new call id, which is recorded only when not null and becomes
	 * lastCid. Then the NAT ping for the account is started and a reply check is posted for 6 s
	 * later.
	 */
	public void sendInviteRequest(String dest_num) {
		boolean isPbxInvite = false;
		
		gslHelper.trace("Requesting for invite " + callId);

		if(isPbxCall){
			isPbxInvite = true;
		}

		String rcallid = sendInvite(dest_num, (isPbxInvite ? puser : user),
				(isPbxInvite ? ppin : pin), (isPbxInvite ? ppass : pass),
				getCli(0, (isPbxInvite ? 1 : 0), dest_num),
				(isPbxInvite ? gslHelper.getPbxPrefix() : ""), localIp, "", countryCode,
				isPbxInvite == false ? 0 : 1);

		gslHelper.trace("Call ID " + rcallid);
		if(rcallid!=null){
			CallItem item = new CallItem(rcallid, dest_num, dest_num,"",false,isPbxCall);
			CallItemList.add(item);
		}
		GOT_INVITE = false;
		lastCid = rcallid;
		gslHelper.debugLog("INvite Call ID Received = " + rcallid,"OUTGOING");
			
		startNatPing(isPbxInvite ==false ? 0 : 1);
		
		postScheduledResponseCheck(RESPONSE_INVITE,6,rcallid);		
	}
	
	public boolean pendingLocalContacts =false;
	public boolean privatePBX = false;
	
	public boolean doSendgCMPING =false;
	
	/**
	 * Needs the stored PBX-activated flag and a stored PBX user name; then the PBX_PAGE setting
	 * has to be "Y" (the default when missing), unless AppIdentity is 2.
	 */
	public boolean isValidPBX(){
		gslHelper.debugLog("isPBXACTIVATED"+isPbxActivated,"PBX");
		String ispbx = GslHelper.prefs.getString(getString(AppResourceIds.puser_name), "");
		if(isPbxActivated && !ispbx.equalsIgnoreCase(""))
		{
			String pbxpage = GslHelper.prefs.getString("PBX_PAGE","Y");
			gslHelper.debugLog("valid pbx "+pbxpage,"PBX");
			if(pbxpage.equalsIgnoreCase("Y") || getResources().getInteger(IntegerRes.AppIdentity) == 2){
				return true;	
			}
			return false;
		}
		return false;
	}
	/**
	 * Gets the default adapter once, then turns SCO audio on if canBluetooth allows it.
	 */
	public void checkAndStartBluetooth() {
		try {
			if (bluetoothAdapter == null) {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
		} catch (RuntimeException re) {
			Log.w("drareDexVoip", "Cant get default bluetooth adapter ", re);
		}

		if (canBluetooth()) {
			setBluetoothOn(true);
		}
	}
	 

	/**
	 * Compares each stored id, trimmed, with callId as given and removes only the first match.
	 */
	public boolean removeFromCallList(String callId) {
		boolean result = false;
		for (int i = 0; i < CallItemList.size(); i++) {
			CallItem item = CallItemList.get(i);
			if (item.callId.trim().equals(callId)) {
				result = CallItemList.remove(item);
				break;
			}
		}
		return result;
	}

	/**
	 * An empty id returns the oldest call, or null when none is active; any other id returns the
	 * matching call or null.
	 */
	public CallItem getCallItem(String callId) {

		if (!callId.equalsIgnoreCase("")) {
			for (int i = 0; i < CallItemList.size(); i++) {
				CallItem item = CallItemList.get(i);
				if (item.callId.trim().equals(callId)) {
					return item;
				}
			}
		}else if(CallItemList.size()>0){
			return CallItemList.get(0);
		}
		return null;
	}

	private AsyncCallEnd byeTask;
	/**
	 * Does not send the bye itself: it sets sendHangUp and lets a timer send it 200 ms later.
	 */
	public void hangUpcall() {
		gslHelper.trace("hangupcall function enter");
		try {
			if (byeTask != null) {
				byeTask.cancel(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sendHangUp = true;
		postScheduleByeCheck();
		gslHelper.trace("hangupcall function exit");
	}
	
	
	TimerTask tmpHangUpTask;
	Timer tmpHangUpTimer;
	/**
	 * Replaces any pending hangup timer; if creating or scheduling it throws, a plain timer with
	 * the same 200 ms delay is tried instead.
	 */
	public void postScheduleByeCheck()
	{
		try {
			if(tmpHangUpTask!=null)
				tmpHangUpTask.cancel();
			if(tmpHangUpTimer!=null)
				tmpHangUpTimer.cancel();
		} catch (Exception e) {
		}
		try {
			
			tmpHangUpTask = new TimerTask() {
				
				@Override
				public void run() {
					doSendHangUpMessage();					
				}
			};
			tmpHangUpTimer = new Timer();
			tmpHangUpTimer.schedule(tmpHangUpTask, 200);
		} catch (Exception nw) {
			try {
			
				TimerTask mRefresh = new TimerTask() {
					
					@Override
					public void run() {
						doSendHangUpMessage();
					}
				};
				Timer timerRef = new Timer();
				timerRef.schedule(mRefresh, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	public void postScheduleRegMessageSend(int isPBx) {
		postScheduleRegMessageSend(isPBx, 50);
	}

	/**
	 * The delay here is in milliseconds, not seconds; sendNativeRegMethod only sends for
	 * AppIdentity 1.
	 */
	public void postScheduleRegMessageSend(final int isPBx, int delay) {

		TimerTask mRefresh = new TimerTask() {

			@Override
			public void run() {

				if (isPBx == PBX) {
					sendNativeRegMethod(PBX, localIp);
				} else {
					sendNativeRegMethod(STANDARD, localIp);
				}
			}
		};

		Timer mTimer = new Timer();
		mTimer.schedule(mRefresh, delay);
	}

	/**
	 * Also in milliseconds; used to delay the broadcast of a call that ended soon after it
	 * started.
	 */
	public void postScheduleCallBack(final String cID,final String message, final int messagecode,
			int delay) {
		TimerTask mRefresh = new TimerTask() {

			@Override
			public void run() {
				
				sendCallBroadcast(cID,message,messagecode);
			}
		};

		Timer mTimer = new Timer();
		mTimer.schedule(mRefresh, delay);
	}


	/**
	 * Ends the oldest call: it removes it from the list, turns off Bluetooth, drops audio focus
	 * and sends the bye for its account. in_call and the ringer are reset even when no call is
	 * listed.
	 */
	public void doSendHangUpMessage() {
			CallItem callItem = getCallItem("");
			in_call = 0;
			stopRinger();
			if (callItem!=null) {
				removeFromCallList(callItem.callId);
				gslHelper.debugLog("Async hangup enter","HANGUP");
				setBluetoothOn(false);
				cancelAudioFocus();
				gslHelper.debugLog("TMP HANGUP CALL ID SENT = " + callItem.callId,"OUTGOING");
				gslHelper.debugLog("TMP HANGUP CALL ID LAST = " + lastCid,"OUTGOING");
				sendBye(callItem.isPbxCall ? puser : user, callItem.callId, callItem.isPbxCall ? 1 : 0);
				sendHangUp = false;
				gslHelper.debugLog("Async hangup close","HANGUP");	
			}		
	}

	/**
	 * Answers the call named by callId and broadcasts the connected state; with no matching call
	 * item, only the ringer stops.
	 */
	public void AnswerCall() {
		stopRinger();
		CallItem callItem = getCallItem(callId);
		if(callItem!=null)
		{
		sendAnswer(callItem.isPbxCall ? puser : user, callItem.callId, localIp, callItem.isPbxCall ? 1 : 0);
		sendCallBroadcast(callItem.callId, "Connected", 200);
		if(callItem.isPbxCall){
			new AsyncExtensionCheck(DraredexVoip.this,callItem.CLI,callItem.name,callItem.number,callItem.isIncoming).execute();
		}
		else if (getResources().getInteger(IntegerRes.AppIdentity) == 2) {
			CallItem item = getCallItem(callId);
			new AsyncPrivateExtensionCheck(DraredexVoip.this,
					item.number, item.name, item.number,
					item.isIncoming).execute();
		}
		}
	}

	/**
	 * Only when the sendBalance resource is "1". An unregistered account sets doCheckBalance
	 * instead, so the next registration broadcast asks again.
	 */
	public void getBalance() {
		if (isRegistered) {
			if (getString(AppResourceIds.sendBalance).equalsIgnoreCase("1")) {
				gslHelper.trace("Requesting Balance");
				gslHelper.debugLog("Requesting Balance","critical");
				getBalance(pin, STANDARD);
			}
		} else {
			if (getString(AppResourceIds.sendBalance).equalsIgnoreCase("1")) {
				doCheckBalance = true;
			}
		}
	}

	/**
	 * DTMF digits always go to the oldest active call.
	 */
	public void sendDTMFToServer(int dtmf, int isPbxFlag) {

		CallItem callItem = getCallItem("");
		sendDTMF((isPbxFlag==PBX ? puser : user), callItem.callId, dtmf,
				isPbxFlag);
		gslHelper.trace("sent dtmf =" + dtmf + " isPBX " + isPbxFlag);
	}

	public String checkBalance() {
		return balance;
	}

	/**
	 * Returns the SIM operator code (MCC and MNC) and sets countryCode in upper case; a null
	 * operator falls back to the first 5 characters of the subscriber id. Any exception gives an
	 * empty country and "12345".
	 */
	public String findDeviceID() {
		String retval = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			retval = tm.getSimOperator();
			countryCode = tm.getSimCountryIso();
			if (countryCode == null) {
				countryCode = "";
			} else {
				countryCode = countryCode.toUpperCase();
			}
				
			gslHelper.debugLog("MCC+MNC = " + retval,"critical");

			if (retval == null) {
				retval = tm.getSubscriberId();
				if (retval != null && retval.length() > 5)
					retval = retval.substring(0,5);
			}
		} catch (Exception e) {
			countryCode = "";
			retval = "12345";
		}
		return retval;
	}

	/**
	 * The operators here are & rather than &&, so each operand is evaluated, with the same result.
	 * It re-registers when connected with an engine and either unregistered or forced; a pending
	 * brand change is sent instead, except for AppIdentity 2. The engine is created only after
	 * this check, so a freshly created engine registers from initiateEngine.
	 */
	public void updateConnectionState(boolean force) {
		gslHelper.debugLog("*******************Update Connection info**************","critical");
		getNetworkStatus();
		gslHelper.debugLog("network connection info fetched","NETWORK");
	
		boolean networkstatus = isConnected;
		if(!isRegistered & networkstatus & engineCreated || isConnected & force & engineCreated){
			gslHelper.debugLog("sending registration request","NETWORK");
			if(!doSendBrandMessage){
				sendRegistrationRequest();	
			}else if(getResources().getInteger(IntegerRes.AppIdentity) != 2){
				settingChanged(true);
			}	 	
		}
		
		if(isConnected && doSyncFriendsData && engineCreated && isValidPBX()){
			getExtensionList("");
		}
		
		gslHelper.debugLog("1st check complete","NETWORK");
		
		if (isConnected&& !engineCreated) {
			gslHelper.debugLog("creatinng engine","NETWORK");
			initiateEngine();
		}
		
		gslHelper.debugLog("2nd check up complete","NETWORK");
		
		sendRegisterBroadcast();
		gslHelper.debugLog("registration broadcast done","NETWORK");
	}

	/**
	 * Sets isConnected from the active network. A network that is disconnecting sends an offline
	 * presence ping for a valid PBX first, and the local IP is cleared when offline.
	 */
	public void getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// if there is no active network info then no network is available

		if (activeNetwork == null) {
			isConnected = false;
		} else {
			if(activeNetwork.getState() == NetworkInfo.State.DISCONNECTING && isValidPBX()){
				sendGCMPING(true,getString(AppResourceIds.PRESENSEOFF));
			}
			isConnected = activeNetwork.isConnected();
		}

		if (isConnected == false) {
			localIp = "";
		}
	  }
	
	
	public void getNumberList(String nextIndex){
		gslHelper.debugLog("Requesting contact data "+nextIndex,"CONTACT");
		sendDataToServer(gslHelper.buildContactRequest(nextIndex,false,true),1);	
	}
	/**
	 * A message carrying a response code is a reply to a request: it is broadcast to the UI and
	 * then handled according to the method stored for its sequence number. A message without one
	 * is a push: it is only logged when it has a message id, otherwise it is broadcast and checked
	 * for notify events.
	 */
	private void sendCallBackAlertBroadcast(String msg,int isPBX) {
		String rcode = this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode));
		gslHelper.trace("sending call back method reached "+rcode);
		if(this.gslHelper.containsKey(msg, getString(AppResourceIds.MResCode))){
			gslHelper.trace("got gui message from server : "+msg);
			Intent messageIntent = new Intent(getString(AppResourceIds.ACTION_GSLMESSAGE));
			messageIntent.putExtra(getString(AppResourceIds.GSLMESSAGE), msg);
			sendBroadcast(messageIntent);
			gslHelper.trace("broadcast sent");
			gslHelper.trace("checking for background processing");
			HashMap<String, String> reqParams = getRequestedParameters(this.gslHelper.getValue(msg, getString(AppResourceIds.MSEQ)));
			String method = reqParams.get(getString(AppResourceIds.METHOD));
			if(method!=null){
				if(method.equalsIgnoreCase(getString(AppResourceIds.MSetting))){
					
					// With AppIdentity 1 or 2, settings from the server are applied and the
					// pending-change flag is cleared; both account branches call the same method.
					if(getResources().getInteger(IntegerRes.AppIdentity)==1 || getResources().getInteger(IntegerRes.AppIdentity)==2)
					{
						GslHelper.editor.putBoolean(getString(AppResourceIds.MSettingChanged), false);
						GslHelper.editor.commit();
						if(isPBX==1)
						{
							gslHelper.applyDeviceSettings(msg);
						}
						else if (isPBX==0)
						{
							gslHelper.applyDeviceSettings(msg);
						}
						
						gslHelper.trace("replaced user data from background");
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MPing))){
					if(this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode)).equalsIgnoreCase(getString(AppResourceIds.Res_Ok))){
						GslHelper.editor.putLong(getString(AppResourceIds.LASTGCMPINGTIME), System.currentTimeMillis());
						GslHelper.editor.commit();
						gslHelper.debugLog("GOT PING RESPONSE","GCM");
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MUpdate))){
					if(this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode)).equalsIgnoreCase(getString(AppResourceIds.Res_Ok))){
						if(reqParams.containsKey(getString(AppResourceIds.fPushId))){
							GslHelper.editor.putString("last"+getString(AppResourceIds.GCMSTOREDSERVER), reqParams.get(getString(AppResourceIds.fPushId)));
							GslHelper.editor.putBoolean(getString(AppResourceIds.GCMSTOREDSERVER),true);
							GslHelper.editor.commit();
							gslHelper.debugLog("GCM STORED IN SERVER","GCM");
						}
						if(reqParams.containsKey(getString(AppResourceIds.fcname)) && !reqParams.containsKey(getString(AppResourceIds.rStandard))){
							String value = reqParams.get(getString(AppResourceIds.fcname));
							if(!value.equalsIgnoreCase("")){
								gslHelper.trace("verified name success "+value);
								GslHelper.editor.putString("Verified_name", value);
								GslHelper.editor.commit();
								Intent brandIntent = new Intent(getString(AppResourceIds.ActionPbxBrandUpdate));
								sendBroadcast(brandIntent);
							}
						}else if(reqParams.containsKey(getString(AppResourceIds.fDND)) && !reqParams.containsKey(getString(AppResourceIds.rStandard))){
							String value = reqParams.get(getString(AppResourceIds.fDND));
							GslHelper.editor.putBoolean(getString(AppResourceIds.chkIncoming), (value.equalsIgnoreCase("N")?true:false));
							GslHelper.editor.putString("val"+getString(AppResourceIds.chkIncoming), value);
							gslHelper.debugLog("SETTING VALUE FROM RESPONSE "+value,"SETTINGLIST");
							GslHelper.editor.commit();
						}
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MPAGE)) && isPBX==1){
					
					gslHelper.debugLog("GOT MPAGE RESPONSE FOR PBX"+isPBX,"PBXPAGE");
					String rCode = this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode));
					if(reqParams.containsKey(getString(AppResourceIds.EVENT)) && reqParams.containsKey(getString(AppResourceIds.fSilent))){
						String event = reqParams.get(getString(AppResourceIds.EVENT));
						
						
						if(rCode.equalsIgnoreCase(getString(AppResourceIds.Res_Ok)) || rCode.equalsIgnoreCase(getString(AppResourceIds.Res_NotFound))){
							String num = this.gslHelper.getValue(msg, getString(AppResourceIds.rCell_number));
							String uid = this.gslHelper.getValue(msg, getString(AppResourceIds.rUserid));
							String status = this.gslHelper.getValue(msg, getString(AppResourceIds.rPresence));
							
							if(!uid.equalsIgnoreCase("")){							
								
								String nick = "";
								if(reqParams.containsKey(getString(AppResourceIds.fNick))){
									nick = reqParams.get(getString(AppResourceIds.fNick));	
								}
								String name = this.gslHelper.getValue(msg, getString(AppResourceIds.CName));
								
								HashMap<String,String> friend = new HashMap<String,String>();
								friend.put("uid", this.gslHelper.getOwnId());
								friend.put("fid", uid);
								friend.put("name", name);
								friend.put("cell", num);
								friend.put("nick", nick);
								if(reqParams.containsKey(getString(AppResourceIds.fApprove))){
									friend.put("approve","Y");
								}else{
									friend.put("approve","");
								}
								friend.put("fav","");
								friend.put("config","");
								
								ArrayList<HashMap<String, String>> flist = new ArrayList<HashMap<String, String>>();
								flist.add(friend);

								if(!status.equalsIgnoreCase("0")){ status = "1";}
								GslHelper.editor.putString(uid, status);
								
								GslHelper.editor.commit();
								gslHelper.debugLog("DRAREDEX VOIP EXTENSION DATA SAVING "+uid+" : "+status,"EXTSTATUS");
								
								gslHelper.debugLog("friends adding "+friend.toString(),"friends");
								this.gslHelper.saveFriends(flist);
								
								Intent listIntent = new Intent(getString(AppResourceIds.updatepbxlist));
								sendBroadcast(listIntent);
							}
							
						}
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MGETNUMBER)) && isPBX==1){
					if(reqParams.containsKey(getString(AppResourceIds.fSilent))){
						gslHelper.debugLog("data "+msg,"CONTACT");
						if(this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode)).equalsIgnoreCase(getString(AppResourceIds.Res_Ok))){
							gslHelper.debugLog("got server response : "+msg,"CONTACT");
							String nextIndex = gslHelper.getValue(msg, getString(AppResourceIds.fNextIndex));
							ArrayList<HashMap<String, Object>> list = this.gslHelper.parseList(msg, "data");
							ArrayList<HashMap<String, String>> numlist = new ArrayList<HashMap<String,String>>();
							for(int i=0;i<list.size();i++){
								HashMap<String, Object> data = list.get(i);
								HashMap<String, String> map = new HashMap<String, String>();
								String number = this.gslHelper.getMapValue(data, AppResourceIds.rNumber);
								map.put(getString(AppResourceIds.dbColName), "");
								map.put(getString(AppResourceIds.dbColCell), number);
								map.put(getString(AppResourceIds.dbColSynched), "1");
								numlist.add(map);
							}
							if(numlist.size()>0){
								gslHelper.debugLog("insert contcact data from server request","SQL");
								this.gslHelper.saveContacts(numlist);
							}
							if(!nextIndex.equalsIgnoreCase("")){
								gslHelper.debugLog("requesting next value "+nextIndex,"CONTACT");
								getNumberList(nextIndex);
							}else{
								postScheduledUploadContact();
							}
						}
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MCONTACTSYNC)) && isPBX==1){
					if(reqParams.containsKey(getString(AppResourceIds.fSilent))){
						String res_code = this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode));
						if(res_code.equalsIgnoreCase(getString(AppResourceIds.Res_Ok))){
							String start = reqParams.get(getString(AppResourceIds.fStart));
							String limit = reqParams.get(getString(AppResourceIds.flimit));
							int st = gslHelper.toInt(start);
							int lm = gslHelper.toInt(limit);
							
							gslHelper.debugLog("got response "+msg,"CONTACT");
							gslHelper.debugLog("Updating contact list "+start+" : "+(st+lm+1),"CONTACT");
							gslHelper.traceRange(st+"", (st+lm+1)+"");
							
							String newFriends = gslHelper.getValue(msg, getString(AppResourceIds.fNewFriends));
							if(gslHelper.toInt(newFriends)>0){
								scheduleExtensionUpdate();
							}
						}	
					}
				}else if(method.equalsIgnoreCase(getString(AppResourceIds.MGETEXTENSION)) && isPBX==1){
					if(reqParams.containsKey(getString(AppResourceIds.fSilent))){
						/*
						 * Saving extension friend list
						 *  */
						String res_code = this.gslHelper.getValue(msg, getString(AppResourceIds.MResCode));
						gslHelper.debugLog("GOT EXTENSION UPDATE GPLEXVOIP","EXTSTATUS");
						
						
						gslHelper.debugLog("got Update response res ok","SQL");
						GslHelper.editor.putString(getString(AppResourceIds.extlist), msg);
						GslHelper.editor.commit();
						String nextIndex = gslHelper.getValue(msg, getString(AppResourceIds.fNextIndex));
						ArrayList<HashMap<String, Object>> list = this.gslHelper.parseList(msg, "data");
						ArrayList<HashMap<String, String>> flist = new ArrayList<HashMap<String,String>>();
						
						for(int i =0;i<list.size();i++){
							HashMap<String, Object> data = list.get(i);
							HashMap<String, String> friend = new HashMap<String,String>();
							 
							String name = this.gslHelper.getMapValue(data, AppResourceIds.fcname);
							String num = this.gslHelper.getMapValue(data, AppResourceIds.rCell_number);
							String uid = this.gslHelper.getMapValue(data, AppResourceIds.rUserid);
							String nick = this.gslHelper.getMapValue(data, AppResourceIds.rNick);
							String approved = this.gslHelper.getMapValue(data, AppResourceIds.rApproved);
							String status = this.gslHelper.getMapValue(data, AppResourceIds.rPresence); 
							
							friend.put("uid", this.gslHelper.getOwnId());
							friend.put("fid", uid);
							friend.put("name", name);
							friend.put("cell", num);
							friend.put("nick", nick);
							friend.put("approve", approved.equalsIgnoreCase("Y")?"Y":"");
							friend.put("fav", "");
							friend.put("config", "");								
							 
							if(!status.equalsIgnoreCase("0")){ status = "1";}
							GslHelper.editor.putString(uid, status);
							gslHelper.debugLog("DRAREDEX VOIP 3074 EXTENSION DATA SAVING "+uid+" : "+status,"EXTSTATUS");
							GslHelper.editor.commit();
							
							
							flist.add(friend);
						}
						if(flist.size()>0){
							gslHelper.debugLog("insert friend request","SQL");
							this.gslHelper.saveFriends(flist);
						}
						Intent listIntent = new Intent(getString(AppResourceIds.updatepbxlist));
						sendBroadcast(listIntent);
						if(!nextIndex.equalsIgnoreCase("")){
							gslHelper.debugLog("requesting next value "+nextIndex,"SQL");
							getExtensionList(nextIndex);
						}else{
							this.doSyncFriendsData=false;
						}
					}
				}
			}
		}else{
			if(this.gslHelper.containsKey(msg, getString(AppResourceIds.MMsgId))){
				gslHelper.trace("push message received "+msg);
			}else{				
			gslHelper.trace("push message received "+msg);
			Intent messageIntent = new Intent(getString(AppResourceIds.ACTION_GSLSERVERMESSAGE));
			messageIntent.putExtra(getString(AppResourceIds.GSLSERVERMESSAGE), msg);
			sendBroadcast(messageIntent);
			checkForBackgroundProcessing(msg);
			}
		}
	}

	
	
	private void scheduleExtensionUpdate() {
		postScheduledExtensionRefresh();
	}

	/**
	 * Extension list requests always go out on the PBX account.
	 */
	public void getExtensionList(String str_index) {
		sendDataToServer(gslHelper.buildExtensionRequest(str_index, true),1);
		gslHelper.debugLog("sent extension data "+str_index,"SQL");	
	}

	/**
	 * Only notify messages are handled: logout logs the user out, sync asks for settings, and
	 * speed sync sets a flag and broadcasts; the last two only for AppIdentity 1.
	 */
	private void checkForBackgroundProcessing(String recvmsg) { 
		if (gslHelper.containsKey(recvmsg,getString(AppResourceIds.METHOD))) {
			if (gslHelper.getValue(recvmsg,getString(AppResourceIds.METHOD)).equals(getString(AppResourceIds.METHOD_NOTIFY))) {
					String event = serverNotificationHandle(recvmsg);
					if(event.equals(getString(AppResourceIds.METHOD_LOGOUT))){
						sendLogOutBroadCast();
					}else if(event.equalsIgnoreCase(getString(AppResourceIds.METHOD_SYNC))){
						if(getResources().getInteger(IntegerRes.AppIdentity)==1){
							requestSettingData(0);
						}
					}else if(event.equalsIgnoreCase(getString(AppResourceIds.METHOD_SPEEDSYNC))){
						if(getResources().getInteger(IntegerRes.AppIdentity)==1){
							GslHelper.editor.putBoolean(getString(AppResourceIds.DOSPEEDSYNC), true);
							GslHelper.editor.commit();
							Intent intent = new Intent(getString(AppResourceIds.ActionSpeedDialSync));
							sendBroadcast(intent);
						}
					}
				}
			}
	
	}

	/**
	 * Order matters: the UI is told first, then stored data and session are cleared, fields are
	 * reloaded (now empty) and the service stops.
	 */
	private void sendLogOutBroadCast() {
			Intent intent = new Intent(getString(AppResourceIds.ACTION_LOGOUT));
			sendBroadcast(intent);
			gslHelper.resetData();
			gslHelper.clearSession();
			getSavedValue();
			stopSelf();
	}

	/**
	 * Parses the "Data" value as comma-separated key:value pairs, for example "Event:VM,Count:3";
	 * a pair without ":" is skipped and only the text between the first and second ":" is kept. A
	 * missing event gives "". Three notification events are also handed to the notification
	 * handler.
	 */
	public String serverNotificationHandle(String recvmsg){
			String action = "";
			try {
				String seqeventPair = gslHelper.getValue(recvmsg,"Data");
				
				String elements[] = seqeventPair.split(",");
				JSONObject json = new JSONObject();
				for(String element : elements){
					try {
						String key = element.split(":")[0];
						String value = element.split(":")[1];
						json.put(key, value);
					} catch (Exception ignored) {}
				}
				action =json.get(getString(AppResourceIds.EVENT)).toString();
				if(action.equalsIgnoreCase(getString(AppResourceIds.NotifyVm)) || action.equalsIgnoreCase(getString(AppResourceIds.NotifyMC)) || action.equalsIgnoreCase(getString(AppResourceIds.NotifyAn))){
					gslHelper.handleNotification(json.toString());
				}
			} catch (Exception e) {
				action = "";
			}
			return action;
		}
	



	private boolean checkResponseDatas(String recvmsg) {
		if(recvmsg.endsWith("~")){
			Intent intent = new Intent(getString(AppResourceIds.ACTION_GSLMESSAGE));
			intent.putExtra(getString(AppResourceIds.GSLMESSAGE), recvmsg);
			sendBroadcast(intent);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true for a whole message. A fragment has the form payload, total (1 digit), index (1
	 * digit), sequence (4 digits), "~": "xxxx211234~" is fragment 1 of 2 for request 1234. Each
	 * fragment is unpacked and stored under "buffer"+index; once fragments 1 to total are all
	 * present they are joined into "buffer" and true is returned. With a single digit, total is at
	 * most 9.
	 */
	private boolean checkResponseData(String recvmsg) {
		if(!recvmsg.endsWith("~")){
			gslHelper.trace("got full message");
			return true;
		}
		gslHelper.trace("got single message");
		recvmsg = recvmsg.substring(0,recvmsg.length()-1);
		String seq = recvmsg.substring(recvmsg.length()-4);	
		String total = recvmsg.substring(recvmsg.length()-6,recvmsg.length()-5);
		String index = recvmsg.substring(recvmsg.length()-5,recvmsg.length()-4);
		recvmsg = recvmsg.substring(0,recvmsg.length()-6);
		gslHelper.trace("Single : "+index+" :"+recvmsg);
		recvmsg = gslHelper.unpack(recvmsg);
		// For a sequence number with no stored request, this gives a new map that is not kept, so
		// those fragments never complete.
		HashMap<String,String> reqParams = getRequestedParameters(seq);
		reqParams.put("buffer"+index, recvmsg);
		gslHelper.trace("inserted buffer");
		
		int buff_total = Integer.parseInt(total);
		int index_processing = 1;
		String finalValue = "";
		while (index_processing<=buff_total) {
			try {
				if (reqParams.containsKey("buffer" + index_processing)) {
					gslHelper.trace( total+" : "+index_processing);
					finalValue = finalValue
							+ reqParams.get("buffer" + (index_processing))
									.toString();
					index_processing = index_processing + 1;
				} else {
					gslHelper.trace("not received " + total + " : "+ index_processing);
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		reqParams.put("buffer",finalValue);
		return true;
	}

	/**
	 * Sends only for AppIdentity 1, and always with the standard credentials whatever isPBX is; it
	 * returns true in every case.
	 */
	public boolean sendNativeRegMethod(int isPBX, String localip) {
		if(getResources().getInteger(IntegerRes.AppIdentity)==1){
			sendRegister(user, pin, pass, localip, imsi,
					countryCode, STANDARD);
			gslHelper.debugLog("sent reg message at " + Calendar.getInstance().getTime() + " isPBX = " + isPBX+" and localip "+localip,"REGDEBUG");
		}
		return true;
	}

	/**
	 * Reloads the fields and the local IP, then returns during a call, with no credentials, with
	 * no brand code or with an invalid brand, and always for AppIdentity 2. When "updatereg" is
	 * older than refreshTurboIPTime, for example 7 minutes, the engine's server info is refreshed
	 * instead and no reply check is posted; otherwise a registration is sent and checked 4 s
	 * later.
	 */
	public void sendRegistrationRequest() {
		getSavedValue();
		updateIpAndImsi();
		if(in_call!=0)return;
		
		if(user.equalsIgnoreCase("")&& pin.equalsIgnoreCase("") && pass.equalsIgnoreCase(""))
		{	gslHelper.debugLog("can not send reg message,pin pass empty","REGDEBUG");
			return;
		}
		String tmpBrand = GslHelper.prefs.getString("BNAME", "");
		if(brandcode.length() > 0 && !tmpBrand.equalsIgnoreCase("INVALID BRAND")){
		long ltime = GslHelper.prefs.getLong("updatereg", 0);
		gslHelper.debugLog("ltime  "+ltime,"REGDEBUG");
		gslHelper.debugLog("DIFF "+(System.currentTimeMillis()-ltime),"REGDEBUG");
		if(getResources().getInteger(IntegerRes.AppIdentity) != 2){
			if(ltime!=0 && (System.currentTimeMillis()-ltime)>=refreshTurboIPTime){
				GOT_REGISTER = true;
				refreshCoreEngine();
			}else{
				gslHelper.debugLog("Gui Making Registration Request ","REGDEBUG");
				sendNativeRegMethod(STANDARD, localIp);
				GOT_REGISTER = false;
				postScheduledResponseCheck(RESPONSE_REGISTER,4,"");
			}
		}
		}
	}

	private void refreshCoreEngine() {
		gslHelper.debugLog("refreshing core engine","REGDEBUG");
		RefreshTurboInfo();
	}

	/**
	 * Types 0 and 2 send the standard registration message with an empty local IP and mark the
	 * account unregistered; any other type does nothing.
	 */
	public void sendUnRegistrationRequest(int type) {
		updateIpAndImsi();
		if (type == 0 || type == 2){
			if (isConnected && isRegistered) {
				sendNativeRegMethod(STANDARD, "");
				regStat = getString(AppResourceIds.not_registered);
				isRegistered = false;
				gslHelper.trace("unregister sent standard");
			} else {
				gslHelper.trace("not connected or not registered");
			}
		}
	}

	/**
	 * true sends a brand change (after unregistering a registered account); false only
	 * re-registers.
	 */
	public void settingChanged(boolean changeBrand) {
		getSavedValue();
		updateIpAndImsi();

		if (changeBrand) {
			gslHelper.trace("changing brand");
			if (isRegistered) {
				sendUnRegistrationRequest(STANDARD);
			}
			sendBrandChangeRequest();
			doSendBrandMessage = true;
		} else {
			gslHelper.trace("changing registration ");
			sendRegistrationRequest();
		}
	}

	/**
	 * Clears TI and TP so the engine fetches them again. Without a brand code it wipes the stored
	 * credentials, marks the brand invalid and reports unregistered; with one it starts the engine
	 * again. It always returns 1.
	 */
	private int sendBrandChangeRequest() {
		GslHelper.editor.putString("TI", "0");
		GslHelper.editor.putString("TP", "0");
		GslHelper.editor.commit();
		if (brandcode.length() == 0) {
			GslHelper.editor.putString("BNAME", "INVALID BRAND");
			GslHelper.editor.putString("BIVR", "");
			
			GslHelper.editor.putString(getString(AppResourceIds.user_name), "");
			GslHelper.editor.putString(getString(AppResourceIds.auth_id), "");
			GslHelper.editor.putString(getString(AppResourceIds.password), "");
			GslHelper.editor.commit();
			regStat = this.getString(AppResourceIds.not_registered);
			isRegistered = false;
			sendRegisterBroadcast();
			sendBrandBroadcast();
			getSavedValue();
		} else {
			initiateEngine();
		}
		
		return 1;
	}

	/**
	 * Returns the first non-loopback IPv4 address over all interfaces, or "" when none exists or
	 * listing fails.
	 */
	public String getLocalIpAddress() {
		String retval = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {}
		return retval;
	}

	/**
	 * One specific brand and device pair gets the music stream; every other device uses the voice
	 * call stream.
	 */
	public int getInCallStream() {
		int stream;
		if ((android.os.Build.BRAND.equalsIgnoreCase("archos"))
				&& (android.os.Build.DEVICE.equalsIgnoreCase("g7a"))) {
			stream = AudioManager.STREAM_MUSIC;
			gslHelper.trace("stream music");
		} else {
			stream = AudioManager.STREAM_VOICE_CALL;
			gslHelper.trace("stream voice");
		}
		return stream;
	}

	/**
	 * True when the adapter is on, some bonded device has an audio class listed below and the
	 * device supports SCO off call. Bonded does not mean connected. A false result is also
	 * broadcast; with no adapter, false is returned without a broadcast.
	 */
	public boolean canBluetooth() {
		boolean result = false;
		if (bluetoothAdapter != null) {
			boolean isHeadsetConnected = false;
			if (bluetoothAdapter.isEnabled()) {
				for (BluetoothDevice d : bluetoothAdapter.getBondedDevices()) {
					BluetoothClass classz = d.getBluetoothClass();
					if (classz != null) {
						int deviceClass = classz.getDeviceClass();
						if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
								|| deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
								|| deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
								|| deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
								|| deviceClass == BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED
								|| deviceClass == BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE) {
							// That's an audio device of some sort
							isHeadsetConnected = true;
							break;
						}
					}
				}
			}

			if (isHeadsetConnected
					&& audioManager.isBluetoothScoAvailableOffCall()) {
				result = true;
			} else {
				result = false;
			}
			Log.e("drareDexVoip", "Can I do BT ? " + result);

			if (!result)
			{
				sendBluetoothBroadCast(false, false);
			}
			
		}
		return result;
	}
	
	
	final void sendBluetoothBroadCast(boolean status,boolean interMsgNotReq) {
		
		gslHelper.trace("sending bluetooth broadcast");
		Intent intent = new Intent(getString(AppResourceIds.bluetoothaction));
		intent.putExtra("bluetooth", status);
		intent.putExtra("bluetoothstatus",interMsgNotReq );
		sendBroadcast(intent);
		
	}
	

	/**
	 * Stops the service after delay milliseconds; the foreground state of the app is not checked.
	 */
	public void stopServiceIfInBackground(int delay) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				stopBackGroundService();
			}
		}, delay);
	}

	public void stopBackGroundService() {
		stopSelf();
	}

	/**
	 * Only a stored "N" turns incoming calls off; a missing value counts as on.
	 */
	public boolean isIncomingCallEnabled() {
		return !GslHelper.prefs.getString("val"+getString(AppResourceIds.chkIncoming),"").equalsIgnoreCase("N");
	}

	/**
	 * Acts only when the requested state differs from the current SCO state, since the unbraced if
	 * covers the whole if/else. Turning on sets normal mode and the speaker off before starting
	 * SCO; turning off stops SCO and goes back to in-call mode. Exceptions are swallowed,
	 * including the one thrown before initiateEngine has set audioManager.
	 */
	public void setBluetoothOn(boolean bluetoothOn) {
		try {

			Log.d("drareDexVoip", "Ask for " + bluetoothOn + " vs "
					+ audioManager.isBluetoothScoOn());
			if(bluetoothOn!=audioManager.isBluetoothScoOn())
			if (bluetoothOn) {
				gslHelper.debugLog("BT on >>>","bluetooth");
				audioManager.setMode(AudioManager.MODE_NORMAL);
				setSpeakerOn = false;
				audioManager.setSpeakerphoneOn(setSpeakerOn);
				audioManager.setBluetoothScoOn(true);
				
				audioManager.startBluetoothSco();
				isBluetoothOn = true;
				
			} else {
				
				Log.d("drareDexVoip", "BT off >>>");
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				isBluetoothOn = false;
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				gslHelper.debugLog("BT off >>>","bluetooth");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rings for RTT seconds from the message, or 50 s by default, with the speaker on; stopRinger
	 * turns the speaker off again.
	 */
	public void startIncomingRinger(String msg) {
		ringer = new Ringer(this);
		String num = gslHelper.getValue(msg, "CLI");
		String strrtt = gslHelper.getValue(msg, "RTT");
		int rtt = ringTimeOut;
		try {
			rtt = Integer.parseInt(strrtt);
		} catch (NumberFormatException nfe) {}
		if(!ringer.isRinging()){
			int result = audioManager.requestAudioFocus(onAudioFocusListener,
                     AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
			
	         if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
	                Log.d("AudioFocus", "Ausio Focus Granted");
	         }
	         audioManager.setSpeakerphoneOn(true);
			ringer.ring(num);
			postScheduleRingerStop(rtt);
		}
	}
	
	private TimerTask ringTimerTask;
	private Timer ringerTimer;
	/**
	 * Replaces any pending ring timeout with one that fires after the given seconds.
	 */
	public void postScheduleRingerStop(int seconds)
	{
		try {
			
			if(ringTimerTask!=null)
				ringTimerTask.cancel();

			if(ringerTimer!=null)
				ringerTimer.cancel();		
			
		} catch (Exception e) {
		}
		
		ringerTimer = new Timer();
		ringTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				stopRinger();				
			}
		};
		ringerTimer.schedule(ringTimerTask, seconds*1000);
	}

	private TimerTask lastRegTask; 
	private Timer lastTimer;
	private TimerTask lastPBXRegTask;
	private Timer lastPBXTimer;

	/**
	 * Keeps only one pending standard registration: the old timer is cancelled before a new one is
	 * set for the given seconds. Nothing is scheduled before the engine exists.
	 */
	public void postScheduledRegister(int seconds) {
		if(engineCreated){
			try {
				
				if(lastRegTask!=null)
					lastRegTask.cancel();
				if(lastTimer!=null)
					lastTimer.cancel();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			lastRegTask = new TimerTask() {			
				
				@Override
				public void run() {					
					sendRegistrationRequest();
				}
			};
			lastTimer = new Timer();
			lastTimer.schedule(lastRegTask, seconds *1000);
			scheduledTTL = true;
		}else{
			gslHelper.debugLog("Engine Not Created post Schedule Registered","REGDEBUG");
		}
		
	}

	public boolean isCallRunning() {
		return in_call==1?true:false;
	}

	/**
	 * A one-shot standard NAT ping that cannot be cancelled; scheduledNAT records that one was
	 * posted.
	 */
	public void postScheduledNatPing(int seconds) {
		if(engineCreated){
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendNatPing(STANDARD);
				}
			}, seconds *1000);
			scheduledNAT = true;
		}
	}
	
	
	/**
	 * Reads every phone contact, one phone query per contact id, and keeps numbers longer than 9
	 * digits after normalising. They are saved as not synced ("0") and the upload starts from
	 * offset 0.
	 */
	public void createLocalContacts(){
		pendingLocalContacts = false;
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
		null, ContactsContract. Contacts.HAS_PHONE_NUMBER + "='1'", null, "DISPLAY_NAME");
		
		
		ArrayList<HashMap<String, String>> contacts = new ArrayList<HashMap<String,String>>();
		
			
		while (cur.moveToNext()) {
			int idx_Name = cur.getColumnIndex(ContactsContract. Contacts.DISPLAY_NAME);
			int idx_ID = cur.getColumnIndex(ContactsContract.Contacts._ID);
			
			String name = cur.getString(idx_Name);
			String idName = cur.getString(idx_ID);
			
			
			Cursor pCur = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+idName, null, null);
			
			while (pCur.moveToNext()) {
			String phone = pCur.getString(pCur.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.NUMBER));
					phone = gslHelper.normalizeNumber(phone);
					
					if(phone.length()>9){
						HashMap<String, String> contact = new HashMap<String, String>();
						contact.put(getString(AppResourceIds.dbColName), name);
						contact.put(getString(AppResourceIds.dbColCell), phone);
					
						contact.put(getString(AppResourceIds.dbColSynched), "0");
						contacts.add(contact);
						
					}
					}
			pCur.close();
			}
		cur.close();
		gslHelper.saveContacts(contacts);
		gslHelper.debugLog("CREATE LOCAL CONTACT DONE","DATABASE");	
		syncContactList(0,50);
	} 
	
	
	/**
	 * Uploads the contact table page by page through the LIMIT clause added to the order-by text.
	 * Each page joins its unsynced rows as "name:number" with "|" between them and sends one
	 * request when any exist; it then recurses with the next offset until a page is empty. With
	 * 120 rows and limit 50 it reads offsets 0, 50, 100 and 150 and stops.
	 */
	public void syncContactList(int offset,int limit){
		SQLiteDatabase db = openDatabase();
			Cursor c 		=	db.query(getString(AppResourceIds.dbTabContact), null, null, null,null, null, " _id " +" LIMIT "+offset+","+limit); 
			int count = 0;
			String data = "";
			 while (c.moveToNext()) {
				count++;
	             int idx_Name = c.getColumnIndex(getString(AppResourceIds.dbColName));
	             int idx_NID = c.getColumnIndex(getString(AppResourceIds.dbColNID));
	             int idx_Cell = c.getColumnIndex(getString(AppResourceIds.dbColCell));
	             int idx_Synched = c.getColumnIndex(getString(AppResourceIds.dbColSynched));
	             int idx_SQLID = c.getColumnIndex(getString(AppResourceIds.dbColSQLID));
	             
	             String name = c.getString(idx_Name);
	             String cell = c.getString(idx_Cell);
	             String synched = c.getString(idx_Synched);
	             int sqlid = c.getInt(idx_SQLID);
	             
	             gslHelper.debugLog("DEBUG "+cell+" synched : "+synched+" : "+sqlid,"CONTACT");
	             
	             
	             if(synched.equalsIgnoreCase("0")){
	            	 String num = gslHelper.normalizeNumber(cell);
	            	 if(num.length()>9){
	            		 if(!data.equalsIgnoreCase("")) data+= "|";
	            		 // Quotes get a backslash and ":" and "|" are removed so the name cannot
	            		 // break the "name:number|..." format; a name longer than 20 characters
	            		 // keeps its first 21.
	            		 String tmpname = name.replace("'","\\'").replace("\"", "\\\"").replace(":","").replace("|","").replace("\\|","");
	            		 if(tmpname.length()>20){
	            			 tmpname = tmpname.substring(0, 21); 
	            		 }
	            		 data+=tmpname+":"+num;
	            	 }
		         }
			  }
			 c.close();
			 gslHelper.debugLog("data "+data,"DATABASEDEBUG");
			 if(!data.equalsIgnoreCase("")){
				 int seq = sendDataToServer(gslHelper.buildSyncRequest(data, true,offset,limit),1);
				 gslHelper.debugLog("sent to server for sync limit : "+offset+" req : "+seq,"CONTACT");
			 }
			 if(count!=0){
				 gslHelper.debugLog("synching again "+offset,"DATABASEDEBUG");
				 syncContactList(offset+limit,limit);
			 }
			 closeDatabase();
		
	}

	/**
	 * Posts a PBX NAT ping only when the engine exists, the PBX is valid and initPbx is set;
	 * otherwise the failing conditions are logged.
	 */
	public void postScheduledPBXNatPing(int seconds) {
		gslHelper.debugLog("post nat ping enter","NATPING");
		if(engineCreated && isValidPBX() && initPbx){
			gslHelper.debugLog("post  nat ping check up done","NATPING");
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					sendNatPing(PBX);
				}
			}, seconds * 1000);
			scheduledPBXNAT = true;
		}
		else{
			gslHelper.debugLog("Invalid engine "+engineCreated,"NATPING");
			gslHelper.debugLog("Is valid pbx "+isValidPBX(),"NATPING");
			gslHelper.debugLog("Initpbx"+initPbx,"NATPING");
		}
	}
	
	
	/**
	 * A failed lookup returns a new map whose method is INVALIDMETHOD, so callers get a method
	 * value rather than null.
	 */
	public HashMap<String, String> getRequestedParameters(String seq){
		HashMap<String, String> reqParams;
		try {
			reqParams = messageReqList.get(seq);	
			// No request under seq (never recorded, or dropped when the list was cleared) is
			// answered like a failed lookup.
			if (reqParams == null)
				throw new IllegalArgumentException("no request " + seq);
		} catch (Exception e) {
			reqParams = new HashMap<String, String>();
			reqParams.put(getString(AppResourceIds.METHOD), getString(AppResourceIds.INVALIDMETHOD));
		}
		return reqParams;
	}
	
	
	/**
	 * Resets natPingTry before sending a NAT ping right away.
	 */
	public void doSendNatPing(int isPbxFlag) {
		gslHelper.debugLog("sending nat ping","NATPING");
		natPingTry = 0;
		sendNatPing(isPbxFlag);
	}
	
	public int sendDataToServer(HashMap<String, String> reqMessage){
		return sendDataToServer(reqMessage,0);
	}
	
	/**
	 * Takes the next sequence number (9999 wraps to 1000 before use, so numbers run from 1000 to
	 * 9998) and builds a JSON object from the keys that do not start with ".". The full map is
	 * stored under the number even when offline, so the reply can still find every key.
	 */
	public int sendDataToServer(HashMap<String, String> reqMessage,int isPbxFlag){
		
		if(reqSeqval == 9999)
			reqSeqval = 1000;
		int seq = reqSeqval;
		reqSeqval++;
		
		JSONObject jsonObj = new JSONObject();
		try{
			for (Map.Entry<String, String> entry : reqMessage.entrySet()) {
	            String key = entry.getKey();
	            String value = entry.getValue();
	            if(!key.startsWith(".")){
	            	jsonObj.put(key, value);	
	            }
	        }
			jsonObj.put("SCeq", seq);
		}catch(JSONException e){
			e.printStackTrace();
		}
		checkAndRemovePostList();
		
		gslHelper.debugLog("SENDDATA TO SERVER FUNCTIONS","GUIDATADEBUG");
		messageReqList.put(seq+"", reqMessage);
		
		gslHelper.trace("gui message ="+jsonObj.toString());
		if(isConnected){
			this.doCheckAndSendGuiData(jsonObj,isPbxFlag);
		}else{
			gslHelper.debugLog("ISCONNECTED FALSE","GUIDATADEBUG");
		}
		return seq;
	}
	
	/**
	 * A PBX message needs a pti value of at least 7 characters and a standard one a ti value of at
	 * least 7 characters; any other flag value is always sent. The JSON text is packed before
	 * going to the engine.
	 */
	public void doCheckAndSendGuiData(JSONObject jsonObj,int isPbxFlag){
		boolean canSend = false;
		
		gslHelper.debugLog("DOCHECKANDDEBUG","GUIDATADEBUG");
		if(isPbxFlag == 1){
			if(pti.length()<7){
				canSend = false;
				gslHelper.debugLog("PTI LENGTH SMALL"+canSend,"GUIDATADEBUG");
			}else{canSend = true;}
		}else if(isPbxFlag == 0){
			if(ti.length()<7){
				canSend = false;
			}else{
				canSend = true;
			}
		}else{
			canSend = true;
		}
		
		gslHelper.debugLog("DOCHECKANDDEBUG valid"+canSend,"GUIDATADEBUG");
		
		if(canSend){
			sendGUIMessage(isPbxFlag==1?puser:user,  this.gslHelper.packMessage(jsonObj.toString()), isPbxFlag);
			gslHelper.debugLog( "GUI DATA : " + isPbxFlag + " : "
					+ jsonObj.toString(), "GUIDATA");
		}
	}
	
	
	/**
	 * Once more than 50 requests are stored, the whole map is emptied, and replies to those
	 * requests then get the invalid-method result.
	 */
	private void checkAndRemovePostList(){
		try {
			if(messageReqList.size()>50){
				for(int i =0;i<50;i++){
					messageReqList.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The speaker is turned off even when the ringer is no longer ringing.
	 */
	public void stopRinger()
	{
		if(ringer!=null)
		{
			if(ringer.isRinging()){
				ringer.stopRing();
			}
			if(audioManager!=null)
			{
				audioManager.setSpeakerphoneOn(false);
			}
		}
	}
	
	
	/**
	 * Asks for settings with the user name and stored password taken straight from preferences.
	 */
	public void requestSettingData(int isPBX) {
		String userName = GslHelper.prefs.getString(getString(AppResourceIds.user_name),"");
		String token = GslHelper.prefs.getString(getString(AppResourceIds.password),"");
		HashMap<String,String> reqMessage = new HashMap<String,String>();
		reqMessage.put(getString(AppResourceIds.METHOD),getString(AppResourceIds.MSetting));
		reqMessage.put(getString(AppResourceIds.MUSER),userName);
		reqMessage.put("Token",token);
		sendDataToServer(reqMessage,isPBX);
	}
	
	/**
	 * Posts the first NAT ping of each account 20 s later, once per service instance, since the
	 * scheduled flags are never reset.
	 */
	public void startNatPing(int isPbxFlag)
	{
		gslHelper.debugLog("start nat ping"+isPbxFlag,"NATPING");
		if(isPbxFlag == STANDARD){
			if(!scheduledNAT)
				postScheduledNatPing(20);
		}
		else if(isPbxFlag == PBX){
			if(!scheduledPBXNAT)
			{
				gslHelper.debugLog("start pbx nat ping","NATPING");
				postScheduledPBXNatPing(20);	
			}
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float gz = event.values[2];
			if (mGZ == 0.0F) {
				mGZ = gz;
			} else if (mGZ * gz < 0.0F) {
				// the sign of the z axis changed
				mEventCountSinceGZChanged++;
				if (mEventCountSinceGZChanged == MAX_COUNT_GZ_CHANGE) {
					mGZ = gz;
					mEventCountSinceGZChanged = 0;
					if (gz < 0.0F) {
						deviceFlipped();
					}
				}
			} else if (mEventCountSinceGZChanged > 0) {
				mGZ = gz;
				mEventCountSinceGZChanged = 0;
			}
		}
	}
	
	/**
	 * Turning the device over during a call only stops the ringer.
	 */
	private void deviceFlipped() {
		gslHelper.debugLog("Device flipped ","SENSOR");
		if(in_call == 1){
			stopRinger();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public boolean sendGCMPING(boolean isPBX){
		return sendGCMPING(isPBX, "");
	}
	
	/**
	 * Returns the version code of one fixed other package when it is installed and AppIdentity is
	 * not 2, otherwise 0; brand and registration retries stop when it is above 0.
	 */
	public int checkIfFullPBXAvailable(){
		if(isAppInstalled("com.gtalkpbx") && getResources().getInteger(IntegerRes.AppIdentity) != 2){
			return getVersionCode("com.gtalkpbx");
		}
		return 0;
	}
	/**
	 * Returns 0 when the package is not found.
	 */
	public int getVersionCode(String packageName){
		int res = 0;
		PackageManager packManager = getPackageManager();
		try {
			res = packManager.getPackageInfo(packageName,0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public boolean isAppInstalled(String packageName) {
		boolean res = false;
	    PackageManager pm = getPackageManager();
	    try {
	        pm.getApplicationInfo(packageName, 0);
	        res = true;
	    } catch (PackageManager.NameNotFoundException e) {
	    	res = false;
	    }
	    return res;
	}
	
	/**
	 * Needs a stored push id; returns false without one. On a network it marks the service
	 * connected and sends a ping with the account's user, pin, presence and app version, and
	 * stores the send time. When the app is in front on page 2, PBX presence replaces the given
	 * status. Offline it stores 0, so the last ping counts as very old.
	 */
	public boolean sendGCMPING(boolean isPBX,String status){
		gslHelper.debugLog("REQUESTED GCM PING "+status,"GCMPING");
		boolean res = true;
		if(!getGCMId().equalsIgnoreCase("")){
			if(gslHelper.isNetworkConnected()){
				isConnected = true;
				HashMap<String,String> reqMessage = new HashMap<String,String>();
				reqMessage.put(getString(AppResourceIds.METHOD), getString(AppResourceIds.MPing));
				reqMessage.put(getString(AppResourceIds.MUSER), (isPBX?puser:user));
				reqMessage.put("PIN", (isPBX?ppin:pin));
				gslHelper.debugLog("ISRUNNING "+isRunning(getApplicationContext()),"GCMPING");
				gslHelper.debugLog("CURRENT PAGE "+currentPage,"GCMPING");
				if(isRunning(getApplicationContext()) && currentPage == 2){
					status = getString(AppResourceIds.PRESENSEPBX);
				}
				reqMessage.put("Status", status);
				reqMessage.put(getString(AppResourceIds.MVersion), getString(AppResourceIds.app_version));
				gslHelper.debugLog("REQUEST SENDDATA TO SERVER","GUIDATADEBUG");
				sendDataToServer(reqMessage, (isPBX?1:0));
				this.lastPingStatus = status;
				gslHelper.debugLog("GCM PING SENT  "+status,"GCMPING");
				gslHelper.debugLog("GCM PING SENT ","drareDexAlarm");
				GslHelper.editor.putLong(getString(AppResourceIds.LASTGCMPINGTIME), System.currentTimeMillis());
				GslHelper.editor.commit();
			}else{
				GslHelper.editor.putLong(getString(AppResourceIds.LASTGCMPINGTIME), 0000000000000l);
				GslHelper.editor.commit();
			}
		}else{
			res = false;
		}
		return res;
	}
	
	public String getGCMId(){
		return GslHelper.prefs.getString(getString(AppResourceIds.GCM_REG_ID), "");
	}
	
	/**
	 * Sends the push id, packed device id and app version with the PBX user name read from
	 * preferences; returns false when no push id is stored.
	 */
	public boolean sendGCMData(){
		boolean res = true;
		String puser = GslHelper.prefs.getString(getString(AppResourceIds.puser_name),"");
		String regid = getGCMId();
		if(!regid.equalsIgnoreCase("")){
			
			HashMap<String,String> reqMessage = new HashMap<String,String>();
			String deviceId = gslHelper.packDeviceId();
			reqMessage.put(getString(AppResourceIds.METHOD), getString(AppResourceIds.MUpdate));
			reqMessage.put(getString(AppResourceIds.fPushId),regid);
			reqMessage.put(getString(AppResourceIds.MUSER),puser);
			reqMessage.put(getString(AppResourceIds.fdevice_id),deviceId);			
			reqMessage.put(getString(AppResourceIds.MVersion), getString(AppResourceIds.app_version));
			sendDataToServer(reqMessage,1);
			gslHelper.debugLog("GCM REGID SENT : "+regid,"GCM");
		}else{
			res = false;
		}
		return res;
	}
	
	/**
	 * Returns the SHA-1 of the app's first signing certificate as colon-separated hex, which
	 * InitCoreEngine receives.
	 */
	private String getCertValue(){
		String hex = null;
		PackageManager mPackageManager = getPackageManager();
		String mackageName = getPackageName();
		
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(mackageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		byte[] cert = mPackageInfo.signatures[0].toByteArray();
		
		ByteArrayInputStream input   = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate c = null;
		try {
			c = (X509Certificate) cf.generateCertificate(input);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(c.getEncoded());
			hex = byte2HexFormatted(publicKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
        return hex;
    }
	/**
	 * Integer.toHexString widens each byte with its sign, so -100 becomes "ffffff9c" and only the
	 * last two digits are kept: {0x0A, -100} gives "0A:9C".
	 */
	public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString((int) arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
	
	/**
	 * Native entry points from the gsip library loaded in the static block; their isPbxFlag and
	 * isPbxCall arguments get STANDARD (0) or PBX (1) throughout this class.
	 */
	public static native boolean InitCoreEngine(DraredexVoip service, String tri1,
			String tri2, String ti, String tp, String pti, String ptp,
			String bcode, String brand, String burl, String bivr,
			int tresolver_ip_indx, String tresolver_ts, String versionName,
			int last_reg_stat, int master_ip_indx, String certValue, String productValue);

	public static native boolean sendBye(String userId, String CallId,
			int isPbxFlag);

	public static native boolean sendGUIMessage(String userId, String messageData, int isPbxFlag);
	
	public static native boolean sendDTMF(String userId, String callId,
			int dtmf, int isPbxFlag);

	public static native boolean setMicMute(int micmute);

	public static native boolean getMicMute();

	public static native boolean getBalance(String userId, int isPbxFlag);

	
	public static native String sendRegister(String userId, String tmpPin,
			String tmpPass, String localIp, String imsi, String operatorCode,
			int isPbxFlag);

	public static native boolean SyncCallId(String userId, String callId,
			int isPbxFlag);

	public static native void ReleaseCoreEngine();

	public static native String sendInvite(String dest_num, String uId,
			String tmpPin, String tmpPass, String cli, String prefix,
			String localIp, String resolvedCallerId, String countryCode,
			int isPbxCall);

	public static native boolean sendAnswer(String userId, String callId,
			String localip, int isPbxCall);

	public static native boolean sendRinging(String userId, String callId,
			String localip, String localextip, int remlocport,
			int remlocrtpport, String encrytionkey, String ipAddress, int port,
			int isPbxCall);
	
	public static native void RefreshTurboInfo(); 
	
	public static native int sendNatPing(int isPbxFlag);
	
	public static native int SendTEXTData(String str_data,String calledId,int isPbx);
}
