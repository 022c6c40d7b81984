/*
 * Runs the VPN connection as an Android VpnService. On creation it binds VpnStateService. Each
 * start command, or a revoke, then launches a worker thread that waits for that binding to finish.
 * The worker either initiates the connection through CharonDaemon with the configured gateway and
 * certificates, or reports the tunnel going down. The stateService field is shared between the
 * binding callback and the workers, and it is guarded by lock.
 */
package com.fenbevia.vpn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.imc.ComplianceStatus;

import java.security.cert.X509Certificate;

/**
 * The VPN service. It brings the tunnel up from VpnConfig through the IKE daemon and reports each
 * state and error through VpnStateService. An intent with DISCONNECT_ACTION takes it down.
 */
public class CharonVpnService extends VpnService {
  static final String DISCONNECT_ACTION = "com.fenbevia.vpn.CharonVpnService.DISCONNECT";
  /**
   * Monitor that guards stateService; workers block on it in awaitStateService until the binding
   * callback stores the service.
   */
  private final Object lock = new Object();
  private VpnStateService stateService;

  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      synchronized (lock) {
        // Binding is asynchronous, so a worker may already be waiting; notifyAll wakes every
        // worker blocked in awaitStateService, not just one.
        stateService = ((VpnBinder) binder).service;
        lock.notifyAll();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    bindService(new Intent(this, VpnStateService.class), connection, BIND_AUTO_CREATE);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A disconnect intent takes priority. Otherwise a connect happens only if
    // setUserRequested(true) was called since the last start, because takeUserRequest clears the
    // flag; a repeated start without a new request does nothing.
    if (intent != null && DISCONNECT_ACTION.equals(intent.getAction())) {
      startWorker(false);
    } else if (VpnStateService.takeUserRequest()) {
      startWorker(true);
    }
    return START_NOT_STICKY;
  }

  @Override
  public void onRevoke() {
    // Consent is marked as revoked before the worker reports DISABLED, so the controller already
    // sees needsUserConsent() as true when it syncs.
    VpnStateService.revokeConsent();
    startWorker(false);
  }

  @Override
  public void onDestroy() {
    unbindService(connection);
    super.onDestroy();
  }

  private void startWorker(final boolean connect) {
    // Config values are read on the calling thread before the worker starts, so this attempt keeps
    // the references it had at this moment.
    final String gateway = VpnConfig.remoteAddress;
    final X509Certificate clientCertificate = VpnConfig.clientCertificate;
    final X509Certificate caCertificate = VpnConfig.serverCertificate;
    new Thread(new Runnable() {
      @Override
      public void run() {
        VpnStateService state = awaitStateService();
        if (connect) {
          // Compliance and error are reset before CONNECTING. The setters post to the main looper
          // in call order, so the controller never sees the new state next to an error from an
          // earlier attempt.
          state.setComplianceStatus(ComplianceStatus.UNKNOWN);
          state.setError(VpnError.NO_ERROR);
          state.setState(VpnState.CONNECTING);
          VpnError error = CharonDaemon.initiate(gateway, clientCertificate, caCertificate);
          if (error == VpnError.NO_ERROR) {
            state.setState(VpnState.CONNECTED);
          } else {
            state.setError(error);
            state.setState(VpnState.COULDNOTCONNECT);
          }
        } else {
          // Both states are posted in order. Each one changes the state, so the controller syncs
          // once for DISCONNECTING and once for DISABLED, unless the state was already
          // DISCONNECTING.
          state.setState(VpnState.DISCONNECTING);
          state.setState(VpnState.DISABLED);
        }
      }
    }).start();
  }

  private VpnStateService awaitStateService() {
    synchronized (lock) {
      // The loop re-checks the field after every wakeup. wait releases lock, so onServiceConnected
      // can enter and set stateService meanwhile.
      while (stateService == null) {
        try {
          lock.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          return null;
        }
      }
      return stateService;
    }
  }
}
