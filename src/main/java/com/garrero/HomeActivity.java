/*
 * Main tabbed screen shown after login, with five tabs and a navigation drawer. gslOnCreate checks
 * the stored logged-in flag: when it is set, it builds the UI, creates the call-log table once,
 * registers for registration, update and logout broadcasts, and starts InitTask; otherwise it
 * sends the user to Login. Server messages and broadcasts can end in logout, which clears the
 * stored credentials and either routes to Login or stops the backend service. Every request sent
 * through sendDataToServer gets the stored user, token and app version added. On destroy while
 * logged in, it shows a service notification and schedules the service to stop.
 */
package com.garrero;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.NavigationDrawerCallbacks;
import com.elravan.commonlib.TabItem;
import com.elravan.commonlib.TabbedDrawerActivity;
import com.elravan.commonlib.TableQueryBuilder;

public class HomeActivity extends TabbedDrawerActivity implements NavigationDrawerCallbacks
{
	/**
	 * Set in setDrawerContainer and null until then, which is why onBackPressed checks it for
	 * null.
	 */
	private AppDrawerFragment drawerFragment;
	private boolean registered;
	private boolean loggedIn = false;
	private String sessionKey = "";
	private String sessionValue = "";
	public String lastMessage = "";
	private String redirectMessage = "";
	
	/**
	 * When true, onDestroy leaves the backend service running and shows no notification.
	 */
	boolean skipServiceStop = false;

