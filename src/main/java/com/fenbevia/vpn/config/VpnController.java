package com.fenbevia.vpn.config;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.VpnService;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.VpnState;
import com.fenbevia.vpn.VpnStateService;
import com.fenbevia.vpn.receiver.BroadcastReceiver;
import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.ErrorType;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the VPN connection through its states and keeps the status
 * notification up to date.
 */
public final class VpnController {
	/**
	 * Singleton instance
	 */
	static VpnController INSTANCE;
	/**
	 * The state of the VPN connection.
	 */
	private ConnectionState state;
	/**
	 * The <code>NotificationManager</code> used to inform the user of 
	 * state changes.
	 */
	private NotificationManager notificationManager;
	/**
	 * The <code>VpnStateService</code> this controller works with.
	 */
	VpnStateService service;
	/**
	 * The <code>Activity</code> used to start the VPN 
	 * connection.
	 */
	private Activity activity;
	/**
	 * Whether or not to call the <code>Activity.finish()</code> 
	 * method on activity result.
	 */
	private boolean finishActivityOnResult;
	/** 
	 * Set when VpnService.prepare() returned an {@link Intent} asking for
	 * user permission while no {@link Activity} was attached. The request
	 * is made once an Activity is set.
	 */
	private boolean pendingPrepare;
	/**
	 * Set when a disconnect was requested while a connection attempt
	 * was in progress. The connection is stopped once the current step
	 * completes.
	 */
	private boolean disconnectPending;
	/**
	 * Whether a failed request may be resolved by clearing the
	 * credentials and configuring again.
	 */
	boolean reconfigure;
	/**
	 * Used for backoff in retrying calls.
	 */
	int retryCount = 0;
	/**
	 * Used to retry calls.
	 */
	Runnable retryTask;
	/**
	 * The <code>Handler</code> for <code>retryTask</code>.
	 */
	final Handler handler = new Handler();
	/**
	 * Listeners notified of state changes and errors. When none is
	 * attached, errors are shown as notifications.
	 */
	private final List<ResultListener> listeners = new ArrayList<ResultListener>();

	static {
		Logger.trace();
		INSTANCE = new VpnController();
	}

	/**
	 * Constructs a <code>VpnController</code>.
	 */
	private VpnController () {
		Logger.trace();
		state = ConnectionState.IDLE;
	}

	public static VpnController getInstance() {
		return INSTANCE;
	}

	/**
	 * Loops so that a disconnect requested while connecting can run once CONNECTED is reached.
	 * Setting the current state again is a no-op and notifies nobody.
	 */
	void setState(ConnectionState newState) {
		while (state != newState) {
			Logger.debug();
			final ConnectionState oldState = state;
			// The state is assigned before listeners run, so getState() inside onComplete()
			// returns the new state.
			state = newState;
			if (state == ConnectionState.CONNECTED && !VpnUtils.isStarted()) {
				// The first successful connection was made in this application instance.
				VpnUtils.markStarted();
			}
			for (final ResultListener listener : listeners) {
				listener.onComplete();
			}
			updateNotification();

			// Reconnects only if the connection had been up or coming up and start() set the boot
			// flag. stop() and a refused consent clear the flag, so a requested shutdown never
			// reconnects.
			if (state == ConnectionState.IDLE) {
				if (VpnStateService.needsUserConsent()) {
					showError(new ErrorMessage(ErrorType.LOLLIPOP_USER_CONSENT));
				} else if (service.getState() != VpnState.COULDNOTCONNECT &&
						BroadcastReceiver.isBootStarted(service) &&
						(oldState == ConnectionState.CONNECTED ||
								oldState == ConnectionState.DISCONNECTING ||
								oldState == ConnectionState.CONNECTING)) {
					// The connection was lost while it should stay up, so connect again.
					start(false);
				}
			}
			// The disconnect flag is acted on here only after CONNECTED; in other states a task
			// callback handles it through consumeDisconnectRequest().
			if (state != ConnectionState.CONNECTED ||
					!disconnectPending) {
				break;
			}
			Logger.trace();
			disconnectPending = false;
			// With the state still CONNECTED, stop() asks the service to disconnect; the next pass
			// then moves to DISCONNECTING.
			stop();
			// Carry on with the disconnect that was requested while connecting.
			newState = ConnectionState.DISCONNECTING;
		}
	}

	static void setState(VpnController controller, ConnectionState newState) {
		controller.setState(newState);
	}

	/**
	 * Sets the pending retry; a retry that has started clears it with null.
	 */
	static void restoreCertificates(VpnController controller, Runnable task) {
		controller.retryTask = task;
	}

	/**
	 * Carries the connection on with the service check, the step that failed before a retry.
	 */
	static void continueEnabling(VpnController controller) {
		controller.setState(ConnectionState.CHECKING);
		VpnConfig.checkService(new ServiceCheckCallback(controller));
	}

