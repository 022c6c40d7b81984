package com.fenbevia.vpndefender.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.logic.WizardPrefs;
import com.fenbevia.vpndefender.ui.AboutFragment;
import com.fenbevia.vpndefender.ui.CountrySupportFragment;
import com.fenbevia.vpndefender.ui.FeedbackFragment;
import com.fenbevia.vpndefender.ui.HelpFragment;
import com.fenbevia.vpndefender.ui.SupportCheckFragment;
import com.fenbevia.vpndefender.ui.TabsFragment;
import com.fenbevia.vpndefender.ui.VpnFragment;
import com.fenbevia.vpndefender.ui.WizardPageFragment;

/**
 * The only activity: shows the sections and wizard pages in R.id.container, with a navigation
 * drawer on the VPN screen.
 */
public final class MainActivity extends FragmentActivity {
	/**
	 * Sections listed in the drawer, in order, and their labels. The pause/resume entry follows
	 * them.
	 */
	private static final int[] DRAWER_SECTIONS = { 11, 12, 13, 14, 15 };
	private static final int[] DRAWER_LABELS = { R.string.nav_vpn, R.string.nav_policy,
			R.string.nav_settings, R.string.nav_help, R.string.nav_feedback };

	/**
	 * Drawer entries; VpnFragment refreshes it on each state change.
	 */
	public BaseAdapter drawerAdapter;

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	/**
	 * Privacy policy (pp.html) and terms of use (tou.html) loaded by the wizard.
	 */
	private String privacyHtml;
	private String termsHtml;

	/**
	 * Set when the wizard finishes, so the VPN screen connects at once.
	 */
	private boolean homeUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.drawerList = (ListView) findViewById(R.id.drawer_list);
		this.drawerAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return DRAWER_SECTIONS.length + 1;
			}

			@Override
			public Object getItem(int position) {
				if (position < DRAWER_SECTIONS.length) {
					return getString(DRAWER_LABELS[position]);
				}
				return getString(VpnController.getInstance().getState() == ConnectionState.IDLE
						? R.string.nav_resume : R.string.nav_pause);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) convertView;
				if (view == null) {
					view = (TextView) getLayoutInflater().inflate(
							android.R.layout.simple_list_item_1, parent, false);
				}
				view.setText((String) getItem(position));
				return view;
			}
		};
		this.drawerList.setAdapter(this.drawerAdapter);
		this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(drawerList);
				if (position < DRAWER_SECTIONS.length) {
					showSection(DRAWER_SECTIONS[position]);
				} else if (VpnController.getInstance().getState() == ConnectionState.IDLE) {
					VpnController.getInstance().start(false);
				} else {
					VpnController.getInstance().stop();
				}
			}
		});

		if (savedInstanceState == null) {
			showSection(16);
			VpnConfig.checkEnabled(new TaskCallback() {
				@Override
				public void onSuccess() {
					if (!WizardPrefs.isWizardCompleted()) {
						showFragment(0);
					} else {
						showSection(11);
					}
				}

				@Override
				public void onFailure(Integer errorCode) {
					showSection(17);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		VpnController.getInstance().setActivity(this, null);
	}

	@Override
	protected void onPause() {
		VpnController.getInstance().setActivity(null, this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		VpnController.getInstance().onActivityResult(requestCode, resultCode);
	}

	/**
	 * On the VPN screen the home button opens and closes the drawer; elsewhere the fragments
	 * handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home
				&& getSupportFragmentManager().findFragmentById(R.id.container) instanceof VpnFragment) {
			if (this.drawerLayout.isDrawerOpen(this.drawerList)) {
				this.drawerLayout.closeDrawer(this.drawerList);
			} else {
				this.drawerLayout.openDrawer(this.drawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a section: 11 VPN, 12 policy tabs, 13 settings, 14 help, 15 feedback, 16 support
	 * check, 17 country support.
	 */
	public void showSection(int section) {
		showTab(section, 0);
	}

	/**
	 * Shows a section; for the policy tabs (12), opens the given tab: 0 privacy, 1 terms.
	 */
	public void showTab(int section, int tab) {
		Fragment fragment;
		switch (section) {
		case 11:
			fragment = new VpnFragment();
			break;
		case 12:
			fragment = new TabsFragment();
			Bundle args = new Bundle();
			args.putInt("tab", tab);
			fragment.setArguments(args);
			break;
		case 13:
			fragment = new AboutFragment();
			break;
		case 14:
			fragment = new HelpFragment();
			break;
		case 15:
			fragment = new FeedbackFragment();
			break;
		case 16:
			fragment = new SupportCheckFragment();
			break;
		case 17:
			fragment = new CountrySupportFragment();
			break;
		default:
			return;
		}
		if (section >= 12 && section <= 15) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
					.addToBackStack(null).commitAllowingStateLoss();
		} else {
			replaceContent(fragment, section == 11);
		}
	}

	/**
	 * Shows a wizard page: 0 welcome, 1 document loading, 2 legal consent.
	 */
	public void showFragment(int page) {
		replaceContent(WizardPageFragment.newInstance(page), false);
	}

	/**
	 * Replaces the content with an empty back stack; the drawer can be swiped open only from the
	 * VPN screen and the sections opened from it.
	 */
	private void replaceContent(Fragment fragment, boolean drawerEnabled) {
		FragmentManager manager = getSupportFragmentManager();
		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		manager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
		this.drawerLayout.setDrawerLockMode(drawerEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED
				: DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	/**
	 * Keeps the two documents loaded by the wizard.
	 */
	public void setPolicy(String privacyHtml, String termsHtml) {
		this.privacyHtml = privacyHtml;
		this.termsHtml = termsHtml;
	}

	public String getPrivacyHtml() {
		return this.privacyHtml;
	}

	public String getTermsHtml() {
		return this.termsHtml;
	}

	public boolean isHomeUp() {
		return this.homeUp;
	}

	public void setHomeUp(boolean homeUp) {
		this.homeUp = homeUp;
	}
}