	@Override
	public void gslOnCreate(Bundle savedInstanceState)
	{
		gph.initialize();
		
		// This stored flag alone decides whether the screen is built or the user is redirected to
		// Login.
		loggedIn = GslHelper.prefs.getBoolean(getString(R.string.MLoggedIn), false);

		//setting the brand code for this app
		GslHelper.editor.putString(getString(R.string.brand_code), getString(R.string.brandcode));	
		GslHelper.editor.commit();
		
		registered = GslHelper.prefs.getBoolean("regStatus", false);


		if (loggedIn)
		{
			
			gph.log("logged in is true");
			// The temporary token and the remember flag are cleared on every logged-in start.
			GslHelper.editor.putString("tmptoken", "");
			GslHelper.editor.putBoolean("remember", false);
			GslHelper.editor.commit();

			initLayout();

			createCallLogTable();
			
			updateDialVisibility();
			
			setBroadcastReceiver(getString(R.string.registrationaction));
			setBroadcastReceiver(getString(R.string.ACTION_GSLUPDATEDATA));
			setBroadcastReceiver(getString(R.string.ACTION_LOGOUT));
			getCrashReport();

			// If the activity was opened by a dial intent, the call is placed straight away.
			handleCallPrivilegedIntent();
	
			
			InitTask task = new InitTask(this); 
			task.execute();
			checkForGcm();
		}
		else
		{
			gph.log("redirecting to registration because logging is false");
			// redirect to login screen 
			redirectToLogin(true);
		}
		
		// These SMS flags are reset on every create, logged in or not, because this code runs
		// after either branch; redirectToLogin's finish() does not stop it.
		GslHelper.editor.putBoolean("onsms", false);
		GslHelper.editor.putString("onsmsdid", "");
		GslHelper.editor.commit();

	}

  
  	// runs the registration timer task after 1.5 seconds
  final void scheduleDelayedTask(){
	  
	  // Timer runs the task once on its own background thread, not on the UI thread.
	  Timer tt = new Timer();
	  tt.schedule(new RegistrationTimerTask(this), 1500);
  }
	
  
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// InitTask runs again on every restart, not only on the first create.
		InitTask task = new InitTask(this); 
		task.execute();
	}
	
	private boolean handleCallPrivilegedIntent()
	{
		try
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			// A null action throws here and is caught, so the method returns false.
			if(action.equalsIgnoreCase("android.intent.action.CALL_PRIVILEGED") )
			{
				// The replacements run in this order so that "%20" is removed whole; for example,
				// "tel:123%20456" becomes "tel:123456", whereas stripping "%2" first would leave
				// "tel:1230456".
				String did = intent.getDataString().replaceAll("%20", "").replaceAll("%2", "");
				
				gph.makeCall(gph.formatNumber(did));
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			// The flag is re-read from prefs, not taken from the field, so if logout cleared it
			// while the activity was alive, no notification is shown and no stop is scheduled.
			loggedIn = GslHelper.prefs.getBoolean(getString(R.string.MLoggedIn), false);
			if(loggedIn && !skipServiceStop ){
				String mPackageName = getApplicationContext().getPackageName();
			  	Intent intent = getPackageManager().getLaunchIntentForPackage(mPackageName);
			  	
			    // Passes this package's launch intent, together with the service's registration
			    // state, to the notification helper.
			    gph.showServiceNotification(service.isRegistered, intent);
			    
			    
			    service.setStopSelf(true);
				service.postScheduledServiceStop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
	
	
	/* Gcm related*/
		
	@Override
	public void GCMREGIDCHANGED()
	{
		super.GCMREGIDCHANGED();

		// Registration is sent only when a non-empty regid exists, and it runs on the UI thread
		// through runOnUiThread.
		if (!regid.equalsIgnoreCase(""))
			runOnUiThread(new SendRegistrationRunnable(this));
	}
	

	
	
	
	private void createCallLogTable(){
		
		// The dbCreated pref limits table creation to a single run; it is set only after execSQL
		// returns, so a failed creation is tried again on the next start.
		boolean created = GslHelper.prefs.getBoolean("dbCreated", false);
		
		if(!created){
			 
			 SQLiteDatabase mydatabase = openOrCreateDatabase("gtalkpbx", SQLiteDatabase.OPEN_READWRITE, null);
			  
			  TableQueryBuilder dt = new TableQueryBuilder();
			  List<String> cols = new ArrayList<String>();
			  // Columns of calllog: an auto-increment key plus uid, number, name, date, duration
			  // and type.
			  cols.add("_id integer primary key autoincrement");
			  cols.add("uid varchar (255)");
			  cols.add("number varchar (255)");
			  cols.add("name varchar (255)");
			  cols.add("date varchar (30)");
			  cols.add("duration  varchar (30)");
			  cols.add("type  integar");
			  String q = dt.buildCreateTable("calllog", cols );
			  cols.clear();
			  
			 
			  mydatabase.execSQL(q);
			 
			  mydatabase.close();
			  
			  GslHelper.editor.putBoolean("dbCreated", true);
			  GslHelper.editor.commit();
			  
		}
	}
	
	
	
	private void redirectToLogin(boolean force )
	{
		gph.log("redirect function called");
		if(force ){
			Intent intent = new Intent(this, Login.class);

			// Login shows a non-empty msg extra as an alert dialog when it opens.
			if (!redirectMessage.equalsIgnoreCase(""))
				intent.putExtra("msg", redirectMessage);

			gph.log("redirecting");
			routeActivity(intent);
		}
		// The activity finishes even when force is false, in which case nothing new is started.
		finish();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_logoff)
		{
			
			this.initMessageBar();
		}
		return super.onOptionsItemSelected(item);
	}
	

	public void initMessageBar()
	{

		// Exit confirmation dialog: ExitConfirmClickListener handles OK and
		// DialogDismissClickListener handles Cancel.
		showAppMessage("Are you sure to exit the app?", true, getString(R.string.BTN_Ok), getString(R.string.BTN_Cancel), false, new ExitConfirmClickListener(this),new DialogDismissClickListener(this), null, "Remember Password");
	}
	
	@Override
	public void onServerMessageReceived(String msg)
	{
		super.onServerMessageReceived(msg);
		// Only messages that carry the METHOD key are parsed, and only the logout event acts.
		if(gph.containsKey(msg, getString(R.string.METHOD)))
		{
			String event = parseEvent(msg);
			
			if(event.equals(getString(R.string.METHOD_LOGOUT))){
				logout(true);
			}
		}
		
	}
	
	/**
	 * Splits the message's Data value on "," and then each part on ":" into a JSONObject, then
	 * returns the value under the EVENT key, or "" when anything fails. For example, "a:b,c:d"
	 * gives {"a":"b","c":"d"}; a part with no colon throws and is skipped, and "k:v:w" keeps only
	 * "v".
	 */
	public String parseEvent(String msg)
	{ 
		String event = "";
		
		try
		{
			
			String userData = gph.getValue(msg, "Data");
			String str[] = userData.split(",");
			JSONObject rslt = new JSONObject();
			
			for(String cs : str){
				try{
					String[] key_val = cs.split(":");
					rslt.put(key_val[0], key_val[1]);
				}catch(Exception exp){
					
				}
				
			}
			
		
			
			// get throws when the EVENT key is missing; the catch below then leaves event as "".
			event = rslt.get(getString(R.string.EVENT)).toString();
			return event;
		}
		catch (Exception exp)
		{

		}
		
		return event;
	}
	
	
	@Override
	public String sendDataToServer(HashMap<String, String> data)
	{
		// Adds the stored user, token and app version to every outgoing request before the base
		// class sends it.
		String user = GslHelper.prefs.getString(getString(R.string.user_name), "");
		String pass = GslHelper.prefs.getString(getString(R.string.password), "");
		
		data.put(getString(R.string.MUSER), user);
		data.put("Token", pass);
		data.put("ver", getString(R.string.APPLICATION_VERSION));
		return super.sendDataToServer(data);
	}

	
	public void logout(boolean toLogout)
	{
		// The speed-list cache flag is keyed by the current did plus CACHESPEEDLIST, so the did is
		// read from user data before the credentials are cleared.
		GslHelper.editor.putBoolean(getString(R.string.DOSPEEDSYNC), true);
		String did = gph.getValue(gph.getUserData(), getString(R.string.nodedid));
		
		String cacheName = did+getString(R.string.CACHESPEEDLIST);
		GslHelper.editor.putBoolean(cacheName, false);
		GslHelper.editor.putString(getString(R.string.auth_id), "");
		GslHelper.editor.putString(getString(R.string.user_name), "");
		GslHelper.editor.putString(getString(R.string.password), "");
		GslHelper.editor.putString(getString(R.string.profiledata), "");
		
		GslHelper.editor.putBoolean(getString(R.string.MLoggedIn), false);
		// Resets the remembered tab so the next session opens on tab 0.
		GslHelper.editor.putInt("lasttab", 0);
		GslHelper.editor.commit();
		
		try
		{
			// service may be unbound here; any exception, such as a null service, is printed and
			// logout continues.
			service.settingChanged(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		// When true, the user is routed to Login; when false, the backend service is stopped and
		// the activity finishes with no new screen.
		if (toLogout)
		{
			routeActivity(Login.class, true);

		}
		else
		{

			stopBackendService( );	
			finish();
		}
	}

	
	@Override
	public void serviceConnected()
	{
		super.serviceConnected();
		if(service != null){
			
			
			updateDialVisibility();
			
		}
			
	}

	@Override
	public void setDrawerContainer(int layoutContainer)
	{

		drawerFragment = (AppDrawerFragment) getSupportFragmentManager().findFragmentById(layoutContainer);
		drawerFragment.setUp(layoutContainer, (DrawerLayout) findViewById(R.id.drawer), actionBar);
	}

	@Override
	public android.support.v4.app.FragmentPagerAdapter createPagerAdapter()
	{
		// Five pages, which match the five tab items built in createTabItems.
		android.support.v4.app.FragmentPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, 5);
		return pagerAdapter;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes an open drawer first and only falls through to the default behaviour when
		// the drawer is closed.
		if (drawerFragment != null && drawerFragment.isDrawerOpen())
		{
			drawerFragment.closeDrawer();
		}
		else
		{
			super.onBackPressed();
		}

	}
	
	
	
	  @Override
	  public void gslBroadCastReceived(Intent intent){
		  
		  super.gslBroadCastReceived(intent);
		  gph.log("got message home act" + intent.getAction().toString());
		  
		  
		  // Registration and logout actions exclude each other, but the update-data and GSLMESSAGE
		  // checks below run separately, so a single intent can trigger more than one of them.
		  if(intent.getAction().toString().equals(getString(R.string.registrationaction))) {
              updateDialVisibility();
		  }else  if(intent.getAction().toString().equals(getString(R.string.ACTION_LOGOUT))) {
              logout(true);
		  }
		  
		
		  
		  if(intent.getAction().toString().equals(getString(R.string.ACTION_GSLUPDATEDATA))) {
			  
			  if(intent.hasExtra("count")){
				  
				   // The count is shown as the text of tab 0, the notification tab.
				   setTabText(0, intent.getExtras().get("count").toString());
			  }
			  
			  
			 
		  }
		  
		  if(intent.hasExtra(getString(R.string.GSLMESSAGE)))
		  {
			  String message =intent.getExtras().getString(getString(R.string.GSLMESSAGE));
			  // A response code of Res_NotFound in any broadcast message forces a logout.
			  if(gph.getValue(message, getString(R.string.MResCode)).equalsIgnoreCase(getString(R.string.Res_NotFound)))
			  {
				  logout(true);
			  }
		  }
		  
	  }
	
	
	private void updateDialVisibility(){
			
			try{
			// The message bar is hidden once the service is registered; a null service or bar
			// throws, and the exception is swallowed.
			messageBar.setVisibility((service.isRegistered ? View.GONE : View.VISIBLE));
			}catch(Exception exp){}
		
	}
	
	@Override
	public ArrayList<TabItem> createTabItems()
	{
		// The order of these items sets the tab indexes: 0 notification, 1 dial, 2 call log, 3
		// contacts, 4 speed dial.
		tabItems.add(new TabItem(this, R.drawable.tab_info_notification, ""));
		tabItems.add(new TabItem(this ,R.drawable.tab_info_dial, ""));
		tabItems.add(new TabItem(this, R.drawable.tab_info_calllog, ""));
		tabItems.add(new TabItem(this, R.drawable.tab_info_contact, ""));
		tabItems.add(new TabItem(this, R.drawable.tab_info_speedial, ""));
		return tabItems;
	}
	
}
