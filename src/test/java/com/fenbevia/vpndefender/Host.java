package com.fenbevia.vpndefender;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.vpn.CharonVpnService;
import com.fenbevia.vpn.VpnStateService;
import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpndefender.activity.MainActivity;

import java.io.IOException;
import java.security.Security;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import standin.StandInServer;

/**
 * Plays Android's part for the app under Robolectric: points the app's server settings at the
 * stand-in server, creates the services that the app binds or starts, launches the launcher
 * activity and runs the main looper while background tasks work.
 */
public final class Host {
  public static StandInServer server;
  public static VpnStateService stateService;
  /** How the user answers the system's VPN consent screen. */
  public static int consentAnswer = Activity.RESULT_OK;
  private static ActivityController<MainActivity> activityController;
  private static MainActivity activity;
  private static ServiceController<CharonVpnService> charon;
  private static int startId;

  /** Starts the stand-in server once for this JVM; must run before the app reads its settings. */
  public static StandInServer startServer() throws IOException {
    if (server == null) {
      server = StandInServer.start(0);
      System.setProperty("vpn.api.url", server.url());
      System.setProperty("vpn.documents.url", server.url());
      System.setProperty("vpn.helpdesk.url", server.url());
    }
    return server;
  }

  /**
   * Creates the state service that the app binds, as Android does once the app has started. As on
   * a phone, PKCS#12 key stores are read by Bouncy Castle, which keeps the aliases' case.
   */
  public static void startServices() {
    Security.removeProvider("BC");
    Security.insertProviderAt(new BouncyCastleProvider(), 1);
    Application app = RuntimeEnvironment.getApplication();
    stateService = Robolectric.buildService(VpnStateService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class),
        stateService.onBind(null));
    charon = null;
  }

  /** Starts the services, then launches MainActivity as the launcher would. */
  public static ActivityController<MainActivity> launch() {
    startServices();
    activityController = Robolectric.buildActivity(MainActivity.class).setup();
    activity = activityController.get();
    return activityController;
  }

  /** Launches the app and waits until the given screen shows. */
  public static MainActivity launchTo(Class<?> screen) {
    MainActivity activity = launch().get();
    idleUntil(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container)));
    return activity;
  }

  /** The VPN service that the app started, once it has been started. */
  public static CharonVpnService charon() {
    return charon.get();
  }

  /** Closes the launched activity, as leaving the app does. */
  public static void close() {
    if (activity != null) {
      activityController.pause().stop().destroy();
      activity = null;
    }
  }

  /** Runs the main looper and the started services until the controller is in the state. */
  public static void idleUntil(ConnectionState state) {
    idleUntil(() -> VpnController.getInstance().getState() == state);
  }

  /** Runs the main looper and the started services until the condition holds. */
  public static void idleUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      runStartedServices();
      answerConsent();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static void answerConsent() {
    ShadowActivity.IntentForResult request = activity == null ? null
        : shadowOf(activity).getNextStartedActivityForResult();
    if (request != null) {
      shadowOf(activity).receiveResult(request.intent, consentAnswer, null);
      if (consentAnswer == Activity.RESULT_OK) {
        // Android keeps the consent, so it isn't asked for again.
        ShadowVpnService.setPrepareResult(null);
      }
    }
  }

  private static void runStartedServices() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      if (intent.getComponent().getClassName().equals(CharonVpnService.class.getName())) {
        if (charon == null) {
          charon = Robolectric.buildService(CharonVpnService.class, intent).create();
        }
        charon.get().onStartCommand(intent, 0, ++startId);
      }
    }
  }

  /** The texts of the visible text views below the view, in layout order. */
  public static void collectTexts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collectTexts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
