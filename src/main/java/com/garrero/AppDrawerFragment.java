/*
 * Builds a settings drawer whose rows come from a JSON user-data string kept in shared
 * preferences, and opens dialogs for call forwarding, the account password and the voicemail PIN.
 * Setting changes are sent to the server through the hosting activity; each request carries a
 * TmpPos row position. Replies reach onMessageReceived, which gets the original request parameters
 * back by sequence number, writes the confirmed values into the stored JSON, rebuilds the rows and
 * redraws the affected positions. The one dialog field is shared by all dialog methods, and a
 * successful password check stores a timestamp that opens the PIN dialog without a password for a
 * limited time.
 */
package com.garrero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.MenuListAdapter;
import com.elravan.commonlib.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDrawerFragment extends NavigationDrawerFragment
{

   public RecyclerView drawerList;
   public MenuListAdapter adapter;

   private View rootView;
   /**
    * Only slot for the open dialog. Each show method dismisses whatever it holds before making a
    * new one, and the reply handlers dismiss it once the server accepts a change.
    */
   Dialog dialog;

   private View headerView;
   private TextView contactNameView;
   private TextView contactPhoneView;
   public Toolbar toolbar;
   /**
    * Replaced on every reloadItems; the previous list is cleared before the freshly built one is
    * assigned.
    */
   public List<ContactInfo> items;

   private LinearLayoutManager layoutManager;

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
   {
      // Inflated without attaching to the container; the caller receives it as this fragment's
      // view.
      rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

      drawerList = (RecyclerView) rootView.findViewById(R.id.drawerList);
      drawerList.setBackgroundResource(R.drawable.iphone_bgs);

      toolbar = (Toolbar) rootView.findViewById(R.id.gsl_menu_toolbar);

      layoutManager = new LinearLayoutManager(getActivity());
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      drawerList.setLayoutManager(layoutManager);
      // Fixed size lets the RecyclerView skip relayout of itself when items change; rows are only
      // redrawn through notifyItem calls.
      drawerList.setHasFixedSize(true);

      // These toolbar views must be looked up before reloadItems, because buildItems writes the
      // node name and number into them and would fail on null views.
      contactNameView = (TextView) toolbar.findViewById(R.id.txrContactName);
      contactPhoneView = (TextView) toolbar.findViewById(R.id.txtContactPhone);
      ImageView contactImage =  (ImageView) toolbar.findViewById(R.id.imgContactLogo);
      // The toolbar shows only name and number; its image is hidden.
      contactImage.setVisibility(View.GONE);

      // Tapping anywhere on the toolbar opens the call-home confirmation.
      toolbar.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View toolBarView)
         {
            onContactClicked();
         }
      });

      // Must run before the adapter is created, since the adapter is constructed from the items
      // list.
      reloadItems();
      adapter = new MenuListAdapter<>(items);
      adapter.setItemListener(new AppDrawerAdapter(this));

      // init header layout
      headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header, (ViewGroup) rootView.getParent(), false);
      // Fills the drawer header with the same stored name and formatted number the toolbar shows.
      TextView txtContactName = (TextView) headerView.findViewById(R.id.txtContactName);
      TextView txtContactPhone = (TextView) headerView.findViewById(R.id.txtContactPhone);
      txtContactName
            .setText(fragmentHelper.getValue(getUserData(), getString(R.string.nodename)));
      txtContactPhone
            .setText(fragmentHelper.formatNumber(fragmentHelper.getValue(getUserData(), getString(R.string.nodedid))));
      adapter.setHeaderView(headerView, drawerList);

      adapter.setSlideListener(new DrawerSlideListener(this));

      drawerList.setAdapter(adapter);

      // One delayed UI refresh is queued each time the view is created.
      scheduleRefresh();
      return rootView;
   }

   protected void onContactClicked()
   {
      // Yes/No confirmation; CallHomeConfirmListener receives this fragment to act on the choice.
      activity.showAppMessage("Calling Home?", true, "Yes", "No", false, new CallHomeConfirmListener(this),
            null);
   }

   public void scheduleRefresh()
   {
      // A new Timer is made per call and runs UiRefreshTask once, 1500 ms later, on the Timer's
      // own background thread rather than the main thread.
      Timer t = new Timer();
      t.schedule(new UiRefreshTask(this), 1500L);
   }

   final void checkSettingChanged()
   {
      // the flag is read but not acted upon
      GslHelper.prefs.getBoolean(activity.getString(R.string.MSettingChanged), false);
   }

   /**
    * Asks for the account password before PIN access; the row position is handed to
    * PasswordSubmitListener so the flow can reach the same row later.
    */
   private void showPasswordDialog(final int position)
   {
      try
      {
         // Any failure while dismissing the previous dialog is ignored so it cannot stop the new
         // dialog from opening.
         if (dialog != null && dialog.isShowing())
            dialog.dismiss();
      } catch (Exception e)
      {

      }

      dialog = new Dialog(activity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Rect displayRectangle = new Rect();
      Window window = activity.getWindow();
      // The visible display frame is the window's usable area; the dialog is at least 95% of its
      // width, e.g. a 1080 px frame gives (int)(1080 * 0.95f) = 1026 px.
      window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
      LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View dialogView = inflater.inflate(R.layout.getpasswordinfo, null);
      dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.95f));
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
      dialog.setContentView(dialogView);
      // The password layout reuses the etForward id for its text field.
      final EditText passwordEdit = (EditText) dialog
            .findViewById(R.id.etForward);

      TextView labelText = (TextView) dialog.findViewById(R.id.txtLabel);
      labelText.setText("Account Password");

      Button accept = (Button) dialog.findViewById(R.id.btn_answer);
      accept.setText("Continue");
      Button reject = (Button) dialog.findViewById(R.id.btn_hup);
      reject.setText(getString(R.string.cancel));
      Button delete = (Button) dialog.findViewById(R.id.btn_neutral);
      delete.setText(getString(R.string.Delete));
      accept.setOnClickListener(new PasswordSubmitListener(this, dialogView, passwordEdit,position));
      reject.setOnClickListener(new DialogDismissListener(this, dialogView));
      dialog.setCancelable(true);
      dialog.show();
   }

   protected void sendPassCheck(String password, int position)
   {
      // The progress bar shown here is cancelled by handlePassCheckResponse or by
      // onTimeOutReceived.
      activity.showProgressBar();
      HashMap<String, String> params = new HashMap<String, String>();
      params.put(getString(R.string.METHOD), getString(R.string.MPassCheck));
      params.put("PASS", password);
      // TmpPos travels with the request so the reply handler, which only sees the returned
      // parameters, knows which row to refresh.
      params.put(getString(R.string.TmpPos), "" + position);
      activity.sendDataToServer(params);
   }

   /**
    * Opens the PIN dialog only inside a password session. vmSession holds the time of the last
    * successful password check; zero or an age above session_time seconds sends the user to the
    * password dialog. The age uses integer division, so with session_time 300 an age of 300999 ms
    * gives 300, which is not greater, and the session still counts as valid, while 301000 ms gives
    * 301 and asks for the password.
    */
   public void showVoicemailPinDialog(final int position)
   {
      long last_time = GslHelper.prefs.getLong("vmSession",0);
      if ((last_time==0) || ((System.currentTimeMillis() - last_time) /1000 > getResources().getInteger(R.integer.session_time)))
      {
         showPasswordDialog(position);
      }
      else
      {

         try
         {
            if (dialog != null && dialog.isShowing())
               dialog.dismiss();
         } catch (Exception e)
         {

         }

         dialog = new Dialog(activity);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         Rect displayRectangle = new Rect();
         Window window = activity.getWindow();
         window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
         LayoutInflater inflater = (LayoutInflater) activity
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         final View dialogView = inflater.inflate(R.layout.addvoicemailpin, null);
         dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.95f));
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
         dialog.setContentView(dialogView);
         final EditText pinEdit = (EditText) dialog.findViewById(R.id.etForward);
         String label = "";
         String userdata = getUserData();
         // The stored PIN is the decoded value, so it can be shown in the field as is; its
         // presence decides the Update or Set label.
         String vmPin = fragmentHelper.getValue(userdata, getString(R.string.voicemailpin));
         if (vmPin != null && vmPin.length() > 0)
         {
            pinEdit.setText(vmPin);
            label = "Update";
         }
         else
            label = "Set";

         Button accept = (Button) dialog.findViewById(R.id.btn_answer);
         accept.setText(label);
         Button reject = (Button) dialog.findViewById(R.id.btn_hup);
         reject.setText(getString(R.string.cancel));
         Button delete = (Button) dialog.findViewById(R.id.btn_neutral);
         delete.setText(getString(R.string.Delete));
         // PasswordVerifyListener receives the PIN field and the row position.
         accept.setOnClickListener(new PasswordVerifyListener(this, dialogView, pinEdit, position));
         reject.setOnClickListener(new PinDialogCancelListener(this, dialogView));
         // Delete is wired and made visible only when a PIN already exists.
         if (vmPin != null && vmPin.length() > 0)
            delete.setOnClickListener(new PinDeleteClickListener(this, dialogView, position));
         if (vmPin != null && vmPin.length() > 0)
            delete.setVisibility(View.VISIBLE);
         dialog.setCancelable(true);
         dialog.show();
      }


   }

   public void reloadItems()
   {
      // Clears the old list before swapping in a freshly built one from the current user data.
      if (items != null)
         items.clear();
      items = buildItems();
   }

   /**
    * Turns the rule label chosen in the dialog into its stored value and sends both forward fields
    * as one Fields string. With number 5551234 and the unconditional label, param becomes
    * Forward_Number='5551234',Forward_RULE='valunconditional', using the resource strings for the
    * names and value. A label matching none of the three leaves the rule value empty.
    */
   public void applyForward(String forwardNumber, String forwardRule, MenuViewHolder vh, int position)
   {
      String ruleValue = "";
      if (forwardRule.equalsIgnoreCase(getString(R.string.unreachable)))
         ruleValue = getString(R.string.valunreachable);

      if (forwardRule.equalsIgnoreCase(getString(R.string.unconditional)))
         ruleValue = getString(R.string.valunconditional);

      if (forwardRule.equalsIgnoreCase(getString(R.string.timeout)))
         ruleValue = getString(R.string.valtimeout);

      String param = getString(R.string.Forward_Number) + "=" + "'" + forwardNumber + "'," + getString(R.string.Forward_RULE) + "=" + "'"
            + ruleValue + "'";

      // The progress bar is shown here because sendSetting does not show it itself.
      activity.showProgressBar();
      sendSetting(getString(R.string.Forward_Number), param, vh, position);

   }

   /**
    * For toggle settings the value passed is the row's current state and is inverted before
    * sending: "N" becomes "Y", or "A" for the activevoicemail name, and any other value becomes
    * "N". For example, a DND row currently "Y" sends DND='N'. Preferred_Device values go out
    * unchanged, and Forward_Number values are already a complete Fields string from applyForward,
    * so they are not wrapped again.
    */
   public void sendSetting(String name, String value, MenuViewHolder vh, int position)
   {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put(getString(R.string.METHOD), getString(R.string.MESetting));
      params.put(getString(R.string.TmpPos), "" + position);
      if (!name.equalsIgnoreCase(getString(R.string.Preferred_Device)) && !name.equalsIgnoreCase(getString(R.string.Forward_Number)))
      {
         if (value.equalsIgnoreCase("N"))
         {
            if (name.equalsIgnoreCase(getString(R.string.activevoicemail)))
            {
               value = "A";
            } else
               value = "Y";
         } else
            value = "N";
      }

      if (name.equalsIgnoreCase(getString(R.string.Forward_Number)))
      {
         params.put("Fields", value);
         fragmentHelper.log(params.toString());
      } else
      {
         params.put("Fields", name + "=" + "'" + value + "'");
         fragmentHelper.log(params.toString());
      }

      // The call returns a response string; "-1" or "-2" makes the row show its preference icon
      // again.
      String response = activity.sendDataToServer(params);

      if (response.equalsIgnoreCase("-1") || response.equalsIgnoreCase("-2"))
         vh.showPrefIcon();
   }

   public void sendVoicemailPin(String voicemailpin, int position)
   {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put(getString(R.string.METHOD), getString(R.string.MESetting));
      params.put(getString(R.string.TmpPos), "" + position);
      // The PIN is encoded with packMessage for sending; handleSettingResponse unpacks it before
      // storing.
      params.put("Fields", getString(R.string.voicemailpin) + "=" + "'"
            + fragmentHelper.packMessage(voicemailpin) + "'");
      activity.showProgressBar();
      activity.sendDataToServer(params);
   }

   /**
    * Handles only GSLFRAGMESSAGE intents that carry a message. The message's sequence number
    * recovers the parameters of the request it answers, and that request's METHOD chooses the
    * handler.
    */
   @Override
   public void onMessageReceived(Intent intent)
   {
      if (intent.getAction().equals(getString(R.string.ACTION_GSLFRAGMESSAGE)))
      {
         if (intent.hasExtra(getString(R.string.GSLMESSAGE)))
         {
            Bundle b = intent.getExtras();
            String message = b.getString(getString(R.string.GSLMESSAGE));
            String seq = fragmentHelper.getValue(message,getString(R.string.MSEQ));
            HashMap<String,String>params = activity.getRequestedParameters(seq);

            String reqMethod = params.get(getString(R.string.METHOD));
            if(reqMethod.equalsIgnoreCase(getString(R.string.MESetting)))
            {
               handleSettingResponse(message,params);
            }
            else if(reqMethod.equalsIgnoreCase(getString(R.string.MPassCheck)))
            {
                  handlePassCheckResponse(message,params);
            }
            else if(reqMethod.equalsIgnoreCase(getString(R.string.MSetting)))
            {
               // Reply to a full settings request: on Res_Ok the whole message is saved as
               // settings. Failures are ignored, and the rows are rebuilt and every row redrawn
               // whatever the result.
               try
               {
                  String resCode = fragmentHelper.getValue(message,getString(R.string.MResCode));
                  if(resCode.equalsIgnoreCase(getString(R.string.Res_Ok)))
                  {
                     fragmentHelper.saveSettings(message);
                  }
               }
               catch(Exception e)
               {

               }
               reloadItems();
               if(adapter != null)
                  adapter.notifyDataSetChanged();
            }
         }
      }

   }

   /**
    * Reads the row from the TmpPos stored with the request and redraws it at position + 1. On
    * success it records the session time, closes the password dialog and opens the PIN dialog. On
    * failure the server message is shown as an alert and the password dialog stays open.
    */
   private void handlePassCheckResponse(String message,HashMap<String,String>params)
   {
      activity.cancelProgressBar();
      String storedPosition =  params.get(getString(R.string.TmpPos));
      int position = Integer.parseInt(storedPosition);
      fragmentHelper.log("position " + position);
      adapter.notifyItemChanged(position + 1);
      String resCode = fragmentHelper.getValue(message, getString(R.string.MResCode));
      if (resCode.equalsIgnoreCase(getString(R.string.Res_Ok)))
      {
         GslHelper.editor.putLong("vmSession", System.currentTimeMillis());
         // Committed before showVoicemailPinDialog is called so its session check sees the new
         // timestamp and takes the PIN branch.
         GslHelper.editor.commit();
         try
         {
            if (dialog != null && dialog.isShowing())
               dialog.dismiss();
         } catch (Exception e)
         {

         }

         showVoicemailPinDialog(position);

      } else
      {
         activity.ShowAlertMessage(fragmentHelper.getValue(message, getString(R.string.MResMsg)));
      }
   }

   @Override
   public void onTimeOutReceived(Intent intent)
   {
      // The base class handles the timeout first. After that, the METHOD extra of the timed-out
      // request decides the cleanup here.
      super.onTimeOutReceived(intent);

      if(intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MESetting)))
      {
         activity.cancelProgressBar();
         // All rows are redrawn from the unchanged items, so a toggle the user flipped shows its
         // stored state again.
         adapter.notifyDataSetChanged();
      }
   else if(intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MPassCheck)))
      {
         activity.cancelProgressBar();
      }
   }

   /**
    * Res_Ok and Res_NoChange both count as success: each pair sent in Fields is written into the
    * stored user data and the affected rows are redrawn.
    */
   private void handleSettingResponse(String message,HashMap<String,String>params)
   {
      activity.cancelProgressBar();
      String storedPosition =  params.get(getString(R.string.TmpPos));
      int position = Integer.parseInt(storedPosition);
      fragmentHelper.log("position " + position);
      adapter.notifyItemChanged(position + 1);
      String resCode = fragmentHelper.getValue(message,getString(R.string.MResCode));
      if(resCode.equalsIgnoreCase(getString(R.string.Res_Ok)) || resCode.equalsIgnoreCase(getString(R.string.Res_NoChange)))
      {
         String param = params.get("Fields");

         // Fields holds either one name='value' pair or, from applyForward, two pairs joined by a
         // comma. Each pair becomes one key in userdata, stored with its quotes removed. A comma or
         // '=' inside the quotes, such as a dial pause in a forward number, stays in the value.
         String pairs[] = param.split(",(?=[^',=]+=')");

         // Example: Fields F1='55,12',F2='v' splits only before F2=' because the comma inside
         // '55,12' is followed by text containing a quote, so the lookahead fails there.
         for (String pair : pairs){
            // A limit of 2 splits only at the first '=', so K='a=b' gives key K and value 'a=b'.
            String values[] = pair.split("=", 2);
            if (values != null) {
               String key = values[0];
               String value = values[1];
               fragmentHelper.log("name : "+key);
               // The PIN value is kept out of the log; other values are logged both quoted and
               // unquoted.
               if (!key.equalsIgnoreCase(getString(R.string.voicemailpin)))
               {
                  fragmentHelper.log("val : "+value);
                  fragmentHelper.log("val : "+value.replace("'",""));
               }
               String userdata = getUserData();
               // The stored value is what was sent in Fields; the voicemail PIN, sent encoded by
               // sendVoicemailPin, is stored decoded, as the PIN checks read it.
               value = value.replace("'","");
               if (key.equalsIgnoreCase(getString(R.string.voicemailpin)))
                  value = fragmentHelper.unpack(value);
               try
               {
                  // Each key is replaced in the JSON, written back and committed before the rows
                  // are rebuilt, because buildItems reads the stored string.
                  JSONObject json = fragmentHelper.toJsonObject(userdata);
                  json.remove(key);
                  json.put(key, value);
                  GslHelper.editor.putString(getString(R.string.userdata), json.toString());
                  GslHelper.editor.commit();

                  reloadItems();
                  // Position and position + 2 are the neighbours of row position + 1. The other
                  // row of the two-row Preferred_Device pair, phone above apps, is redrawn too:
                  // the one above when apps ("A") was chosen, the one below otherwise.
                  if(key.equalsIgnoreCase(getString(R.string.Preferred_Device)))
                  {
                     if(value.equalsIgnoreCase("A"))
                        adapter.notifyItemChanged(position);
                     else
                        adapter.notifyItemChanged(position + 2);
                  }

                  adapter.notifyItemChanged(position + 1);
               }
               catch(JSONException e)
               {
                   e.printStackTrace();
               }

            }
         }


         // On success the forward or PIN dialog is closed. On failure it stays open behind the
         // alert.
         try
         {
            if (dialog != null && dialog.isShowing())
               dialog.dismiss();

         } catch (Exception e)
         {

         }
      }
      else {
         activity.ShowAlertMessage(fragmentHelper.getValue(message, getString(R.string.MResMsg)));
      }
   }

   public void showCallForwardDialog(final MenuViewHolder vh, final int position)
   {

      try
      {
         if (dialog != null && dialog.isShowing())
            dialog.dismiss();
      } catch (Exception e)
      {

      }

      dialog = new Dialog(activity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Rect displayRectangle = new Rect();
      Window window = activity.getWindow();
      window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
      LayoutInflater inflater = (LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View dialogView = inflater.inflate(R.layout.callforward, null);
      dialogView.setMinimumWidth((int) (displayRectangle.width() * 0.95f));
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
      dialog.setContentView(dialogView);

      String label = getString(R.string.set);
      final EditText etForward = (EditText) dialog
            .findViewById(R.id.etForward);
      // The spinner's order (unconditional, unreachable, timeout) must match the indexes 0, 1 and
      // 2 chosen from the stored rule below. A stored rule matching none leaves the spinner's
      // default selection.
      Spinner spRule = (Spinner) dialog.findViewById(R.id.spRule);
      List<String> list = new ArrayList<String>();
      list.add(getString(R.string.unconditional));
      list.add(getString(R.string.unreachable));
      list.add(getString(R.string.timeout));

      ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
            activity, R.layout.gslspinner, list);

      dataAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

      spRule.setAdapter(dataAdapter);
      String userdata = getUserData();
      String forwardNumber = fragmentHelper.getValue(userdata,
            getString(R.string.Forward_Number));
      String forwardRule = fragmentHelper.getValue(userdata,
            getString(R.string.Forward_RULE));

      if(forwardRule.equalsIgnoreCase(getString(R.string.valunconditional)))
      {
         spRule.setSelection(0);
      }
      else if(forwardRule.equalsIgnoreCase(getString(R.string.valunreachable)))
      {
         spRule.setSelection(1);
      }
      else if(forwardRule.equalsIgnoreCase(getString(R.string.valtimeout)))
      {
         spRule.setSelection(2);
      }

      // With a stored number the field is prefilled, the button reads update and Delete becomes
      // visible. The delete listener is attached either way.
      if (forwardNumber != null && forwardNumber.length() > 0)
      {
         etForward.setText(forwardNumber);
         label = getString(R.string.update);
      }

      Button accept = (Button) dialog.findViewById(R.id.btn_answer);
      accept.setText(label);
      Button reject = (Button) dialog.findViewById(R.id.btn_hup);
      reject.setText(getString(R.string.cancel));
      Button delete = (Button) dialog.findViewById(R.id.btn_neutral);
      delete.setText(getString(R.string.Delete));
      accept.setOnClickListener(new ForwardSaveClickListener(this, dialogView, etForward,
            spRule, vh, position));
      reject.setOnClickListener(new AppDrawerDismissClickListener(this, dialogView));

      delete.setOnClickListener(new ForwardDeleteClickListener(this, dialogView,
            spRule, vh, position));
      if (forwardNumber != null && forwardNumber.length() > 0)
         delete.setVisibility(View.VISIBLE);

      dialog.setCancelable(true);
      dialog.show();
   }

   /**
    * Builds every drawer row in a fixed order that the TmpPos positions rely on. Rows 0 to 16 are:
    * Call Control, blocklist, Call Receive Preference, phone, apps, General Settings, Call
    * Forward, DND, anonymous block, caller ID block, voicemail, voicemail PIN, Customer Care, care
    * number, FAQ, About and version. Rows with isUrl true act as section titles; isPref rows hold
    * settings named by nodeName.
    */
   public List<ContactInfo> buildItems()
   {
      List<ContactInfo> rows = new ArrayList<ContactInfo>();
      List<HashMap<String, Object>> actual_items = new ArrayList<HashMap<String, Object>>();

      String userData = getUserData();

      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("data", "Call Control");
      map.put("isUrl", true);
      map.put("isPref", false);
      actual_items.add(map);


      map = new HashMap<String, Object>();
      map.put("data",getString(R.string.blocklist));
      map.put("isUrl", false);
      map.put("isPref", false);
      map.put("selected", true);
      map.put("isSpecial", false);
      map.put("isFirst", true);
      map.put("nodeName",getString(R.string.blocklist));
      map.put("isLast", true);
      actual_items.add(map);


      map = new HashMap<String, Object>();
      map.put("data", "Call Receive Preference");
      map.put("isUrl", true);
      map.put("isPref", false);
      actual_items.add(map);
      String preferedId = fragmentHelper.getValue(userData, getString(R.string.Preferred_Device));
      int i = 0;
      // "P" selects the phone row and "A" selects the apps row; any other value leaves the phone
      // row selected.
      if (preferedId.equalsIgnoreCase("P"))
         i = 0;
      else if (preferedId.equalsIgnoreCase("A"))
         i = 1;
      fragmentHelper.log("call pref" + i);
      map = new HashMap<String, Object>();
      map.put("data", getString(R.string.ip_phone));
      if (i == 0)
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("isFirst", true);

      map.put("nodeName", getString(R.string.Preferred_Device));
      actual_items.add(map);
      map = new HashMap<String, Object>();
      map.put("data", getString(R.string.apps));
      if (i == 1)
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("isLast", true);
      map.put("nodeName", getString(R.string.Preferred_Device));
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "General Settings");
      map.put("isUrl", true);
      map.put("isPref", false);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "Call Forward");
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("isFirst", true);
      String data = fragmentHelper.getValue(userData, getString(R.string.Forward_Number));
      // A stored forward number marks the row selected and is shown as its extra text.
      if (data != null && data.length() > 0)
      {
         map.put("selected", true);
         map.put("extra", data);
      } else
      {
         map.put("selected", false);
      }
      map.put("nodeName", getString(R.string.Forward_Number));
      actual_items.add(map);

      map = new HashMap<String, Object>();
      String value = fragmentHelper.getValue(userData, getString(R.string.DND_Enable));
      map.put("data", "Do Not Disturb");
      if (value != null && value.equalsIgnoreCase("Y"))
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("nodeName", getString(R.string.DND_Enable));
      actual_items.add(map);

      map = new HashMap<String, Object>();
      value = fragmentHelper.getValue(userData, getString(R.string.Block_Anonymous_Call));
      map.put("data", "Block Anonymous Call");
      if (value != null && value.equalsIgnoreCase("Y"))
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("nodeName", getString(R.string.Block_Anonymous_Call));
      map.put("isUrl", false);
      map.put("isPref", true);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "Block Caller ID");
      value = fragmentHelper.getValue(userData, getString(R.string.Block_Caller_Id));
      if (value != null && value.equalsIgnoreCase("Y"))
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("nodeName", getString(R.string.Block_Caller_Id));
      actual_items.add(map);
      map = new HashMap<String, Object>();
      map.put("data", "Activate Voice Mail");
      value = fragmentHelper.getValue(userData, getString(R.string.Activate_Voice_Mail));
      // The voicemail row counts as active on "A", not "Y", matching the "A" sendSetting sends for
      // the activevoicemail name.
      if (value != null && value.equalsIgnoreCase("A"))
         map.put("selected", true);
      else
         map.put("selected", false);
      map.put("isUrl", false);
      map.put("isPref", true);

      map.put("nodeName", getString(R.string.Activate_Voice_Mail));
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", getString(R.string.tagvoicemailpin));
      map.put("isUrl", false);
      map.put("isPref", true);
      map.put("isLast", true);

      map.put("nodeName", getString(R.string.voicemailpin));

      data = fragmentHelper.getValue(userData, getString(R.string.voicemailpin));
      if (data != null && data.length() > 0)
         map.put("selected", true);
      else
         map.put("selected", false);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "Customer Care");
      map.put("isUrl", true);
      map.put("isPref", false);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", fragmentHelper.getValue(userData, getString(R.string.customerCare)));
      map.put("isUrl", false);
      map.put("isPref", false);
      map.put("selected", true);
      map.put("isSpecial", true);
      map.put("nodeName", getString(R.string.customerCare));
      map.put("isFirst", true);
      map.put("isLast", true);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "FAQ");
      map.put("isUrl", false);
      map.put("isPref", false);
      map.put("nodeName", "FAQ");
      map.put("isFirst", true);
      map.put("isLast", true);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "About");
      map.put("isUrl", true);
      map.put("isPref", false);
      actual_items.add(map);

      map = new HashMap<String, Object>();
      map.put("data", "App Version - " + getString(R.string.APPLICATION_VERSION));
      map.put("isUrl", false);
      map.put("isPref", false);
      map.put("selected", true);
      map.put("isSpecial", false);
      map.put("isFirst", true);
      map.put("isLast", true);
      actual_items.add(map);

      for (int index = 0; index < actual_items.size(); index++)
      {
         HashMap<String, Object> itemMap = actual_items.get(index);

         // Each map becomes a ContactInfo; the map's own selected entry stays inside the map.
         ContactInfo info = new ContactInfo(itemMap,
               (Boolean) itemMap.get("isUrl"), false,
               (Boolean) itemMap.get("isPref"));

         try
         {
            // isSpecial, isFirst and isLast are copied to selected, starred and hidden. A missing
            // key unboxes null and throws, and the catch turns that into false.
            if ((Boolean) itemMap.get("isSpecial"))
               info.selected = true;
            else
               info.selected = false;
         } catch (Exception e)
         {
            info.selected = false;
         }


         try
         {
            if ((Boolean) itemMap.get("isFirst"))
               info.starred = true;
            else
               info.starred = false;
         } catch (Exception e)
         {
            info.starred = false;
         }

         try
         {
            if ((Boolean) itemMap.get("isLast"))
               info.hidden = true;
            else
               info.hidden = false;
         } catch (Exception e)
         {
            info.hidden = false;
         }

         rows.add(info);
      }

      // Also refreshes the toolbar's name and number, which is why the toolbar views must exist
      // before the first call.
      contactNameView.setText(fragmentHelper.getValue(userData,getString(R.string.nodename)));
      contactPhoneView.setText(fragmentHelper.formatNumber(fragmentHelper.getValue(userData,getString(R.string.nodedid))));

      return rows;
   }

   public String getUserData()
   {
      // An empty string is returned when no user data has been stored yet.
      return GslHelper.prefs.getString(getString(R.string.userdata), "");
   }
}
