/*
 * Main VPN screen, with a connect button, a share button, a spinner, a tinted logo and a status
 * label that mirror the state of the shared VpnController. The fragment registers as a controller
 * listener for the life of its view. onComplete and onError may arrive off the UI thread, so they
 * post VpnRefreshRunnable or VpnNotifyRunnable through the activity; these call refreshViews,
 * getStatusText or the error dialog. onResume also refreshes the views, runs an hourly version
 * check, and may start the VPN when MainActivity's home-up flag is set.
 */
package com.fenbevia.vpndefender.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.ResultListener;
import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.VpnDefenderApplication;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.AdxTracker;

public final class VpnFragment
extends Fragment
implements View.OnClickListener,
ResultListener {
    private View rootView;
    private Button connectButton;
    private Button shareButton;
    private ProgressBar spinner;
    private ImageView logoImage;
    private ImageView logoMaskImage;
    TextView stateLabel;
    private TextView stateTagLabel;
    private RelativeLayout logoWrapper;
    /**
     * Last ProtectionState applied by setState. It starts null, so the first PROTECTED or
     * NOT_PROTECTED call leaves the spinner as laid out.
     */
    private ProtectionState state;

    /**
     * Picks the logo drawable (1 is red, 2 is green, any other value is white) and then replays
     * the fade-out animation on it. In this class only 0 and 2 are passed.
     */
    private void setLogoColor(int color) {
        int drawableId;
        switch (color) {
            case 1: {
                drawableId = R.drawable.vd_logo_red;
                break;
            }
            case 2: {
                drawableId = R.drawable.vd_logo_green;
                break;
            }
            default: {
                drawableId = R.drawable.vd_logo_white;
            }
        }
        this.logoImage.setImageResource(drawableId);
        Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.fadeout);
        this.logoImage.startAnimation(animation);
    }

    /**
     * Hides the spinner when moving from SPINNING to either protected state, shows it for
     * SPINNING, and always records the new state.
     */
    private void setState(ProtectionState protectionState) {
        switch (protectionState) {
            case PROTECTED: {
                if (this.state != ProtectionState.SPINNING) break;
                this.spinner.setVisibility(View.GONE);
                break;
            }
            case NOT_PROTECTED: {
                if (this.state != ProtectionState.SPINNING) break;
                this.spinner.setVisibility(View.GONE);
                break;
            }
            case SPINNING: {
                this.spinner.setVisibility(View.VISIBLE);
            }
        }
        this.state = protectionState;
    }

    /**
     * Syncs the button and spinner with the controller. The button label depends on
     * VpnUtils.isStarted, and the button is shown only in IDLE. CONNECTED hides both the button
     * and the spinner, and every other state except IDLE shows the spinner.
     */
    final void refreshViews() {
        if (VpnUtils.isStarted()) {
            this.connectButton.setText(this.getResources().getString(R.string.nav_resume));
        } else {
            this.connectButton.setText(this.getResources().getString(R.string.start_vpn));
        }
        switch (VpnController.getInstance().getState()) {
            case CONNECTED: {
                // CONNECTED hides the spinner directly without calling setState, so state keeps
                // its previous value, for example SPINNING after connecting.
                this.spinner.setVisibility(View.GONE);
                this.connectButton.setVisibility(View.GONE);
                break;
            }
            case IDLE: {
                this.setState(ProtectionState.NOT_PROTECTED);
                this.connectButton.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                this.setState(ProtectionState.SPINNING);
                this.spinner.setVisibility(View.VISIBLE);
                this.connectButton.setVisibility(View.GONE);
            }
        }
        // The cast and the drawer adapter refresh are wrapped in a try block, so a detached
        // fragment or a different host activity only causes a log entry.
        try {
            MainActivity mainActivity = (MainActivity) this.getActivity();
            mainActivity.drawerAdapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            Logger.logError();
        }
    }

    /**
     * Returns the label text for a state and, as a side effect, sets the logo colour and
     * opacities. It touches views, so it must run on the UI thread after onCreateView.
     */
    public final String getStatusText(ConnectionState connectionState) {
        String statusText;
        // Defaults for every state except IDLE: a faint mask and a fully opaque logo.
        this.logoMaskImage.setAlpha(0.2f);
        this.logoWrapper.setAlpha(1.0f);
        switch (connectionState) {
            case CONNECTED: {
                statusText = this.getResources().getString(R.string.notification_connected);
                this.setLogoColor(2);
                break;
            }
            case IDLE: {
                // IDLE dims the logo and shows the mask fully, then falls through to default for
                // the idle text and the white logo. Any state not listed here also gets the idle
                // text.
                this.logoMaskImage.setAlpha(1.0f);
                this.logoWrapper.setAlpha(0.4f);
            }
            default: {
                statusText = this.getResources().getString(R.string.notification_idle);
                this.setLogoColor(0);
                break;
            }
            case PREPARING: {
                statusText = this.getResources().getString(R.string.notification_preparing);
                this.setLogoColor(0);
                break;
            }
            case CONFIGURING: {
                statusText = this.getResources().getString(R.string.notification_configuring);
                this.setLogoColor(0);
                break;
            }
            case ENABLING: {
                statusText = this.getResources().getString(R.string.notification_enabling);
                this.setLogoColor(0);
                break;
            }
            case CHECKING: {
                statusText = this.getResources().getString(R.string.notification_checking);
                this.setLogoColor(0);
                break;
            }
            case CONNECTING: {
                statusText = this.getResources().getString(R.string.notification_connecting);
                this.setLogoColor(0);
                break;
            }
            case DISCONNECTING: {
                statusText = this.getResources().getString(R.string.notification_disconnecting);
                this.setLogoColor(0);
                break;
            }
        }
        return statusText;
    }

    @Override
    public final void onComplete() {
        try {
            // On reaching CONNECTED, records the connection with the tracker and calls
            // com.b.a.a_2.b before refreshing.
            if (VpnController.getInstance().getState() == ConnectionState.CONNECTED) {
                AdxTracker.getInstance().trackConnection();
                com.b.a.a_2.b(this.getActivity());
            }
            // Listener calls can come from another thread, so view updates are posted to the UI
            // thread. getActivity is null after detach, and the catch logs that case.
            this.getActivity().runOnUiThread(new VpnRefreshRunnable(this));
        } catch (Throwable throwable) {
            Logger.logError();
        }
    }

    @Override
    public final void onError(ErrorMessage errorMessage) {
        try {
            // Posted to the UI thread like onComplete, so the error dialog is built there.
            this.getActivity().runOnUiThread(new VpnNotifyRunnable(this, errorMessage));
        } catch (Throwable throwable) {
            Logger.logError();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click handling is wired here rather than in onCreateView; both buttons go to onClick.
        this.connectButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results during the controller's PREPARING state are handled. In any other state the
        // result is dropped, including the super call.
        if (VpnController.getInstance().getState() == ConnectionState.PREPARING) {
            super.onActivityResult(requestCode, resultCode, data);
            VpnController.getInstance().onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.protectedButton: {
                // Connect acts only in IDLE, and taps in other states are ignored; refreshViews
                // hides the button in those states anyway.
                switch (VpnController.getInstance().getState()) {
                    case IDLE: {
                        VpnController.getInstance().start(false);
                    }
                }
                break;
            }
            case R.id.shareButton: {
                // Opens the system chooser to share a plain-text subject and description.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share_subject));
                intent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_description));
                intent.setType("text/plain");
                this.startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.share_title)));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_vpndefender, container, false);
        this.connectButton = (Button) this.rootView.findViewById(R.id.protectedButton);
        this.shareButton = (Button) this.rootView.findViewById(R.id.shareButton);
        this.spinner = (ProgressBar) this.rootView.findViewById(R.id.progress_circular);
        this.logoImage = (ImageView) this.rootView.findViewById(R.id.background);
        this.logoMaskImage = (ImageView) this.rootView.findViewById(R.id.background_mask);
        this.stateLabel = (TextView) this.rootView.findViewById(R.id.tv_state_label);
        this.stateTagLabel = (TextView) this.rootView.findViewById(R.id.tv_state_label_tag);
        this.logoWrapper = (RelativeLayout) this.rootView.findViewById(R.id.rl_logo_wrapper);
        // Registered here and removed in onDestroyView, which ends each view this method makes.
        // Keep the two paired so the controller doesn't call a destroyed fragment.
        VpnController.getInstance().addListener(this);
        // Views are filled from the controller's current state at once, rather than waiting for a
        // listener call.
        this.refreshViews();
        this.stateLabel.setText(this.getStatusText(VpnController.getInstance().getState()));
        if (VpnController.getInstance().getState() == ConnectionState.CONNECTED) {
            com.b.a.a_2.b(this.getActivity());
        }
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyBoldFont(this.connectButton, true);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.shareButton);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.stateLabel);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyBoldFont(this.stateTagLabel, true);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // The listener is removed before super, so no controller callback reaches the fragment
        // while its view is torn down.
        VpnController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActivity().getActionBar().setHomeButtonEnabled(true);
        this.refreshViews();
        // Keeps the soft keyboard hidden on this screen.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Check for a newer version at most once an hour
        long elapsed = System.currentTimeMillis() - VpnUtils.getPreferences().getLong("versioncheck", 0L);
        // A missing key reads as 0, so the first resume always checks.
        if (elapsed > DateUtils.HOUR_IN_MILLIS) {
            // The time is stored before the request is made, so a failed check still waits an
            // hour. For example, a check 30 minutes ago gives 1,800,000 ms, which is below
            // 3,600,000, so it is skipped.
            VpnUtils.getPreferences().edit().putLong("versioncheck", System.currentTimeMillis()).commit();
            VpnConfig.uploadMetadata(new VersionCheckCallback(this));
        }
        // When MainActivity's isHomeUp flag is set, the flag is cleared and a VPN start is
        // requested, so each setting of the flag leads to one start.
        MainActivity mainActivity = (MainActivity) this.getActivity();
        if (mainActivity.isHomeUp()) {
            mainActivity.setHomeUp(false);
            VpnController.getInstance().start(false);
        }
    }
}
