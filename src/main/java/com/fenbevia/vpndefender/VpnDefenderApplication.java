/*
 * At process start, stores the application context and fills the static fields of VpnHost. It then
 * initializes the push and tracking helpers and binds VpnStateService so that the service is
 * created and registers itself with VpnController. It also offers static font helpers for text
 * views.
 */
package com.fenbevia.vpndefender;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.IBinder;
import android.widget.TextView;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.VpnStateService;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.AdxTracker;
import com.fenbevia.vpndefender.logic.ParseManager;

/**
 * Sets up what the rest of the app reads statically, and binds the VPN state service, which hands
 * itself to the VpnController as it is created.
 */
public final class VpnDefenderApplication extends Application {
  private static Context appContext;

  /**
   * Both callbacks are empty. The binding matters only because BIND_AUTO_CREATE creates the
   * service and keeps it running while it is bound.
   */
  private final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  };

  public static Context getAppContext() {
    return appContext;
  }

  public static void applyBoldFont(TextView view, boolean bold) {
    // Passing bold as false gives the normal weight of the same sans-serif family.
    view.setTypeface(Typeface.SANS_SERIF, bold ? Typeface.BOLD : Typeface.NORMAL);
  }

  public static void applyLightFont(TextView view) {
    view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    // VpnHost is filled before anything in the VPN package reads it; for example,
    // ProtoBufFactory.flush resolves its file under VpnHost.context.
    VpnHost.context = appContext;
    VpnHost.notificationActivity = MainActivity.class;
    VpnHost.finishingActivity = MainActivity.class;
    ParseManager.initialize(appContext);
    AdxTracker.getInstance().trackLaunchState();
    AdxTracker.getInstance().trackLaunch();
    // Binding comes last, after VpnHost is set, because the service's onCreate hands itself to
    // VpnController.
    bindService(new Intent(this, VpnStateService.class), connection, BIND_AUTO_CREATE);
  }
}
