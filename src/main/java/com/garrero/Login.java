/*
 * Login screen that either logs in automatically from saved data or shows a form. On create it
 * shows the progress layout and turns on auto-login when the "remember" pref is set or the
 * "gplexpbx" prefs hold a saved login, which is a logged-in flag plus a non-empty did and token.
 * Auto-login builds a Login request, sends it after a 2 s delay and clears the "gplexpbx" prefs;
 * if the service is not yet bound, it waits for serviceConnected. Response broadcasts are matched
 * to their request by sequence number: a successful login stores the credentials and requests
 * settings, and successful settings store the user data and open HomeActivity.
 */
package com.garrero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

import com.elravan.commonlib.GenActivity;
import com.elravan.commonlib.GslHelper;

public class Login extends GenActivity
{

	ProgressBar progressBar;
	EditText passwordField;
	EditText phoneInput;
	private LinearLayout regForm;
	private LinearLayout progressLayout;
	private LinearLayout addSwitchLayout;
	private boolean loggedIn;
	private TextView helpText;
	boolean autoLogin = false;
	
	/**
	 * Set when auto-login starts before the service is bound; serviceConnected then retries
	 * loginWithSavedCredentials.
	 */
	boolean serviceWaitingLogin = false;

	@Override
	public void gslOnCreate(Bundle savedInstanceState)
	{
		
		loggedIn = GslHelper.prefs.getBoolean("loggedIn", false);
		String userData = GslHelper.prefs.getString("authData", "");

		setContentView(R.layout.registration);
		
		addSwitchLayout = (LinearLayout) findViewById(R.id.linAddSwitch);
		regForm = (LinearLayout) findViewById(R.id.linRegForm);
		progressLayout = (LinearLayout) findViewById(R.id.linProgress);
		
		regForm.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.pbReq);
		passwordField = (EditText) findViewById(R.id.etPass);
		phoneInput = (EditText) findViewById(R.id.etEmail);
		
		String lastUser = GslHelper.prefs.getString("lastuser", "");
		String lastpass = GslHelper.prefs.getString("lastpass", "");

		// Either of these two sources turns auto-login on.
		if (GslHelper.prefs.getBoolean("remember", false))
		{
			autoLogin = true;
		}
		
		if(hasSavedLogin()){
			autoLogin = true;
		}
		
		phoneInput.setText(lastUser);
		

		Button loginBtn = (Button) findViewById(R.id.btnSubmit);
		CheckBox pcb = (CheckBox) findViewById(R.id.showPass);
		
		pcb.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		loginBtn.setOnClickListener(new LoginClickListener(this));
		
		helpText = (TextView) findViewById(R.id.txtHelp);
		helpText.setOnClickListener(new HelpClickListener(this));

		
		
		if (getIntent().hasExtra("msg"))
		{
			String msg = getIntent().getStringExtra("msg");
			
			// This message comes from HomeActivity's redirectMessage extra.
			if(!msg.equalsIgnoreCase("")){
				
				gph.createAlertDialog(msg, getString(R.string.app_name));

				gph.alertBuilder.setPositiveButton("Ok", new DialogCancelListener(this));
				gph.alertBuilder.show();
			}
		}
		
		
		if(autoLogin){
			showProgressLayout();
			loginWithSavedCredentials();
		}else{
			showRegistrationForm();
		}
		
