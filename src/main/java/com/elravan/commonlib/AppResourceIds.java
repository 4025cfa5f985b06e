package com.elravan.commonlib;

public final class AppResourceIds  {

        /** HomeActivity {@value} */
        static public final int  HomeActivity  = 2131165248;
        /** NavFragment {@value} */
        static public final int  NavFragment  = 2131165249;

        /** abc_action_bar_home_description {@value} */
        static public final int  abc_action_bar_home_description  = 2131165223;
        /** abc_action_bar_home_description_format {@value} */
        static public final int  abc_action_bar_home_description_format  = 2131165227;
        /** abc_action_bar_home_subtitle_description_format {@value} */
        static public final int  abc_action_bar_home_subtitle_description_format  = 2131165228;
        /** abc_action_bar_up_description {@value} */
        static public final int  abc_action_bar_up_description  = 2131165224;
        /** abc_action_menu_overflow_description {@value} */
        static public final int  abc_action_menu_overflow_description  = 2131165225;
        /** abc_action_mode_done {@value} */
        static public final int  abc_action_mode_done  = 2131165222;
        /** abc_activity_chooser_view_see_all {@value} */
        static public final int  abc_activity_chooser_view_see_all  = 2131165235;
        /** abc_activitychooserview_choose_application {@value} */
        static public final int  abc_activitychooserview_choose_application  = 2131165234;
        /** abc_searchview_description_clear {@value} */
        static public final int  abc_searchview_description_clear  = 2131165231;
        /** abc_searchview_description_query {@value} */
        static public final int  abc_searchview_description_query  = 2131165230;
        /** abc_searchview_description_search {@value} */
        static public final int  abc_searchview_description_search  = 2131165229;
        /** abc_searchview_description_submit {@value} */
        static public final int  abc_searchview_description_submit  = 2131165232;
        /** abc_searchview_description_voice {@value} */
        static public final int  abc_searchview_description_voice  = 2131165233;
        /** abc_shareactionprovider_share_with {@value} */
        static public final int  abc_shareactionprovider_share_with  = 2131165237;
        /** abc_shareactionprovider_share_with_application {@value} */
        static public final int  abc_shareactionprovider_share_with_application  = 2131165236;
        /** abc_toolbar_collapse_description {@value} */
        static public final int  abc_toolbar_collapse_description  = 2131165226;
        /** aboutPBXtext {@value} */
        static public final int  aboutPBXtext  = 2131165508;
        /** abouttext {@value} */
        static public final int  abouttext  = 2131165509;
        /** accept {@value} */
        static public final int  accept  = 2131165186;
        /** AuthPass {@value} */
        static public final int  AuthPass  = 2131165420;
        /** appVersion {@value} */
        static public final int  appVersion  = 2131165246;
        /** BTN_CALL {@value} */
        static public final int  BTN_CALL  = 2131165515;
        /** BTN_SEND {@value} */
        static public final int  BTN_SEND  = 2131165514;
        /** BTN_ADD {@value} */
        static public final int  BTN_ADD  = 2131165513;
        /** BTN_Ok {@value} */
        static public final int  BTN_Ok  = 2131165358;
        /** BTN_Cancel {@value} */
        static public final int  BTN_Cancel  = 2131165360;
        /** Enter_Brand {@value} */
        static public final int  Enter_Brand  = 2131165392;
        /** decline {@value} */
        static public final int  decline  = 2131165187;
        /** callended {@value} */
        static public final int  callended  = 2131165371;
        /** caller_id {@value} */
        static public final int  caller_id  = 2131165275;
        /** cell_notice {@value} */
        static public final int  cell_notice  = 2131165507;
        /** Req_Time_Out {@value} */
        static public final int  Req_Time_Out  = 2131165362;
        /** Change_Name {@value} */
        static public final int  Change_Name  = 2131165457;
        /** Change_Nick {@value} */
        static public final int  Change_Nick  = 2131165458;
        /** RES_MSG {@value} */
        static public final int  RES_MSG  = 2131165524;
        /** CName {@value} */
        static public final int  CName  = 2131165337;
        /** Validate_Phone {@value} */
        static public final int  Validate_Phone  = 2131165454;
        /** create_calendar_message {@value} */
        static public final int  create_calendar_message  = 2131165189;
        /** create_calendar_title {@value} */
        static public final int  create_calendar_title  = 2131165188;
        /** dbColFav {@value} */
        static public final int  dbColFav  = 2131165310;
        /** dbColNID {@value} */
        static public final int  dbColNID  = 2131165426;
        /** dbColSynched {@value} */
        static public final int  dbColSynched  = 2131165427;
        /** dbColApprove {@value} */
        static public final int  dbColApprove  = 2131165309;
        /** dbColConfig {@value} */
        static public final int  dbColConfig  = 2131165311;
        /** dbColCell {@value} */
        static public final int  dbColCell  = 2131165308;
        /** dbColFID {@value} */
        static public final int  dbColFID  = 2131165303;
        /** dbColNick {@value} */
        static public final int  dbColNick  = 2131165312;
        /** dbColName {@value} */
        static public final int  dbColName  = 2131165306;
        /** dbColSQLID {@value} */
        static public final int  dbColSQLID  = 2131165302;
        /** dbColUID {@value} */
        static public final int  dbColUID  = 2131165305;
        /** Add_Extension {@value} */
        static public final int  Add_Extension  = 2131165460;
        /** Add_Mobile_number {@value} */
        static public final int  Add_Mobile_number  = 2131165455;
        /** AddName {@value} */
        static public final int  AddName  = 2131165527;
        /** AuthPIN {@value} */
        static public final int  AuthPIN  = 2131165419;
        /** ExitMessage {@value} */
        static public final int  ExitMessage  = 2131165398;
        /** Add_Nick {@value} */
        static public final int  Add_Nick  = 2131165459;
        /** Add_Name {@value} */
        static public final int  Add_Name  = 2131165456;
        /** Activate_Social_PBX {@value} */
        static public final int  Activate_Social_PBX  = 2131165521;
        /** Activate {@value} */
        static public final int  Activate  = 2131165523;
        /** dbRName {@value} */
        static public final int  dbRName  = 2131165298;
        /** dbTabExtension {@value} */
        static public final int  dbTabExtension  = 2131165299;
        /** dbTabFriend {@value} */
        static public final int  dbTabFriend  = 2131165300;
        /** dbTabContact {@value} */
        static public final int  dbTabContact  = 2131165425;
        /** dialer {@value} */
        static public final int  dialer  = 2131165387;
        /** dbTabDept {@value} */
        static public final int  dbTabDept  = 2131165301;
        /** dbColOid {@value} */
        static public final int  dbColOid  = 2131165307;
        /** EXTENSION {@value} */
        static public final int  EXTENSION  = 2131165497;
        /** EVENT {@value} */
        static public final int  EVENT  = 2131165314;
        /** ExtraGCMRemove {@value} */
        static public final int  ExtraGCMRemove  = 2131165453;
        /** ACTION_SMS_VERIFIED {@value} */
        static public final int  ACTION_SMS_VERIFIED = 2131165502;
        /** CELLNUMBER {@value} */
        static public final int  CELLNUMBER  = 2131165499;
        /** MPing {@value} */
        static public final int  MPing    = 2131165530;
        /** ExtraFriends {@value} */
        static public final int  ExtraFriends  = 2131165450;
        /** ExtraFriendsSYNC {@value} */
        static public final int  ExtraFriendsSYNC  = 2131165452;
        /** ExtraIncoming {@value} */
        static public final int  ExtraIncoming  = 2131165449;
        /** Group {@value} */
        static public final int  Group  = 2131165495;
        /** ExtranotificationCallLog {@value} */
        static public final int  ExtranotificationCallLog  = 2131165451;
        /** fcname {@value} */
        static public final int  fcname  = 2131165481;
        /** flimit {@value} */
        static public final int  flimit  = 2131165439;
        /** fSocial {@value} */
        static public final int  fSocial  = 2131165483;
        /** fregistered_number {@value} */
        static public final int  fregistered_number  = 2131165480;
        /** fRECCode {@value} */
        static public final int  fRECCode  = 2131165437;
        /** fSilent {@value} */
        static public final int  fSilent  = 2131165331;
        /** fApprove {@value} */
        static public final int  fApprove  = 2131165330;
        /** GCMENABLED {@value} */
        static public final int  GCMENABLED  = 2131165383;
        /** GCMServer {@value} */
        static public final int  GCMServer  = 2131165525;
        /** GCMSTOREDSERVER {@value} */
        static public final int  GCMSTOREDSERVER  = 2131165442;
        /** GCM_REG_ID {@value} */
        static public final int  GCM_REG_ID  = 2131165381;
        /** ActionUpdateGTalk {@value} */
        static public final int  ActionUpdateGTalk  = 2131165258;
        /** GCM_REG_VERSION {@value} */
        static public final int  GCM_REG_VERSION  = 2131165382;
        /** draredex {@value} */
        static public final int  draredex  = 2131165386;
        /** draredex_notification {@value} */
        static public final int draredex_notification  = 2131165272;
        /** ACTION_LOGOUT {@value} */
        static public final int  ACTION_LOGOUT  = 2131165347;
        /** ACTION_GSLUPDATEDATA {@value} */
        static public final int  ACTION_GSLUPDATEDATA  = 2131165348;
        /** ACTION_GSLMESSAGE {@value} */
        static public final int  ACTION_GSLMESSAGE  = 2131165349;
        /** ACTION_GSLSERVERMESSAGE {@value} */
        static public final int  ACTION_GSLSERVERMESSAGE  = 2131165350;
        /** ACTION_GSLFRAGMESSAGE {@value} */
        static public final int  ACTION_GSLFRAGMESSAGE  = 2131165352;
        /** GSLFRAGACTION {@value} */
        static public final int  GSLFRAGACTION  = 2131165351;
        /** GSLFRGMESSAGE {@value} */
        static public final int  GSLFRGMESSAGE  = 2131165355;
        /** GSLSERVERMESSAGE {@value} */
        static public final int  GSLSERVERMESSAGE  = 2131165353;
        /** GSLMESSAGE {@value} */
        static public final int  GSLMESSAGE  = 2131165354;
        /** INVALIDMETHOD {@value} */
        static public final int  INVALIDMETHOD  = 2131165356;
        /** sendBalance {@value} */
        static public final int  sendBalance  = 2131165297;
        /** balanceaction {@value} */
        static public final int  balanceaction  = 2131165253;
        /** ActionSocialProfile {@value} */
        static public final int  ActionSocialProfile  = 2131165254;
        /** ActionCustomMenuPressed {@value} */
        static public final int  ActionCustomMenuPressed  = 2131165255;
        /** ActionTabChangeNotice {@value} */
        static public final int  ActionTabChangeNotice  = 2131165256;
        /** ActionServiceConnected {@value} */
        static public final int  ActionServiceConnected  = 2131165257;
        /** NotifyAn {@value} */
        static public final int  NotifyAn  = 2131165380;
        /** isDemo {@value} */
        static public final int  isDemo  = 2131165296;
        /** isPremium {@value} */
        static public final int  isPremium  = 2131165295;
        /** LabelExtension {@value} */
        static public final int  LabelExtension  = 2131165517;
        /** MaXNameNotice {@value} */
        static public final int  MaXNameNotice  = 2131165447;
        /** MaXNickNotice {@value} */
        static public final int  MaXNickNotice  = 2131165448;
        /** MinExtensionNotice {@value} */
        static public final int  MinExtensionNotice  = 2131165443;
        /** MinNameNotice {@value} */
        static public final int  MinNameNotice  = 2131165519;
        /** MinNumberNotice {@value} */
        static public final int  MinNumberNotice  = 2131165446;
        /** fNick {@value} */
        static public final int  fNick  = 2131165329;
        /** MAPPROVE {@value} */
        static public final int  MAPPROVE  = 2131165327;
        /** Profile {@value} */
        static public final int  Profile  = 2131165491;
        /** Recovery_Code {@value} */
        static public final int  Recovery_Code  = 2131165493;
        /** MGETEXTENSION {@value} */
        static public final int  MGETEXTENSION  = 2131165325;
        /** MPAGE {@value} */
        static public final int  MPAGE  = 2131165324;
        /** MADD {@value} */
        static public final int  MADD  = 2131165326;
        /** MMsgId {@value} */
        static public final int  MMsgId  = 2131165317;
        /** MSetting {@value} */
        static public final int  MSetting  = 2131165319;
        /** MVersion {@value} */
        static public final int  MVersion  = 2131165320;
        /** MUSER {@value} */
        static public final int  MUSER  = 2131165321;
        /** MHOLD {@value} */
        static public final int  MHOLD  = 2131165322;
        /** MLogin {@value} */
        static public final int  MLogin  = 2131165431;
        /** fDeptName {@value} */
        static public final int  fDeptName  = 2131165482;
        /** fType {@value} */
        static public final int  fType  = 2131165464;
        /** MResCode {@value} */
        static public final int  MResCode  = 2131165316;
        /** MCONTACTSYNC {@value} */
        static public final int  MCONTACTSYNC  = 2131165346;
        /** MSettingChanged {@value} */
        static public final int  MSettingChanged  = 2131165344;
        /** MLoggedIn {@value} */
        static public final int  MLoggedIn  = 2131165345;
        /** MUpdate {@value} */
        static public final int  MUpdate  = 2131165528;
        /** MGETNUMBER {@value} */
        static public final int  MGETNUMBER  = 2131165432;
        /** valCall {@value} */
        static public final int  valCall  = 2131165466;
        /** valFRIENDS {@value} */
        static public final int  valFRIENDS  = 2131165467;
        /** valFRIENDSYNC {@value} */
        static public final int  valFRIENDSYNC  = 2131165469;
        /** valNotify {@value} */
        static public final int  valNotify  = 2131165475;
        /** valPRIVATEFRIENDSYNC {@value} */
        static public final int  valPRIVATEFRIENDSYNC  = 2131165468;
        /** valPresenseUpdate {@value} */
        static public final int  valPresenseUpdate  = 2131165471;
        /** valRemove {@value} */
        static public final int  valRemove  = 2131165476;
        /** valUpdateAvailable {@value} */
        static public final int  valUpdateAvailable  = 2131165470;
        /** fMsg {@value} */
        static public final int  fMsg  = 2131165465;
        /** fStart {@value} */
        static public final int  fStart  = 2131165438;
        /** fData {@value} */
        static public final int  fData  = 2131165428;
        /** fDND {@value} */
        static public final int  fDND  = 2131165436;
        /** fNewFriends {@value} */
        static public final int  fNewFriends  = 2131165429;
        /** fIndex {@value} */
        static public final int  fIndex  = 2131165421;
        /** rCount {@value} */
        static public final int  rCount  = 2131165485;
        /** rIgnore {@value} */
        static public final int  rIgnore  = 2131165487;
        /** fcontact_phone {@value} */
        static public final int  fcontact_phone  = 2131165484;
        /** fRowCount {@value} */
        static public final int  fRowCount  = 2131165422;
        /** fNextIndex {@value} */
        static public final int  fNextIndex  = 2131165423;
        /** fPushId {@value} */
        static public final int  fPushId  = 2131165435;
        /** Name {@value} */
        static public final int  Name  = 2131165492;
        /** NO_FRIEND_ADDED {@value} */
        static public final int  NO_FRIEND_ADDED  = 2131165410;
        /** Notice_Count {@value} */
        static public final int  Notice_Count  = 2131165374;
        /** NotifyMC {@value} */
        static public final int  NotifyMC  = 2131165379;
        /** NotifyVm {@value} */
        static public final int  NotifyVm  = 2131165378;
        /** fPageID {@value} */
        static public final int  fPageID  = 2131165430;
        /** USERID {@value} */
        static public final int  USERID  = 2131165494;
        /** password {@value} */
        static public final int  password  = 2131165278;
        /** MenuHeader {@value} */
        static public final int  MenuHeader  = 2131165413;
        /** pbx_name {@value} */
        static public final int  pbx_name  = 2131165239;
        /** pbxaddremovebroadcast {@value} */
        static public final int  pbxaddremovebroadcast  = 2131165266;
        /** PBXACTIVATED {@value} */
        static public final int  PBXACTIVATED  = 2131165526;
        /** pbx_notification {@value} */
        static public final int  pbx_notification  = 2131165417;
        /** PRESENSEPBX {@value} */
        static public final int  PRESENSEPBX  = 2131165472;
        /** MenuPhone {@value} */
        static public final int  MenuPhone  = 2131165411;
        /** MenuName {@value} */
        static public final int  MenuName  = 2131165412;
        /** ppassword {@value} */
        static public final int  ppassword  = 2131165281;
        /** MenuProfile {@value} */
        static public final int  MenuProfile  = 2131165414;
        /** MenuExtension {@value} */
        static public final int  MenuExtension  = 2131165416;
        /** MenuGETExtension {@value} */
        static public final int  MenuGETExtension  = 2131165415;
        /** puser_name {@value} */
        static public final int  puser_name  = 2131165280;
        /** pauth_id {@value} */
        static public final int  pauth_id  = 2131165279;
        /** PRESENSEOFF {@value} */
        static public final int  PRESENSEOFF  = 2131165474;
        /** PRESENSEON {@value} */
        static public final int  PRESENSEON  = 2131165473;
        /** Registered_Number {@value} */
        static public final int  Registered_Number  = 2131165424;
        /** fdevice_id {@value} */
        static public final int  fdevice_id  = 2131165332;
        /** reqtimeout {@value} */
        static public final int  reqtimeout  = 2131165293;
        /** Res_Ok {@value} */
        static public final int  Res_Ok  = 2131165340;
        /** SendRegNotification {@value} */
        static public final int  SendRegNotification  = 2131165339;
        /** LASTGCMPINGTIME {@value} */
        static public final int  LASTGCMPINGTIME  = 2131165441;
        /** servicestopped {@value} */
        static public final int  servicestopped  = 2131165294;
        /** chkIncoming {@value} */
        static public final int  chkIncoming  = 2131165510;
        /** errordemo {@value} */
        static public final int  errordemo  = 2131165511;
        /** nodename {@value} */
        static public final int  nodename  = 2131165338;
        /** LabelName {@value} */
        static public final int  LabelName  = 2131165518;
        /** SelfExtensionCallNotice {@value} */
        static public final int  SelfExtensionCallNotice  = 2131165445;
        /** SelfExtensionNotice {@value} */
        static public final int  SelfExtensionNotice  = 2131165444;
        /** RESTRICTED {@value} */
        static public final int  RESTRICTED  = 2131165440;
        /** SUCCESSFUL_EXTENSION {@value} */
        static public final int  SUCCESSFUL_EXTENSION  = 2131165504;
        /** RECEIVE_SETTING {@value} */
        static public final int  RECEIVE_SETTING  = 2131165498;
        /** rDPT {@value} */
        static public final int  rDPT  = 2131165336;
        /** rExtn {@value} */
        static public final int  rExtn  = 2131165335;
        /** rApproved {@value} */
        static public final int  rApproved  = 2131165500;
        /** rCell_number {@value} */
        static public final int  rCell_number  = 2131165334;
        /** verified_name {@value} */
        static public final int  verified_name  = 2131165479;
        /** rData {@value} */
        static public final int  rData  = 2131165486;
        /** rPresence {@value} */
        static public final int  rPresence  = 2131165501;
        /** rNick {@value} */
        static public final int  rNick  = 2131165489;
        /** rNumber {@value} */
        static public final int  rNumber  = 2131165490;
        /** verified_num {@value} */
        static public final int  verified_num  = 2131165478;
        /** ready_for_call {@value} */
        static public final int  ready_for_call  = 2131165287;
        /** rUserid {@value} */
        static public final int  rUserid  = 2131165333;
        /** registrationaction {@value} */
        static public final int  registrationaction  = 2131165251;
        /** regbroadcast {@value} */
        static public final int  regbroadcast  = 2131165265;
        /** natbroadcast {@value} */
        static public final int  natbroadcast  = 2131165405;
        /** not_registered {@value} */
        static public final int  not_registered  = 2131165288;
        /** no_network_call {@value} */
        static public final int  no_network_call  = 2131165372;
        /** no_network_details {@value} */
        static public final int  no_network_details  = 2131165290;
        /** no_network {@value} */
        static public final int  no_network  = 2131165289;
        /** Res_NoChange {@value} */
        static public final int  Res_NoChange  = 2131165341;
        /** rStandard {@value} */
        static public final int  rStandard  = 2131165488;
        /** MPresence {@value} */
        static public final int  MPresence  = 2131165529;
        /** callbroadcast {@value} */
        static public final int  callbroadcast  = 2131165261;
        /** contactbroadcast {@value} */
        static public final int  contactbroadcast  = 2131165406;
        /** brandbroadcast {@value} */
        static public final int  brandbroadcast  = 2131165252;
        /** bluetoothaction {@value} */
        static public final int  bluetoothaction  = 2131165263;
        /** updatepbxlist {@value} */
        static public final int  updatepbxlist  = 2131165264;
        /** settingChanged {@value} */
        static public final int  settingChanged  = 2131165262;
        /**app_name {@value} */
        static public final int  app_name  = 2131165238;
        /** app_version {@value} */
        static public final int  app_version  = 2131165240;
        /** application_version {@value} */
        static public final int  application_version  = 2131165245;
        /** auth_id {@value} */
        static public final int  auth_id  = 2131165277;
        /** brand_code {@value} */
        static public final int  brand_code  = 2131165276;
        /** crash_report {@value} */
        static public final int  crash_report  = 2131165243;
        /**debug {@value} */
        static public final int  debug  = 2131165241;
        /** dbColDEPT {@value} */
        static public final int  dbColDEPT  = 2131165304;
        /** drawer_close {@value} */
        static public final int  drawer_close  = 2131165365;
        /** drawer_open {@value} */
        static public final int  drawer_open  = 2131165364;
        /** menu_brandpin {@value} */
        static public final int  menu_brandpin  = 2131165393;
        /** menu_addnick {@value} */
        static public final int  menu_addnick  = 2131165394;
        /** menu_changenick {@value} */
        static public final int  menu_changenick  = 2131165395;
        /** menu_edit {@value} */
        static public final int  menu_edit  = 2131165396;
        /** menu_delete {@value} */
        static public final int  menu_delete  = 2131165397;
        /** menu_callpin {@value} */
        static public final int  menu_callpin  = 2131165404;
        /** menu_Addextension {@value} */
        static public final int  menu_Addextension  = 2131165401;
        /** os {@value} */
        static public final int  os  = 2131165247;
        /** menu_validatephone {@value} */
        static public final int  menu_validatephone  = 2131165399;
        /** menu_validateName {@value} */
        static public final int  menu_validateName  = 2131165400;
        /** menu_profile {@value} */
        static public final int  menu_profile  = 2131165402;
        /** menu_settings {@value} */
        static public final int  menu_settings  = 2131165389;
        /** menu_exit {@value} */
        static public final int  menu_exit  = 2131165403;
        /** apps_name {@value} */
        static public final int  apps_name  = 2131165385;
        /** brandcode {@value} */
        static public final int  brandcode  = 2131165384;
        /** ActionTabChange {@value} */
        static public final int  ActionTabChange  = 2131165373;
        /** emptymessage {@value} */
        static public final int  emptymessage  = 2131165283;
        /** emptysecmessage {@value} */
        static public final int  emptysecmessage  = 2131165284;
        /** dial_holder_ratio {@value} */
        static public final int  dial_holder_ratio  = 2131165286;
        /** dialpad_ratio {@value} */
        static public final int  dialpad_ratio  = 2131165291;
        /** save {@value} */
        static public final int  save  = 2131165292;
        /** fExtn {@value} */
        static public final int  fExtn  = 2131165328;
        /** MSG_TOO_LONG {@value} */
        static public final int  MSG_TOO_LONG  = 2131165361;
        /** logintext {@value} */
        static public final int  logintext  = 2131165273;
        /** PLZ_WAIT {@value} */
        static public final int  PLZ_WAIT  = 2131165363;
        /** ActionTimeOut {@value} */
        static public final int  ActionTimeOut  = 2131165267;
        /** btn {@value} */
        static public final int  btn  = 2131165282;
        /** MEDIT {@value} */
        static public final int  MEDIT  = 2131165434;
        /** MDEL {@value} */
        static public final int  MDEL  = 2131165433;
        /** METHOD {@value} */
        static public final int  METHOD  = 2131165313;
        /** Auth_User {@value} */
        static public final int  Auth_User  = 2131165418;
        /** updateavailable {@value} */
        static public final int  updateavailable  = 2131165269;
        /** CallId {@value} */
        static public final int  CallId  = 2131165343;
        /** ActCallLogUpdate {@value} */
        static public final int  ActCallLogUpdate  = 2131165271;
        /** ActionSpeedDialSync {@value} */
        static public final int  ActionSpeedDialSync  = 2131165377;
        /** MUNHOLD {@value} */
        static public final int  MUNHOLD  = 2131165323;
        /** ActionPbxBrandUpdate {@value} */
        static public final int  ActionPbxBrandUpdate  = 2131165477;

