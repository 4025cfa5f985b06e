/*
 * Holds a fixed table of named int constants, each a public static final field with a value in the
 * 0x7f03xxxx range, so other code can refer to a number by name instead of writing it out. The
 * class keeps no state and has no methods, so using an entry is a plain read of a constant field,
 * and the calls can come in any order.
 */
package com.elravan.commonlib;

/**
 * Every value shares the upper 16 bits 0x7f03, and down the file the values rise strictly from
 * 0x7f030000 to 0x7f030049 with no repeats. The first 24 are consecutive (low bits 0x00 through
 * 0x17), and after that the low bits skip, for example from 0x17 to 0x1d. As a worked number,
 * 0x7f030017 is 0x7f030000 (2130903040) plus 23, which gives 2130903063. These are compile-time
 * constant ints, so the Java compiler copies each value into the classes that use it. A changed
 * number here only reaches those classes once they are recompiled.
 */
public final class LayoutResourceIds{

        /** abc_action_bar_title_item {@value} */
        static public final int  abc_action_bar_title_item  = 0x7f030000;
        /** abc_action_bar_up_container {@value} */
        static public final int  abc_action_bar_up_container  = 0x7f030001;
        /** abc_action_bar_view_list_nav_layout {@value} */
        static public final int  abc_action_bar_view_list_nav_layout  = 0x7f030002;
        /** abc_action_menu_item_layout {@value} */
        static public final int  abc_action_menu_item_layout  = 0x7f030003;
        /** abc_action_menu_layout {@value} */
        static public final int  abc_action_menu_layout  = 0x7f030004;
        /** abc_action_mode_bar {@value} */
        static public final int  abc_action_mode_bar  = 0x7f030005;
        /** abc_action_mode_close_item_material {@value} */
        static public final int  abc_action_mode_close_item_material  = 0x7f030006;
        /** abc_activity_chooser_view {@value} */
        static public final int  abc_activity_chooser_view  = 0x7f030007;
        /** abc_activity_chooser_view_include {@value} */
        static public final int  abc_activity_chooser_view_include  = 0x7f030008;
        /** abc_activity_chooser_view_list_item {@value} */
        static public final int  abc_activity_chooser_view_list_item  = 0x7f030009;
        /** abc_expanded_menu_layout {@value} */
        static public final int  abc_expanded_menu_layout  = 0x7f03000a;
        /** abc_list_menu_item_checkbox {@value} */
        static public final int  abc_list_menu_item_checkbox  = 0x7f03000b;
        /** abc_list_menu_item_icon {@value} */
        static public final int  abc_list_menu_item_icon  = 0x7f03000c;
        /** abc_list_menu_item_layout {@value} */
        static public final int  abc_list_menu_item_layout  = 0x7f03000d;
        /** abc_list_menu_item_radio {@value} */
        static public final int  abc_list_menu_item_radio  = 0x7f03000e;
        /** abc_popup_menu_item_layout {@value} */
        static public final int  abc_popup_menu_item_layout  = 0x7f03000f;
        /** abc_screen_content_include {@value} */
        static public final int  abc_screen_content_include  = 0x7f030010;
        /** abc_screen_simple {@value} */
        static public final int  abc_screen_simple  = 0x7f030011;
        /** abc_screen_simple_overlay_action_mode {@value} */
        static public final int  abc_screen_simple_overlay_action_mode  = 0x7f030012;
        /** abc_screen_toolbar {@value} */
        static public final int  abc_screen_toolbar  = 0x7f030013;
        /** abc_search_dropdown_item_icons_2line {@value} */
        static public final int  abc_search_dropdown_item_icons_2line  = 0x7f030014;
        /** abc_search_view {@value} */
        static public final int  abc_search_view  = 0x7f030015;
        /** abc_simple_dropdown_hint {@value} */
        static public final int  abc_simple_dropdown_hint  = 0x7f030016;
        /** activity_drawer {@value} */
        static public final int  activity_drawer  = 0x7f030017;

        /** app_tutorial {@value} */
        static public final int  app_tutorial  = 0x7f03001d;
        /** calling {@value} */
        static public final int  calling  = 0x7f030022;
        /** child_fragment {@value} */
        static public final int  child_fragment  = 0x7f030024;
        /** customalert {@value} */
        static public final int  customalert  = 0x7f03002a;
        /** customtabview {@value} */
        static public final int  customtabview  = 0x7f03002b;
        /** default_progress {@value} */
        static public final int  default_progress  = 0x7f03002c;
        /** endcallscreen {@value} */
        static public final int  endcallscreen  = 0x7f03002f;
        /** fragment_navigation_drawer {@value} */
        static public final int  fragment_navigation_drawer  = 0x7f030033;
        /** gsltoolbar {@value} */
        static public final int  gsltoolbar  = 0x7f030036;
        /** incomingslider {@value} */
        static public final int  incomingslider  = 0x7f030038;
        /** incomingtestdetails {@value} */
        static public final int  incomingtestdetails  = 0x7f030039;
        /** support_simple_spinner_dropdown_item {@value} */
        static public final int  support_simple_spinner_dropdown_item  = 0x7f030047;
        /** test {@value} */
        static public final int  test  = 0x7f030048;
        /** testtab {@value} */
        static public final int  testtab  = 0x7f030049;

}