	void showError(ErrorMessage errorMessage) {
		// Errors become a notification only when no listener is attached; otherwise only the
		// listeners see them.
		if (listeners.size() == 0) {
			final String message = errorMessage.getMessage();
			final String actionBarText = errorMessage.getActionText();
			final long when = System.currentTimeMillis();
			final Intent intent = new Intent(service, VpnHost.notificationActivity);
			final PendingIntent pendingIntent = PendingIntent.getActivity(service, 28465139, intent, 0);
			final Notification notification = new NotificationCompat.Builder(service)
					.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_white)
					.setTicker(message)
					.setWhen(when)
					.setAutoCancel(true)
					.setContentTitle(actionBarText)
					.setContentTitle(service.getResources().getString(R.string.app_name))
					.setContentText(message)
					.build();
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(28465139, notification);
		} else {
			for (final ResultListener listener : listeners) {
				listener.onError(errorMessage);
			}
		}
	}
	/**
	 * Every task callback calls this first, so a stop() made during a step takes effect when that
	 * step completes. Returns true if the callback must not continue.
	 */
	final boolean consumeDisconnectRequest() {
		if (disconnectPending) {
			Logger.trace();
			disconnectPending = false;
			disable();
			return true;
		}
		return false;
	}
	private void prepareVpn() {
		/*
		 * Prepare the VPN through the VpnService if user approval is needed
		 */
		setState(ConnectionState.PREPARING);
		Intent prepareIntent = null;
		try {
			// Returns null when consent was already given; that case goes on as an approved
			// request.
			prepareIntent = VpnService.prepare(service);
		} catch (final IllegalStateException e) {
			setState(ConnectionState.IDLE);
			showError(new ErrorMessage(ErrorType.NOT_SUPPORTED_DURING_LOCKDOWN));
			return;
		}
		if (prepareIntent != null) {
			// user approval required for VPN
			try {
				// Without an Activity the consent screen cannot be started; setActivity() calls
				// this method again.
				if (activity == null) {
					// VpnController.setActivity() will complete the task when the activity is ready.
					pendingPrepare = true;
				} else {
					activity.startActivityForResult(prepareIntent, 0);
				}
			} catch (final ActivityNotFoundException e1) {
				// No activity on this device handles the VPN consent request
				setState(ConnectionState.IDLE);
				showError(new ErrorMessage(ErrorType.VPN_NOT_SUPPORTED));
			}
		} else {
			// Request code 0 and RESULT_OK match what the consent screen reports on approval.
			onActivityResult(0, Activity.RESULT_OK);
		}
	}
	final void configure() {
		Logger.trace();
		if (state != ConnectionState.CONFIGURING) {
			setState(ConnectionState.CONFIGURING);
		}
		if (VpnConfig.isConfigured()) {
			reconfigure = true;
			// Starts the backoff over, so the first retry waits 2 seconds.
			retryCount = 0;
			enable();
		} else {
			VpnConfig.bindDevice(new ConfigureCallback (this));
		}
	}
	final void enable() {
		Logger.trace();
		setState(ConnectionState.ENABLING);
		// enable connection
		VpnConfig.setResumed(true, new EnableCallback(this));
	}
	final void disable() {
		Logger.trace();
		// With nothing enabled there is nothing to undo, so go straight to IDLE; otherwise wait
		// for IdleCallback.
		if (!VpnConfig.isEnabled()) {
			Logger.trace();
			setState(ConnectionState.IDLE);
		} else {
			Logger.trace();
			setState(ConnectionState.DISCONNECTING);
			// disable connection
			VpnConfig.setResumed(false, new IdleCallback(this));
		}
	}

	private void updateNotification() {
		// The CONNECTED case needs notificationManager, which is only set by syncWithService().
		if (!VpnUtils.areNotificationsEnabled()) {
			return;
		}
		switch (state) {
		case CONNECTED:
			// do not show a notification for the connected state
			notificationManager.cancelAll();
			break;
		default:
			final ConnectionState nState = state;
			final Bitmap icon = BitmapFactory.decodeResource(service.getResources(),
					R.drawable.ic_white);
			final NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(service)
					.setSmallIcon(R.drawable.key_stroke_light)
					.setLargeIcon(icon)
					.setContentTitle("VPN Defender");
			// Steps are ranked on a 0 to 50 scale, e.g. ENABLING is 30 of 50. IDLE is 0 and skips
			// the call below.
			int status = 0;
			String action;
			switch (nState) {
			case IDLE:
				action = service.getString(R.string.notification_idle_bar);
				status = 0;
				break;
			case PREPARING:
				action = service.getString(R.string.notification_preparing_bar);
				status = 10;
				break;
			case CONFIGURING:
				action = service.getString(R.string.notification_configuring_bar);
				status = 20;
				break;
			case DISCONNECTING:
				action = service.getString(R.string.notification_disconnecting_bar);
				status = 25;
				break;
			case ENABLING:
				action = service.getString(R.string.notification_enabling_bar);
				status = 30;
				break;
			case CHECKING:
				action = service.getString(R.string.notification_checking_bar);
				status = 40;
				break;
			case CONNECTING:
				action = service.getString(R.string.notification_connecting_bar);
				status = 45;
				break;
			case CONNECTED:
				action = service.getString(R.string.notification_connected_bar);
				status = 50;
				break;
			default:
				action = service.getString(R.string.notification_idle_bar);
				status = 0;
				break;
			}
			nBuilder.setContentText(action).setOngoing(true);
			if (status > 0) {
				nBuilder.setProgress(50, status, true);
			}
			final Intent nIntent = new Intent(service, VpnHost.notificationActivity);
			// Brings an existing instance of the activity to the top instead of stacking a new
			// one.
			nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code,
			// so the newest intent is the one used.
			nBuilder.setContentIntent(PendingIntent.getActivity(service, 91824365, nIntent, PendingIntent.FLAG_CANCEL_CURRENT));
			final Notification n = nBuilder.build();
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(91824365, n);
			break;
		}
	}
	/**
	 * Handles the result of the VPN consent request.
	 * @param requestCode
	 * @param resultCode
	 */
	public final void onActivityResult(int requestCode, int resultCode) {
		Logger.trace();
		// A stop() made while the consent screen was open wins over its result.
		if (consumeDisconnectRequest()) {
			finishActivityOnResult = false;
		} else {
			switch (requestCode) {
			case 0:
				// Finishes the Activity only when start(true) asked for it and the Activity's
				// class matches VpnHost.finishingActivity.
				if (finishActivityOnResult) {
					if (activity != null) {
						final Class<?> clazz = activity.getClass();
						if (clazz.equals(VpnHost.finishingActivity)) {
							activity.finish();
						}
					}
				}
				if (resultCode == Activity.RESULT_OK) {
					/*
					 * OKAY to configure.
					 */
					Logger.trace();
					setState(ConnectionState.CONFIGURING);
					VpnConfig.initialize(new ConsentCallback (this));
				} else {
					setState(ConnectionState.IDLE);
					// consent was not given
					BroadcastReceiver.setBootStarted(service, false);
				}
				break;
			}
			// Reset on every result, including unknown request codes.
			finishActivityOnResult = false;
		}
	}

	public final void setActivity(Activity activity,
			Activity pending) {
		// A null Activity only detaches if the current Activity is the one given as pending, so a
		// leaving Activity cannot detach a newer one.
		if (activity != null || this.activity == pending) {
			this.activity = activity;
			if (pendingPrepare) {
				pendingPrepare = false;
				prepareVpn();
			}
		}
	}

	public final void setService(VpnStateService service) {
		this.service = service;
		// Needs a non-null service.
		updateNotification();
	}

	public final void addListener(ResultListener listener) {
		listeners.add(listener);
	}
	/**
	 * Starts a connection attempt when the connection is idle.
	 * @param finishActivityOnResult
	 */
	public final void start(boolean finishActivityOnResult) {
		Logger.trace();
		// The boot flag is set even when an attempt is already running.
		BroadcastReceiver.setBootStarted(service, true);
		if (state != ConnectionState.IDLE) {
			/*
			 * At this point the connection is in progress.
			 */
			return;
		}
		this.finishActivityOnResult = finishActivityOnResult;
		reconfigure = false;
		// Clears a stale disconnect request so it cannot cancel this new attempt.
		disconnectPending = false;
		prepareVpn();
	}
	/**
	 * The public method to disable and discontinue the VPN connection.
	 */
	public final void stop() {
		Logger.trace();
		// Cleared first, so reaching IDLE later does not reconnect.
		BroadcastReceiver.setBootStarted(service, false);
		if (state == ConnectionState.CONNECTED) {
			service.disconnect();
		} else if ((state == ConnectionState.CHECKING ||
				state == ConnectionState.ENABLING) &&
				retryTask != null) {
			// A retry is waiting, so nothing is in flight; cancel it and disable at once.
			handler.removeCallbacks(retryTask);
			retryTask = null;
			disable();
		} else if (state != ConnectionState.DISCONNECTING) {
			setState(ConnectionState.DISCONNECTING);
			// A step is in flight; its callback will see this flag and disable.
			disconnectPending = true;
		} else {
			Logger.trace();
		}
	}

	public final void removeListener(ResultListener listener) {
		listeners.remove(listener);
	}

	public final void syncWithService() {
		Logger.debug();
		// Must run before a CONNECTED state reaches updateNotification().
		notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		switch (service.getState()) {
		case CONNECTING:
			setState(ConnectionState.CONNECTING);
			break;
		case CONNECTED:
			setState(ConnectionState.CONNECTED);
			break;
		case DISCONNECTING:
			setState(ConnectionState.DISCONNECTING);
			break;
		case COULDNOTCONNECT:
			disable();
			showError(new ErrorMessage(ErrorType.SERVICE_CHECK_FAILED));
			break;
		case DISABLED:
			// While a step is in flight its callback will move the state on, so it is left as it
			// is.
			if (state == ConnectionState.PREPARING ||
			state == ConnectionState.CONFIGURING ||
			state == ConnectionState.ENABLING ||
			state == ConnectionState.CHECKING ||
			state == ConnectionState.DISCONNECTING) {
				if (state == ConnectionState.DISCONNECTING) {
					// finish the disconnect that is in progress
					disable();
				}
			} else {
				setState(ConnectionState.IDLE);
			}
			break;
		default:
			break;
		}
	}

	public final ConnectionState getState() {
		return state;
	}
}