        /** ActionUpdateMC {@value} */
        static public final int  ActionUpdateMC  = 2131165259;
        /** ActionUpdateVM {@value} */
        static public final int  ActionUpdateVM  = 2131165260;
        /** Activate_Phone_No {@value} */
        static public final int  Activate_Phone_No  = 2131165522;
        /** PBXTABCLICKED {@value} */
        static public final int  PBXTABCLICKED  = 2131165409;

        /**{@value}  */
        static public final int  extlist = 2131165531;
        /**{@value}  */
        static public final int  privateextlist = 2131165532;

        /** About {@value} */
        static public final int  About  = 2131165390;
        /** About_PBX {@value} */
        static public final int  About_PBX  = 2131165391;
        /** AppUninstall {@value} */
        static public final int  AppUninstall  = 2131165462;
        /** BTN_YES {@value} */
        static public final int  BTN_YES  = 2131165357;
        /** CACHESPEEDLIST {@value} */
        static public final int  CACHESPEEDLIST  = 2131165376;
        /** DOSPEEDSYNC {@value} */
        static public final int  DOSPEEDSYNC  = 2131165370;
        /** IncomingCallBroadcast {@value} */
        static public final int  IncomingCallBroadcast  = 2131165268;
        /** LabelPhone {@value} */
        static public final int  LabelPhone  = 2131165516;
        /** LocalSmsNotice {@value} */
        static public final int  LocalSmsNotice  = 2131165506;
        /** METHOD_LOGOUT {@value} */
        static public final int  METHOD_LOGOUT  = 2131165369;
        /** METHOD_NOTIFY {@value} */
        static public final int  METHOD_NOTIFY  = 2131165368;
        /** METHOD_SPEEDSYNC {@value} */
        static public final int  METHOD_SPEEDSYNC  = 2131165367;
        /** METHOD_SYNC {@value} */
        static public final int  METHOD_SYNC  = 2131165366;
        /** MIGRATE {@value} */
        static public final int  MIGRATE  = 2131165520;
        /** MResMsg {@value} */
        static public final int  MResMsg  = 2131165318;
        /** MSEQ {@value} */
        static public final int  MSEQ  = 2131165315;
        /** PBXACTIONMENU {@value} */
        static public final int  PBXACTIONMENU  = 2131165408;
        /** PBXEXTENSION {@value} */
        static public final int  PBXEXTENSION  = 2131165496;
        /** Res_NotFound {@value} */
        static public final int  Res_NotFound  = 2131165342;
        /** Uninstall {@value} */
        static public final int  Uninstall  = 2131165463;
        /** UninstallMessage {@value} */
        static public final int  UninstallMessage  = 2131165461;
        /** branderror {@value} */
        static public final int  branderror  = 2131165285;
        /** common_android_wear_notification_needs_update_text {@value} */
        static public final int  common_android_wear_notification_needs_update_text  = 2131165193;
        /** common_android_wear_update_text {@value} */
        static public final int  common_android_wear_update_text  = 2131165206;
        /** common_android_wear_update_title {@value} */
        static public final int  common_android_wear_update_title  = 2131165204;
        /** common_google_play_services_enable_button {@value} */
        static public final int  common_google_play_services_enable_button  = 2131165202;
        /** common_google_play_services_enable_text {@value} */
        static public final int  common_google_play_services_enable_text  = 2131165201;
        /** common_google_play_services_enable_title {@value} */
        static public final int  common_google_play_services_enable_title  = 2131165200;
        /** common_google_play_services_error_notification_requested_by_msg {@value} */
        static public final int  common_google_play_services_error_notification_requested_by_msg  = 2131165195;
        /** common_google_play_services_install_button {@value} */
        static public final int  common_google_play_services_install_button  = 2131165199;
        /** common_google_play_services_install_text_phone {@value} */
        static public final int  common_google_play_services_install_text_phone  = 2131165197;
        /** common_google_play_services_install_text_tablet {@value} */
        static public final int  common_google_play_services_install_text_tablet  = 2131165198;
        /** common_google_play_services_install_title {@value} */
        static public final int  common_google_play_services_install_title  = 2131165196;
        /** common_google_play_services_invalid_account_text {@value} */
        static public final int  common_google_play_services_invalid_account_text  = 2131165210;
        /** common_google_play_services_invalid_account_title {@value} */
        static public final int  common_google_play_services_invalid_account_title  = 2131165209;
        /** common_google_play_services_needs_enabling_title {@value} */
        static public final int  common_google_play_services_needs_enabling_title  = 2131165194;
        /** common_google_play_services_network_error_text {@value} */
        static public final int  common_google_play_services_network_error_text  = 2131165208;
        /** common_google_play_services_network_error_title {@value} */
        static public final int  common_google_play_services_network_error_title  = 2131165207;
        /** common_google_play_services_notification_needs_installation_title {@value} */
        static public final int  common_google_play_services_notification_needs_installation_title  = 2131165191;
        /** common_google_play_services_notification_needs_update_title {@value} */
        static public final int  common_google_play_services_notification_needs_update_title  = 2131165192;
        /** common_google_play_services_notification_ticker {@value} */
        static public final int  common_google_play_services_notification_ticker  = 2131165190;
        /** common_google_play_services_sign_in_failed_text {@value} */
        static public final int  common_google_play_services_sign_in_failed_text  = 2131165220;
        /** common_google_play_services_sign_in_failed_title {@value} */
        static public final int  common_google_play_services_sign_in_failed_title  = 2131165219;
        /** common_google_play_services_unknown_issue {@value} */
        static public final int  common_google_play_services_unknown_issue  = 2131165211;
        /** common_google_play_services_unsupported_text {@value} */
        static public final int  common_google_play_services_unsupported_text  = 2131165213;
        /** common_google_play_services_unsupported_title {@value} */
        static public final int  common_google_play_services_unsupported_title  = 2131165212;
        /** common_google_play_services_update_button {@value} */
        static public final int  common_google_play_services_update_button  = 2131165214;
        /** common_google_play_services_update_text {@value} */
        static public final int  common_google_play_services_update_text  = 2131165205;
        /** common_google_play_services_update_title {@value} */
        static public final int  common_google_play_services_update_title  = 2131165203;
        /** common_open_on_phone {@value} */
        static public final int  common_open_on_phone  = 2131165217;
        /** common_signin_button_text {@value} */
        static public final int  common_signin_button_text  = 2131165215;
        /** common_signin_button_text_long {@value} */
        static public final int  common_signin_button_text_long  = 2131165216;
        /** commono_google_play_services_api_unavailable_text {@value} */
        static public final int  commono_google_play_services_api_unavailable_text  = 2131165218;
        /** debugtag {@value} */
        static public final int  debugtag  = 2131165244;
        /** error_config {@value} */
        static public final int  error_config  = 2131165250;
        /** hello_world {@value} */
        static public final int  hello_world  = 2131165388;
        /** log_by_uid {@value} */
        static public final int  log_by_uid  = 2131165359;
        /** permlab_useSip {@value} */
        static public final int  permlab_useSip  = 2131165512;
        /** running_background {@value} */
        static public final int  running_background  = 2131165375;
        /** socialupdateavailable {@value} */
        static public final int  socialupdateavailable  = 2131165407;
        /** store_picture_message {@value} */
        static public final int  store_picture_message  = 2131165185;
        /** store_picture_title {@value} */
        static public final int  store_picture_title  = 2131165184;
        /** updatedownloaded {@value} */
        static public final int  updatedownloaded  = 2131165270;
        /** user_name {@value} */
        static public final int  user_name  = 2131165274;
        /** verification_Message_Sent {@value} */
        static public final int  verification_Message_Sent  = 2131165505;
        /** verification_code {@value} */
        static public final int  verification_code  = 2131165503;
        /** wallet_buy_button_place_holder {@value} */
        static public final int  wallet_buy_button_place_holder  = 2131165221;
        /** write_log {@value} */
        static public final int  write_log  = 2131165242;
}
