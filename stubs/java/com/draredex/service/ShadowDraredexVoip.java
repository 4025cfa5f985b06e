// Stand-in for the native SIP engine libgsip: a Robolectric shadow of DraredexVoip's static natives.
// No SIP and no audio; StubServer answers, and every callback is posted on the main looper.
package com.draredex.service;

import android.os.Handler;
import android.os.Looper;

import com.garrero.R;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import java.nio.charset.StandardCharsets;

@Implements(value = DraredexVoip.class, isInAndroidSdk = false)
public class ShadowDraredexVoip extends ShadowService {
	static final String LOCAL = "127.0.0.1";
	/** Seconds an incoming call rings before it ends unanswered, as a missed call. */
	public static final int RTT = 30;
	/** DTMF digits sent during calls. */
	public static final StringBuilder dtmf = new StringBuilder();
	static DraredexVoip voip;
	static String bcode = "", call, from, fromName;
	static boolean incoming, answered, held, mute;
	static int seq = 1000;

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the main looper, unless the engine was released or restarted meanwhile. */
	static void post(long ms, Step step) {
		DraredexVoip v = voip;
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (voip != v) return;
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, ms);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** The engine's callback: the message carries its code in front, as trimCode expects. */
	public static void fire(int code, String msg, String id, int flag) {
		voip.callBack(bytes(code + msg), code, 0, bytes(id), flag);
	}

	/** Call progress, only while that call is still on. */
	static void progress(long ms, int code, String msg, String id, int flag) {
		post(ms, () -> {
			if (!id.equals(call)) return;
			answered |= code == 200;
			fire(code, msg, id, flag);
		});
	}

	/** The app's wire encoding; a leading "pad" key varies the text until the code is not in it (trimCode). */
	public static String pack(String json, int code) {
		String hex = voip.gslHelper.packMessage(json);
		for (int n = 0; hex.contains("" + code); n++) hex = voip.gslHelper.packMessage("{\"pad\":\"" + n + "\"," + json.substring(1));
		return hex;
	}

	/** Fresh state for a test: the store is reloaded from stub-server.json, no call, microphone on. */
	public static void reset() {
		StubServer.reset();
		call = null;
		mute = false;
		dtmf.setLength(0);
	}

	/** An incoming call from cli (211). Busy or unregistered: a missed call; blocked: dropped. Returns the call id. */
	public static String ring(String cli, String name) {
		String id = "call" + (++seq);
		post(0, () -> {
			if (StubServer.blocked(voip, cli)) return;
			if (call != null || !StubServer.registered) {
				StubServer.missed(voip, cli, name);
				return;
			}
			call = id;
			incoming = true;
			answered = held = false;
			from = cli;
			fromName = name;
			JSONObject j = new JSONObject().put("SW_ID", "0").put("ID", id).put("CLI", cli).put("User", cli).put("CNAME", name)
					.put("RTP_IP", LOCAL).put("RTP_Port", "4000").put("Local_IP", LOCAL).put("Local_SIG_Port", "5060")
					.put("Local_RTP_Port", "4002").put("EN", "").put("RTT", String.valueOf(RTT));
			fire(211, pack(j.toString(), 211), id, 0);
			post(RTT * 1000L, () -> {
				if (id.equals(call) && !answered) hangUpNow();
			});
		});
		return id;
	}

	/** The remote party hangs up the current call; an incoming one not answered becomes a missed call. */
	public static void hangUp() {
		post(0, () -> {
			if (call != null) hangUpNow();
		});
	}

	static void hangUpNow() throws Exception {
		if (incoming && !answered) StubServer.missed(voip, from, fromName);
		String id = call;
		call = null;
		fire(900, "Call Ended", id, 0);
	}

	static boolean hold(boolean on) {
		if (call == null || !answered || held == on) return false;
		held = on;
		return true;
	}

	@Implementation
	protected static boolean InitCoreEngine(DraredexVoip isContx, String tr1, String tr2, String ti, String tp, String pti,
			String ptp, String bcode, String brand, String burl, String bivr, int tresolver_ip_indx, String tresolver_ts,
			String versionName, int last_reg_stat, int master_ip_indx, String certValue, String productValue) {
		voip = isContx;
		ShadowDraredexVoip.bcode = bcode;
		post(0, () -> voip.UpdateTsCb(bytes(String.valueOf(System.currentTimeMillis() / 1000))));
		RefreshTurboInfo();
		return true;
	}

