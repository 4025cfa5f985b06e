/*
 * Abstract tabbed activity with a navigation drawer. initLayout builds the toolbar, the message
 * bar, the view pager and the tab strip, while subclasses supply the pager adapter, the tab items
 * and the drawer container. Tab changes come from the pager listener or the ActionTabChange
 * broadcast and pass through selectTab and onTabChanged. onTabChanged refreshes the strip,
 * broadcasts the new and old tab and clears the visible fragment's child back stack. The last tab
 * is saved in GslHelper's preferences in onDestroy and restored in initTabs.
 */
package com.elravan.commonlib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TabbedDrawerActivity extends GenActivity implements NavigationDrawerCallbacks {

	public ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
	public GSLTabLayout tabLayout;
	public int currentTab = 0;
	public ViewPager viewPager;
	public Toolbar actionBar;
	public Toolbar messageBar;

	/**
	 * Order matters. The action bar must exist before initLocalAction looks up its button, and
	 * viewPager needs its adapter before initTabs hands it to the tab strip.
	 */
	public void initLayout() {
		setContentView(LayoutResourceIds.activity_drawer);
		initActionBar();
		initMessageBar();
		viewPager = (ViewPager) findViewById(IdRes.viewPager);
		// Keeps up to five pages on each side of the current one alive, so their fragments are not
		// recreated while swiping.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(createPagerAdapter());
		initTabs();
		initLocalAction();
	}

	private void initMessageBar() {
		messageBar = (Toolbar) findViewById(IdRes.gsl_message_bar);
	}


	public void initTabs() {
		try {
			// If the read throws, currentTab keeps its previous value, which is 0 on first use.
			currentTab = GslHelper.prefs.getInt("lasttab", 0);
		} catch (Exception e) {

		}
		tabLayout = (GSLTabLayout) findViewById(IdRes.sliding_tabs);
		tabLayout.setTitleColor(Color.WHITE);
		tabLayout.setFittingChildren(true);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(ColorRes.tabstrip_color));
		tabLayout.setCustomTabView(LayoutResourceIds.testtab, IdRes.tabtext, IdRes.tabimage);
		tabLayout.setTabPagerItemList(createTabItems());
		tabLayout.setTabType(TabType.ICON);
		tabLayout.setDividerColors(Color.parseColor("#000000"));
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new TabPageChangeListener(this));
		setBroadcastReceiver(getString(AppResourceIds.ActionTabChange));
		// Restores the saved tab. selectTab also schedules onTabChanged for 1.5 s later.
		selectTab(currentTab);
	}

	public void initLocalAction() {
		if (actionBar != null) {
			final ImageView contextImageButton = (ImageView) actionBar.findViewById(IdRes.imgLocalAction);
			// The button starts hidden. setLocalActionVisible shows it, and every page selection
			// hides it again.
			contextImageButton.setVisibility(View.GONE);
			contextImageButton.setOnClickListener(new MenuClickListener(this));
		}
	}

	public void sendCustomMenuBroadcast() {
		final Intent actionIntent = new Intent(getString(AppResourceIds.ActionCustomMenuPressed));
		// Receivers read the tab index from the "current" extra.
		actionIntent.putExtra("current", currentTab);
		sendBroadcast(actionIntent);
	}

	public void setLocalActionVisible(boolean visible) {
		if (actionBar != null) {
			ImageView contextImageButton = (ImageView) actionBar.findViewById(IdRes.imgLocalAction);
			contextImageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTabText(int tab, String text) {
		tabLayout.setTabTitle(tab, text);
	}

	public void selectTab(int number) {
		// The pager moves immediately, and the delayed onTabChanged follows.
		viewPager.setCurrentItem(number);
		scheduleTabChange(number);
	}

	/**
	 * onTabChanged(number) runs 1.5 s later on the UI thread.
	 */
	public void scheduleTabChange(int number) {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new TabSwitchTask(this, number), 1500L);
	}


	public void initActionBar() {
		actionBar = (Toolbar) findViewById(IdRes.gsl_action_bar);
		// The logo is set only when the AppIdentity integer resource equals 1.
		if (getResources().getInteger(IntegerRes.AppIdentity) == 1) {
			actionBar.setLogo(DrawableRes.logo);
		}
		actionBar.setTitle("");
		setSupportActionBar(actionBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setDrawerContainer(IdRes.fragment_drawer);
	}

	@Override
	public void onBackPressed() {
		// The first visible fragment whose child manager has a back stack gets popBackStack(), and the press
		// is consumed. Otherwise default back handling runs.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				FragmentManager manager = f.getChildFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					manager.popBackStack();
					return;
				}
			}
		}

		super.onBackPressed();
	}

	protected void onTabChanged(int index) {
		try {
			// Failures while refreshing are ignored, so the broadcast below is still sent.
			gph.refreshTabLayout(tabLayout);
		} catch (Exception e) {

		}

		final Intent actionIntent = new Intent(getString(AppResourceIds.ActionTabChangeNotice));
		actionIntent.putExtra("number", index);
		// oldtab is whatever currentTab holds at call time. Coming from the page listener that is
		// the previous tab; coming from the delayed task it may already equal index.
		actionIntent.putExtra("oldtab", currentTab);
		sendBroadcast(actionIntent);
		gph.log("broadcast sent", "REGDEBUG");

		// Unlike onBackPressed, this pops the entire child back stack of the first visible
		// fragment that has one, returning that fragment to its root child.
		try {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					FragmentManager manager = f.getChildFragmentManager();
					if (manager.getBackStackEntryCount() > 0) {
						manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						return;
					}
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void gslReqTimedOut(String requestId, HashMap<String, String> params) {
	}

	@Override
	public void gslBroadCastReceived(Intent intent) {

		String action = intent.getAction();

		if (action.equals(
				getString(AppResourceIds.ActionTabChange))) {
			// Without a "tab" extra the pager goes to tab 1, not tab 0.
			selectTab(intent.hasExtra("tab") ? intent.getExtras().getInt(
					"tab") : 1);
		}

	}

	@Override
	public void serviceConnected() {
		sendBroadcast(new Intent(getString(AppResourceIds.ActionServiceConnected)));

	}

	@Override
	protected void onDestroy() {
		// Committed so that the next initTabs can restore this tab from GslHelper.prefs.
		GslHelper.editor.putInt("lasttab", currentTab);
		GslHelper.editor.commit();
		super.onDestroy();
	}

	/**
	 * initActionBar calls this with IdRes.fragment_drawer.
	 */
	public abstract void setDrawerContainer(int containerId);

	/**
	 * initTabs passes the returned list to the tab strip.
	 */
	public abstract ArrayList<TabItem> createTabItems();

	/**
	 * initLayout sets this adapter on viewPager before the tabs are built.
	 */
	public abstract android.support.v4.app.FragmentPagerAdapter createPagerAdapter();


}
