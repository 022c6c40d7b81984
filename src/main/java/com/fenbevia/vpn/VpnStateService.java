package com.fenbevia.vpn;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.imc.ComplianceStatus;
import com.fenbevia.vpn.imc.RemediationInstruction;
import com.fenbevia.vpn.stats.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the state of the VPN connection that CharonVpnService reports. Every change is made on the
 * main thread and, when it changed something, reaches VpnController.syncWithService().
 */
public class VpnStateService extends Service {
  private static boolean userRequested;
  private static boolean consentRevoked;
  private final VpnBinder binder = new VpnBinder(this);
  private final Handler handler = new Handler(Looper.getMainLooper());
  VpnState state = VpnState.DISABLED;
  VpnError error = VpnError.NO_ERROR;
  ComplianceStatus status = ComplianceStatus.UNKNOWN;
  final List<RemediationInstruction> instructions = new ArrayList<RemediationInstruction>();

  /**
   * Whether the system took the VPN consent back, so that the user has to give it again.
   */
  public static boolean needsUserConsent() {
    return consentRevoked;
  }

  /**
   * Set before CharonVpnService is started for a connection the user asked for; it clears a
   * revoked consent, since asking again gave it.
   */
  public static void setUserRequested(boolean requested) {
    userRequested = requested;
    if (requested) {
      consentRevoked = false;
    }
  }

  static boolean takeUserRequest() {
    boolean requested = userRequested;
    userRequested = false;
    return requested;
  }

  static void revokeConsent() {
    consentRevoked = true;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    VpnController.getInstance().setService(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public VpnState getState() {
    return state;
  }

  /**
   * Asks CharonVpnService to take the connection down.
   */
  public void disconnect() {
    startService(new Intent(this, CharonVpnService.class).setAction(CharonVpnService.DISCONNECT_ACTION));
  }

  void setState(final VpnState newState) {
    notifyChange(new Callable<Boolean>() {
      @Override
      public Boolean call() {
        boolean changed = state != newState;
        state = newState;
        return changed;
      }
    });
  }

  void setError(VpnError newError) {
    notifyChange(new SetErrorStateCallable(this, newError));
  }

  void setComplianceStatus(ComplianceStatus newStatus) {
    notifyChange(new SetConnectionStateCallable(this, newStatus));
  }

  private void notifyChange(final Callable<Boolean> change) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          if (change.call()) {
            VpnController.getInstance().syncWithService();
          }
        } catch (Exception e) {
          Logger.error();
        }
      }
    });
  }
}
