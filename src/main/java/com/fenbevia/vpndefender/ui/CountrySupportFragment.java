/*
 * Builds a static support page from the fragment_country_support layout and gives its title,
 * description and close button the light font. The close button finishes the whole hosting
 * activity, not just this fragment. The action bar's up arrow is turned off when the view is
 * built, and a home item that still arrives is handled as a back press. No state is kept beyond
 * the view references taken in onCreateView.
 */
package com.fenbevia.vpndefender.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.VpnDefenderApplication;

/**
 * Single page view fragment.
 * 
 * 
 */
public final class CountrySupportFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Root os page view.
	 */
	private View rootView;
	/**
	 * ScrollView reference.
	 */
	private ScrollView scrollView;

	/**
	 * TextView for title.
	 */
	private TextView titleView;
	/**
	 * Description area.
	 */
	private TextView descriptionView;
	/**
	 * Close button.
	 */
	private Button closeButton;

	/**
	 * Constructor.
	 */
	public CountrySupportFragment() {
	}

	/**
	 * Views are told apart by id, and only the close button is handled. Finishing the activity
	 * ends every fragment it hosts, and any other id falls through without effect.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_close_support:
			this.getActivity().finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_country_support,
				container, false);
		// loading views
		this.scrollView = (ScrollView) rootView.findViewById(R.id.sv_scroll);
		this.titleView = (TextView) rootView.findViewById(R.id.support_title);
		this.descriptionView = (TextView) rootView
				.findViewById(R.id.support_description);
		this.closeButton = (Button) rootView
				.findViewById(R.id.btn_close_support);
		View progressBar = rootView.findViewById(R.id.progress_circular);
		// The fragment is its own listener, so this click goes to onClick above, where the view id
		// is checked.
		this.closeButton.setOnClickListener(this);

		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.titleView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.descriptionView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.closeButton);
		setHasOptionsMenu(false);
		// getActionBar() returns the platform action bar of the hosting activity, so this call
		// needs an activity that has one.
		this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

		this.scrollView.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up/home item is mapped to the back key. Returning true consumes the item, while
		// false for other ids lets other handlers see it.
		case android.R.id.home:
			this.getActivity().onBackPressed();
			return true;
		default:
			break;
		}

		return false;
	}
}