	@Implementation
	protected static void RefreshTurboInfo() {
		post(0, () -> {
			String name = bcode.equals(voip.getString(R.string.brandcode)) ? StubServer.store(voip).getString("brand") : "INVALID BRAND";
			voip.BrandInfoCb(bytes(LOCAL), bytes(LOCAL), bytes(LOCAL), bytes("5060"), bytes("0"), bytes("0"), bytes(name),
					bytes(""), bytes(""), bytes("N"), 0, 0);
		});
	}

	@Implementation
	protected static void ReleaseCoreEngine() {
		voip = null;
		call = null;
	}

	/** An empty localIp unregisters (no answer). */
	@Implementation
	protected static String sendRegister(String userId, String tmpPin, String tmpPass, String localIp, String imsi,
			String operatorCode, int isPbxFlag) {
		post(0, () -> {
			boolean ok = StubServer.register(voip, userId, tmpPin, tmpPass, !localIp.isEmpty());
			if (localIp.isEmpty()) return;
			voip.UpdateRegStat(ok ? 1 : 0);
			if (ok) fire(201, "Registered|||" + StubServer.store(voip).getString("balance") + "|300|0", "", isPbxFlag);
			else fire(401, "Unauthorized|||0", "", isPbxFlag);
		});
		return "";
	}

	@Implementation
	protected static boolean sendGUIMessage(String userId, String messageData, int isPbxFlag) {
		post(0, () -> fire(212, pack(StubServer.handle(voip, voip.gslHelper.unpack(messageData)), 212), "", isPbxFlag));
		return true;
	}

	@Implementation
	protected static boolean getBalance(String userId, int isPbxFlag) {
		post(0, () -> {
			if (userId.equals(StubServer.store(voip).getString("authPin")))
				fire(202, "BAL " + StubServer.store(voip).getString("balance"), "", isPbxFlag);
		});
		return true;
	}

	@Implementation
	protected static String sendInvite(String dest_num, String uId, String tmpPin, String tmpPass, String cli, String prefix,
			String localIp, String resolvedCallerId, String countryCode, int isPbxCall) {
		String id = "call" + (++seq);
		call = id;
		incoming = answered = held = false;
		post(0, () -> StubServer.dialed(voip, dest_num));
		progress(0, 100, "Trying", id, isPbxCall);
		progress(300, 180, "Ringing", id, isPbxCall);
		progress(1000, 200, "Connected", id, isPbxCall);
		return id;
	}

	@Implementation
	protected static boolean sendAnswer(String userId, String callId, String localip, int isPbxCall) {
		if (!callId.equals(call)) return false;
		answered = true;
		return true;
	}

	@Implementation
	protected static boolean sendRinging(String userId, String callId, String localip, String localextip, int remlocport,
			int remlocrtpport, String encrytionkey, String ipAddress, int port, int isPbxCall) {
		return callId.equals(call);
	}

	@Implementation
	protected static boolean sendBye(String userId, String CallId, int isPbxFlag) {
		if (!CallId.equals(call)) return false;
		call = null;
		post(0, () -> fire(900, "Call Ended", CallId, isPbxFlag));
		return true;
	}

	@Implementation
	protected static boolean sendDTMF(String userId, String callId, int dtmf, int isPbxFlag) {
		if (!callId.equals(call)) return false;
		ShadowDraredexVoip.dtmf.append("0123456789*#".charAt(dtmf));
		return true;
	}

	@Implementation
	protected static boolean setMicMute(int micmute) {
		mute = micmute == 1;
		return true;
	}

	@Implementation
	protected static boolean getMicMute() {
		return mute;
	}

	@Implementation
	protected static int sendNatPing(int isPbxFlag) {
		return 0;
	}

	@Implementation
	protected static boolean SyncCallId(String userId, String callId, int isPbxFlag) {
		return callId.equals(call);
	}

	@Implementation
	protected static int SendTEXTData(String str_data, String calledId, int isPbx) {
		return 0;
	}
}