		getCrashReport();
		
	}
	
	private void loginWithSavedCredentials(){
		
		
		// The request needs service.getLocalIpAddress(), so without a bound service the login is
		// deferred.
		if(service != null){
			SharedPreferences sp = getSharedPreferences("gplexpbx", MODE_PRIVATE);
			String userData = sp.getString("userdata", "");
			String did  = gph.getValue(userData, "did");
			String token = sp.getString("token", "");
			
			String user = did;
			// Falls back to the raw did when it is null or empty; otherwise the did is formatted
			// first.
			if(did != null && !did.equalsIgnoreCase(""))
			{
				user =gph.formatNumber(did);  
			}
			
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put(getString(R.string.METHOD), getString(R.string.MLogin));
			data.put(getString(R.string.MUSER), user);
		
			data.put("OldToken", token);
			data.put(getString(R.string.MIP), service.getLocalIpAddress());
			scheduleLoginRequest(data);
			// The saved prefs are cleared right after scheduling the request, so the saved login
			// is used only once and hasSavedLogin returns false from then on.
			sp.edit().clear().commit();
		}else{
			serviceWaitingLogin = true;
		}
	}
	
	
	public void scheduleLoginRequest(HashMap<String, String>  data )
	{
		// The request is sent after 2000 ms on the UI thread.
		new Handler().postDelayed(new SendDataTask(this, data), 2000);
	}
	
	
	public void showProgressLayout()
	{
		
		progressLayout.setVisibility(View.VISIBLE);
		regForm.setVisibility(View.GONE);
	}
	
	public void showRegistrationForm()
	{
		regForm.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void serviceConnected()
	{
		gph.log("service connected from login");
		if(serviceWaitingLogin)
		{
			loginWithSavedCredentials();
		}
	}
	
	
	@Override
	public void onBackPressed()
	{
		forceExit();

	}

	
	@Override
	public void gslBroadCastReceived(Intent intent)
	{

		try{
			
		gph.log("received broadcast with action from login " + intent.getAction().toString());
		gph.log("data received");
		
		// The form replaces the progress layout on any broadcast, before the message is examined.
		showRegistrationForm();
		String msg = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
		String seq = gph.getValue(msg, getString(R.string.MSEQ));
		
		// The response's sequence number retrieves the parameters of the request that produced it,
		// and the stored METHOD picks the handler. Any exception here, such as a missing message
		// extra, is caught and printed.
		HashMap<String, String> data = getRequestedParameters(seq);
		String method = data.get(getString(R.string.METHOD));
		if(method.equalsIgnoreCase(getString(R.string.MLogin)))
		{
			handleLoginResponse(msg,data);
		}
		else if(method.equalsIgnoreCase(getString(R.string.MSetting)))
		{
			 handleSettingResponse(msg, data);
		}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	
	private void handleSettingResponse(String msg, HashMap<String, String> data)
	{
		String resCode = gph.getValue(msg, getString(R.string.MResCode));
		hideProgress();
		if(resCode.equalsIgnoreCase(getString(R.string.Res_Ok)))
		{
			// MLoggedIn was set by handleLoginResponse before settings were requested, so only
			// that path leads to HomeActivity.
			if (GslHelper.prefs.getBoolean(getString(R.string.MLoggedIn), false))
			{
				 
				// The whole settings response is stored as the user data.
				GslHelper.editor.putString(getString(R.string.userdata),msg);			 
				GslHelper.editor.putBoolean(getString(R.string.MSettingChanged),false);
				
				//setting the current tab to index 0;
				GslHelper.editor.putInt("lasttab", 0);
				GslHelper.editor.commit();
				service.settingChanged(false);
				
				
			routeActivity(HomeActivity.class,true);
			
			}
		}
		else
		{
			ShowAlertMessage(gph.getValue(msg, getString(R.string.MResMsg)));
			
		}
		
	}
	
public boolean hasSavedLogin(){
		SharedPreferences sp = getSharedPreferences("gplexpbx", MODE_PRIVATE);
		boolean loggedIn = sp.getBoolean("loggedIn", false);
		String userData = sp.getString("userdata", "");
		String did  = gph.getValue(userData, "did");
		String token = sp.getString("token", "");
	
		// All three must hold: the logged-in flag is true and both the did and the token are
		// non-empty.
		return loggedIn && !did.equalsIgnoreCase("") && !token.equalsIgnoreCase("");
	
}

	public void requestSettings(){
			
		// Uses the user name and password that handleLoginResponse has just stored.
		String user = GslHelper.prefs.getString(getString(R.string.user_name), "");
		String pass = GslHelper.prefs.getString(getString(R.string.password), "");
		
		HashMap<String, String> data = new HashMap<String, String>();
		data.put(getString(R.string.METHOD), getString(R.string.MSetting));
		data.put(getString(R.string.MUSER),user);
		data.put("Token",pass);
		this.sendDataToServer(data);
		
	}
	
	
	
	private void  handleLoginResponse(String msg, HashMap<String, String> data)
	{
		String code = gph.getValue(msg, getString(R.string.MResCode));
		
		if(code.equalsIgnoreCase(getString(R.string.Res_Ok)))
		{
			String auth_user = gph.getValue(msg, getString(R.string.MAuthUser));
			String auth_pass = gph.getValue(msg, getString(R.string.MAuthPass));
			String auth_id = gph.getValue(msg, getString(R.string.MAuthPIN));
			
			// Auth id, user name and password from a successful response are stored, and the
			// logged-in flag is set, before the settings request that follows.
			GslHelper.editor.putString(getString(R.string.auth_id), auth_id);
			GslHelper.editor.putString(getString(R.string.user_name), auth_user);
			GslHelper.editor.putString(getString(R.string.password), auth_pass);
			GslHelper.editor.putString(getString(R.string.brand_code), getString(R.string.brand_code));
			GslHelper.editor.putBoolean(getString(R.string.MLoggedIn), true);
			GslHelper.editor.commit();
			
			// Login and settings form a two-step sequence: the settings response is what finally
			// opens HomeActivity.
			requestSettings();
		}
		else
		{
			cancelProgressBar();
			ShowAlertMessage(gph.getValue(msg, getString(R.string.MResMsg)));
		}
		
	}

	
	public void showProgress() {
		
		this.showProgressBar();
		
	}
	
	public void hideProgress() {
		
		cancelProgressBar();
		showRegistrationForm();
		
	}
	
	@Override
	public void gslReqTimedOut(String msg, HashMap<String, String> data)
	{
		// On a timeout, the progress is dismissed and the form is shown again.
		hideProgress();
	}

}
