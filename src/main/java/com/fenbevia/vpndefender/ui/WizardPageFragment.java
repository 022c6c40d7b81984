/*
 * Drives a three-page setup wizard, with pages 0, 1 and 2 all built from one layout and told apart
 * by the page number in the arguments. Page 0 shows welcome text. Page 1 shows a spinner and
 * fetches the privacy document and then the terms document through DocumentFetchTask and
 * LoadTermsCallback. That callback writes privacyText and termsText, hands both texts to
 * MainActivity and advances to page 2. Page 2 is the legal opt-in: clickable terms and privacy
 * spans, plus a checkbox that must be ticked before Next works. The package-private fields page,
 * progressBar, privacyText and termsText are shared with those callback classes.
 */
package com.fenbevia.vpndefender.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.VpnDefenderApplication;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.AdxTracker;
import com.fenbevia.vpndefender.logic.WizardPrefs;

/**
 * Single page view fragment.
 * 
 * 
 */
public final class WizardPageFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Page parameter key in bundle object.
	 */
	private static final String PAGE_KEY = "param1";
	/**
	 * Page number.
	 */
	int page;
	/**
	 * Root os page view.
	 */
	private View rootView;
	/**
	 * TextView for title.
	 */
	private TextView titleView;
	/**
	 * Description area.
	 */
	private TextView descriptionView;
	/**
	 * Description area.
	 */
	private TextView descriptionBView;
	/**
	 * Next button.
	 */
	private Button nextButton;
	/**
	 * legal check box.
	 */
	private CheckBox legalCheckBox;

	/**
	 * Assets area.
	 */
	private ImageView assetsView;

	/**
	 * Terms/Privacy loader progress bar.
	 */
	ProgressBar progressBar;
	/**
	 * Page text loaded in step 0 (privacy policy page).
	 */
	String privacyText;
	/**
	 * Page text loaded in step 1 (terms of use page).
	 */
	String termsText;
	/**
	 * TextView for Error Messages.
	 */
	private TextView messageView;

	/**
	 * Creates fragment instance.
	 * 
	 * @param page
	 *            Wizard page.
	 * @return Fragment instance.
	 */
	public static WizardPageFragment newInstance(int page) {
		// The page goes into the arguments bundle rather than a field, so onCreate can read it
		// back when the framework recreates the fragment.
		WizardPageFragment fragment = new WizardPageFragment();
		Bundle args = new Bundle();
		args.putInt(PAGE_KEY, page);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Constructor.
	 */
	public WizardPageFragment() {
	}

	/**
	 * Show full-screen progress while loading URL(s)..
	 */
	final void showLoading() {
		// Loading always restarts at step 0. LoadTermsCallback starts step 1 only after step 0
		// succeeds, so a retry downloads both documents again.
		this.progressBar.setVisibility(View.VISIBLE);
		loadTerms(0);
	}

	/**
	 * 
	 * Load Terms/Privacy HTML with progress.
	 * 
	 * @param step
	 *            Loading Step: 0 - load privacy policy; 1 - load terms of use;
	 *            other values load nothing.
	 */
	final void loadTerms(final int step) {
		// The callback is given the same task, so on success it reads that task's body. For a step
		// other than 0 or 1, the task requests no URL.
		DocumentFetchTask task = new DocumentFetchTask(step);
		task.execute(new LoadTermsCallback(this, step, task));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// nextButton is assigned in onCreateView only for pages 0 to 2, so the page must be one of
		// those by this point.
		this.nextButton.setOnClickListener(this);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.next_btn:

			// Page 2 is the last page. Next marks the wizard completed, turns on home-up and calls
			// showSection(11). Earlier pages move to page + 1.
			if (page == 2) {
				WizardPrefs.setWizardCompleted(true);
				MainActivity act = (MainActivity) getActivity();
				act.setHomeUp(true);
				act.showSection(11);

			} else {
				MainActivity mainActivity = (MainActivity) this.getActivity();
				mainActivity.showFragment(page + 1);
			}
			break;
		// The checkbox gates Next. Checked hides the message and restores full opacity and clicks.
		// Unchecked shows the message, dims Next to 0.5 and blocks clicks. onResume applies the
		// same rule again.
		case R.id.cb_legal:
			if (legalCheckBox.isChecked()) {
				messageView.setVisibility(View.GONE);
				nextButton.setAlpha(1.0f);
				nextButton.setClickable(true);
			} else {
				messageView.setVisibility(View.VISIBLE);
				nextButton.setAlpha(0.5f);
				nextButton.setClickable(false);
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, page keeps its default of 0. The TP_Optin event fires on every
		// creation of a page-2 fragment, recreations included.
		if (getArguments() != null) {
			page = getArguments().getInt(PAGE_KEY);
			if (page == 2) {
				AdxTracker.getInstance().trackCustomEvent("TP_Optin", true);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only pages 0 to 2 inflate a layout. The code after the switch dereferences these views,
		// so it relies on that range.
		switch (page) {
		case 0:
		case 1:
		case 2:
			rootView = inflater.inflate(R.layout.fragment_welcome, container,
					false);
			View wrapperView = rootView.findViewById(R.id.welcome_wrapper);
			// loading views
			this.titleView = (TextView) rootView
					.findViewById(R.id.welcome_title);
			this.descriptionView = (TextView) rootView
					.findViewById(R.id.welcome_description);
			this.descriptionBView = (TextView) rootView
					.findViewById(R.id.welcome_description_b);
			this.assetsView = (ImageView) rootView
					.findViewById(R.id.welcome_assets);

			// loading message view
			this.messageView = (TextView) rootView
					.findViewById(R.id.welcome_message);
			this.progressBar = (ProgressBar) rootView
					.findViewById(R.id.progress_circular);
			this.legalCheckBox = (CheckBox) rootView.findViewById(R.id.cb_legal);
			this.nextButton = (Button) rootView.findViewById(R.id.next_btn);

			page = getArguments().getInt(PAGE_KEY);

			break;

		default:
			break;

		}

		// Page 2 starts with Next dimmed and unclickable until the checkbox is ticked. Page 1
		// hides the title and Next and shows the spinner, because LoadTermsCallback advances the
		// wizard on its own. Page 0 enables Next and shows the image.
		if (page == 2) {
			this.progressBar.setVisibility(View.GONE);
			this.titleView.setVisibility(View.VISIBLE);
			this.nextButton.setVisibility(View.VISIBLE);
			this.nextButton.setAlpha(0.5f);
			this.nextButton.setClickable(false);
			this.legalCheckBox.setVisibility(View.VISIBLE);
			this.legalCheckBox.setOnClickListener(this);
		} else if (page == 1) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.titleView.setVisibility(View.GONE);
			this.nextButton.setVisibility(View.GONE);

		} else {
			this.nextButton.setAlpha(1.0f);
			this.nextButton.setClickable(true);
			this.assetsView.setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onResume() {
		// Disable Navigation icon
		super.onResume();
		// The up and home buttons are turned off on every resume, so the action bar gives no way
		// back out of the wizard.
		this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		this.getActivity().getActionBar().setHomeButtonEnabled(false);
		// The checkbox state is reapplied because a restored view can come back already checked,
		// and Next must match it.
		if (page == 2) {
			if (this.legalCheckBox.isChecked()) {
				this.messageView.setVisibility(View.GONE);
				this.nextButton.setAlpha(1.0f);
				this.nextButton.setClickable(true);
			} else {
				this.messageView.setVisibility(View.VISIBLE);
				this.nextButton.setAlpha(.5f);
				this.nextButton.setClickable(false);
			}

		}

		switch (page) {
		case 0:
			// setting title of welcome page
			this.titleView.setText(getResources().getString(
					R.string.wizard_welcome_title));
			this.descriptionView.setText(getResources().getString(
					R.string.wizard_welcome_descriptiona));

			// Density 1.0 is the baseline (mdpi) screen density. On such screens the welcome image
			// is hidden.
			if (getResources().getDisplayMetrics().density == 1.0) {
				this.assetsView.setVisibility(View.GONE);
			}
			this.descriptionBView.setText(getResources().getString(
					R.string.wizard_welcome_descriptionb));
			break;
		case 2:
			String res;
			res = getResources().getString(R.string.wizard_legal_description);
			final int termsBegin = res.indexOf(getResources().getString(
					R.string.wizard_legal_terms));

			final int termsEnd = termsBegin
					+ getResources().getString(R.string.wizard_legal_terms)
							.length();
			final int privacyBegin = res.indexOf(getResources().getString(
					R.string.wizard_legal_privacy));
			final int privacyEnd = privacyBegin
					+ getResources().getString(R.string.wizard_legal_privacy)
							.length();

			// Without LinkMovementMethod, taps on the TextView are not dispatched to the
			// ClickableSpans.
			this.descriptionView.setMovementMethod(LinkMovementMethod
					.getInstance());
			// The SPANNABLE buffer type makes getText return a Spannable, so the two casts below
			// succeed. Both variables refer to the same text object.
			this.descriptionView.setText(res, TextView.BufferType.SPANNABLE);
			Spannable termsSpan = (Spannable) this.descriptionView.getText();
			Spannable privacySpan = (Spannable) this.descriptionView.getText();
			TermsSpan terms = new TermsSpan(this);
			PrivacySpan privacy = new PrivacySpan(this);
			// With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a link is not included in
			// the span.
			termsSpan.setSpan(terms, termsBegin, termsEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			privacySpan.setSpan(privacy, privacyBegin, privacyEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			this.descriptionView.setLinkTextColor(Color.parseColor("#ffffff"));
			this.titleView.setText(getResources().getString(
					R.string.wizard_legal_title));
			this.legalCheckBox.setText(getResources().getString(
					R.string.wizard_legal_checkbox));
			this.messageView.setText(getResources().getString(
					R.string.wizard_legal_message));
			break;

		default:
			break;
		}

		// Fonts are applied to all six views on every resume. Those views exist only for pages 0
		// to 2.
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.titleView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.legalCheckBox);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.descriptionView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.descriptionBView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.messageView);
		this.getActivity().getApplicationContext();
		VpnDefenderApplication.applyLightFont(this.nextButton);

	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Page 1 fetches only when a text is missing. LoadTermsCallback.onFailure clears both
		// texts, so the next view of page 1 fetches again, while a fragment instance that still
		// holds both texts does not.
		if (this.page == 1) {
			if ((this.privacyText == null) || (this.termsText == null)) {
				showLoading();
			}
		}
	}
}
