/*
 * Shows a single support-check message from the fragment_support_check layout in the bold font.
 * Like the country page, it turns off the action bar's up arrow when the view is built and treats
 * a home item as a back press. The lifecycle overrides only forward to the superclass, and the
 * fragment holds no state beyond its view references.
 */
package com.fenbevia.vpndefender.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.VpnDefenderApplication;

/**
 * Single page view fragment.
 * 
 * 
 */
public final class SupportCheckFragment extends Fragment {
	/**
	 * Root os page view.
	 */
	private View rootView;

	/**
	 * Description area.
	 */
	private TextView supportText;

	/**
	 * Constructor.
	 */
	public SupportCheckFragment() {
	}

	

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_support_check, container, false);
		// loading views
		this.supportText = (TextView) rootView.findViewById(R.id.tv_support_check);
		View progressBar = rootView.findViewById(R.id.progress_circular);
		this.getActivity().getApplicationContext();
		// The second argument is passed as true to the application's bold-font helper.
		VpnDefenderApplication.applyBoldFont(supportText, true);
		setHasOptionsMenu(false);
		// This call needs the hosting activity to have a platform action bar.
		this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Home behaves like the back key and returns true to consume the item. Other ids return
		// false so other handlers can still see them.
		case android.R.id.home:
			this.getActivity().onBackPressed();
			return true;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onResume() {
		super.onResume();
	}

	

}
