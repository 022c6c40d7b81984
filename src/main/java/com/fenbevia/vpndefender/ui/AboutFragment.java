/*
 * Settings screen with three checkboxes. The status and push notification boxes read and write
 * their local settings directly. The data deletion box follows the server: its state is requested
 * through VpnStatusListener each time the view is built. A change is sent through
 * VpnConfig.changeDataStatus while the progress bar shows, and checking the box first asks for
 * confirmation. The action bar's home button goes back.
 */
package com.fenbevia.vpndefender.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.logic.ParseManager;

/**
 * Settings screen: personal data deletion, status notifications and push notifications.
 */
public final class AboutFragment extends Fragment implements View.OnClickListener {
	/**
	 * Personal data deletion state; hidden until the server's state is known.
	 */
	CheckBox deleteCheckBox;
	/**
	 * Shown while the personal data state is loading or changing.
	 */
	ProgressBar progressBar;
	private CheckBox statusCheckBox;
	private CheckBox pushCheckBox;

	/**
	 * Sends the change of the personal data state to the server.
	 */
	final void changeDataStatus() {
		this.progressBar.setVisibility(View.VISIBLE);
		// The progress bar is made visible before the request is sent. VpnStatusRefreshTask
		// receives this fragment for the result.
		VpnConfig.changeDataStatus(new VpnStatusRefreshTask(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The up arrow shown here is handled in onOptionsItemSelected below.
		this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		this.deleteCheckBox = (CheckBox) rootView.findViewById(R.id.cb_delete_data);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_circular);
		this.statusCheckBox = (CheckBox) rootView.findViewById(R.id.cb_status_notifications);
		this.pushCheckBox = (CheckBox) rootView.findViewById(R.id.cb_push_notifications);
		// The initial states come from stored settings. setChecked does not fire the click
		// listener, so nothing is written back here.
		this.statusCheckBox.setChecked(VpnUtils.areNotificationsEnabled());
		this.pushCheckBox.setChecked(ParseManager.isNotificationsEnabled());
		this.deleteCheckBox.setOnClickListener(this);
		this.statusCheckBox.setOnClickListener(this);
		this.pushCheckBox.setOnClickListener(this);
		// The server's deletion state is asked for on every view creation, so it is refreshed each
		// time the screen is shown.
		VpnConfig.checkDataStatus(new VpnStatusListener(this));
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cb_delete_data:
			// By the time onClick runs the box has already toggled, so isChecked is the new value;
			// checked means the user asked for deletion.
			if (this.deleteCheckBox.isChecked()) {
				// Deleting needs confirmation; the checkbox is checked again only if it is given.
				this.deleteCheckBox.setChecked(false);
				// OK goes to EnableVpnClickListener and Cancel to NoOpClickListener, each given
				// this fragment.
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.settings_delete_title)
						.setMessage(R.string.settings_delete_message)
						.setPositiveButton(android.R.string.ok, new EnableVpnClickListener(this))
						.setNegativeButton(R.string.cancel, new NoOpClickListener(this))
						.create().show();
			} else {
				// Unchecking skips confirmation and sends the change at once.
				changeDataStatus();
			}
			break;
		case R.id.cb_status_notifications:
			// Stores the box's new value as the status notification setting.
			VpnUtils.setNotificationsEnabled(this.statusCheckBox.isChecked());
			break;
		case R.id.cb_push_notifications:
			ParseManager.setNotificationsEnabled(this.pushCheckBox.isChecked());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Settings is opened through MainActivity.showTab with addToBackStack, so going back
			// returns to the screen it was opened from.
			this.getActivity().onBackPressed();
			return true;
		default:
			break;
		}
		// Returning false leaves every other menu item to other handlers.
		return false;
	}
}
