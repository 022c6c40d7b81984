/*
 * Drives failures on the way to a connection through the VPN screen under Robolectric with Host
 * and the local server, whose fail switch makes a chosen endpoint answer with a given status.
 * Cases are a gateway name that does not resolve, a refused consent, system lockdown, empty and
 * 5xx answers, refused requests that trigger a new configuration fetch, a consent the system
 * revokes, and a failure with no screen listening. Each test launches and connects on its own. The
 * after-method pauses any connection still up, closes the activity and resets the server's
 * failures and gateway host, because the server is static and shared by every test.
 */
package com.fenbevia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.view.View;
import android.widget.ListView;

import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.receiver.BroadcastReceiver;
import com.fenbevia.vpndefender.Host;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.WizardPrefs;
import com.fenbevia.vpndefender.ui.VpnFragment;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Failures on the way to a connection: retried, reconfigured, shown in the error dialog, or as a
 * notification when no screen listens.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {
  private MainActivity activity;

  @BeforeClass
  public static void startServer() throws IOException {
    Host.startServer();
  }

  @After
  public void leave() {
    // Pauses only when a test launched the activity and left the controller outside IDLE; the
    // drawer's last entry is pause or resume.
    if (activity != null && VpnController.getInstance().getState() != ConnectionState.IDLE) {
      ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
      drawer.performItemClick(null, drawer.getCount() - 1, 0);
      Host.idleUntil(ConnectionState.IDLE);
    }
    Host.close();
    // Failures and the gateway host live on the shared static server, so they are reset here for
    // later tests.
    Host.server.clearFailures();
    Host.server.vpnHost = "localhost";
  }

  private void connectFromTheVpnScreen() {
    WizardPrefs.setWizardCompleted(true);
    activity = Host.launchTo(VpnFragment.class);
    activity.findViewById(R.id.protectedButton).performClick();
  }

  private long requests(String name) {
    return Host.server.requests().stream().filter(r -> r.contains(name)).count();
  }

  private AlertDialog errorDialog() {
    // Runs the looper and services until some alert dialog has been shown, then returns the latest
    // one.
    Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void aGatewayThatDoesNotResolveEndsInTheErrorDialogWhoseRetryConnects() {
    VpnConfig.clearCredentials();
    // The .invalid top-level domain is reserved and never resolves, so the lookup of this gateway
    // fails.
    Host.server.vpnHost = "gateway.invalid";
    WizardPrefs.setWizardCompleted(true);
    activity = Host.launchTo(VpnFragment.class);
    // A visit to another section and back leaves one VPN screen listening.
    ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
    // Position 2 opens another section; the wait checks only that the container no longer holds
    // the VPN screen.
    drawer.performItemClick(null, 2, 0);
    Host.idleUntil(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VpnFragment));
    activity.onBackPressed();
    Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VpnFragment);
    activity.findViewById(R.id.protectedButton).performClick();
    AlertDialog dialog = errorDialog();
    Host.idleUntil(ConnectionState.IDLE);
    // Exactly one dialog shown proves that only one VPN screen reacted to the error after the trip
    // through another section.
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    assertEquals(activity.getString(R.string.service_check_failed), shadowOf(dialog).getMessage().toString());
    assertEquals(activity.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    // The state service records the failure as LOOKUP_FAILED.
    assertEquals(VpnError.LOOKUP_FAILED, Host.stateService.error);

    VpnConfig.clearCredentials();
    Host.server.vpnHost = "localhost";
    // Once the server hands out a resolvable gateway again, the dialog's retry button must bring
    // the connection up.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.idleUntil(ConnectionState.CONNECTED);
  }

  @Test
  public void aRefusedConsentLeavesTheVpnOff() {
    // Android asks, and the user says no.
    ShadowVpnService.setPrepareResult(new Intent());
    // Host answers each consent request with this code. The finally block restores OK because
    // consentAnswer is a static that later tests share.
    Host.consentAnswer = Activity.RESULT_CANCELED;
    try {
      long binds = requests("device_bind");
      connectFromTheVpnScreen();
      // Right after the tap the controller waits in PREPARING, because Host answers the consent
      // request only inside idleUntil.
      assertEquals(ConnectionState.PREPARING, VpnController.getInstance().getState());
      Host.idleUntil(ConnectionState.IDLE);
      assertFalse(BroadcastReceiver.isBootStarted(activity));
      // A refused consent sends no device_bind request to the server.
      assertEquals(binds, requests("device_bind"));
    } finally {
      Host.consentAnswer = Activity.RESULT_OK;
    }
  }

  /** Android's VpnService while an always-on VPN in lockdown mode may be on. */
  @Implements(VpnService.class)
  public static class LockdownVpnService extends ShadowVpnService {
    /**
     * Static so a test can lift lockdown between the first tap and the retry. With this shadow
     * configured, Robolectric runs the static prepare here instead of the real one.
     */
    static boolean lockdown = true;

    @Implementation
    protected static Intent prepare(Context context) {
      if (lockdown) {
        // While lockdown is set, the connect path meets an IllegalStateException from prepare.
        throw new IllegalStateException("lockdown");
      }
      // A null result from prepare means no consent screen is needed, so the retry goes straight
      // on.
      return null;
    }
  }

  @Test
  @Config(shadows = LockdownVpnService.class)
  public void aVpnRefusedForLockdownShowsTheErrorAndARetryConnectsOnceItIsOff() {
    connectFromTheVpnScreen();
    AlertDialog dialog = errorDialog();
    assertEquals(activity.getString(R.string.vpn_not_supported_during_lockdown),
        shadowOf(dialog).getMessage().toString());
    assertEquals(ConnectionState.IDLE, VpnController.getInstance().getState());
    LockdownVpnService.lockdown = false;
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Host.idleUntil(ConnectionState.CONNECTED);
  }

  @Test
  public void aServiceCheckAndActionAnsweredWithNoContentConnect() {
    // Both endpoints answer 204 with no body, and the connection must still complete.
    Host.server.fail("service_check", 204, 0);
    Host.server.fail("action", 204, 0);
    connectFromTheVpnScreen();
    Host.idleUntil(ConnectionState.CONNECTED);
  }

  @Test
  public void noAnswerOr5xxIsRetriedWithBackoff() {
    // One 503 on each endpoint: each is then asked twice, once for the failed call and once for
    // the retry after backoff, which the deltas of two check.
    Host.server.fail("action", 503, 1);
    Host.server.fail("service_check", 503, 1);
    long actions = requests("action");
    long checks = requests("service_check");
    connectFromTheVpnScreen();
    Host.idleUntil(ConnectionState.CONNECTED);
    assertEquals(actions + 2, requests("action"));
    assertEquals(checks + 2, requests("service_check"));
  }

  @Test
  public void aRefusedRequestReconfiguresOnceThenShowsTheError() {
    // A single 403 on the action makes the app fetch the configuration once more and retry, so
    // get_config rises by one and the connect succeeds.
    Host.server.fail("action", 403, 1);
    long configs = requests("get_config");
    connectFromTheVpnScreen();
    Host.idleUntil(ConnectionState.CONNECTED);
    assertEquals(configs + 1, requests("get_config"));

    ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
    drawer.performItemClick(null, drawer.getCount() - 1, 0);
    Host.idleUntil(ConnectionState.IDLE);
    // With two refusals the retry after the new configuration is refused too. Only one more fetch
    // happens before the error dialog, so get_config ends at configs + 2 over the whole test.
    Host.server.fail("action", 403, 2);
    drawer.performItemClick(null, drawer.getCount() - 1, 0);
    assertEquals(activity.getString(R.string.service_check_failed),
        shadowOf(errorDialog()).getMessage().toString());
    Host.idleUntil(ConnectionState.IDLE);
    assertEquals(configs + 2, requests("get_config"));
  }

  @Test
  public void aConsentTheSystemTookBackIsAskedForAgainInsteadOfReconnecting() {
    connectFromTheVpnScreen();
    Host.idleUntil(ConnectionState.CONNECTED);
    // onRevoke is what Android calls when the VPN is taken away from the app. The dialog then
    // hides its retry button, the controller returns to IDLE and the state service reports that
    // consent must be asked for again.
    Host.charon().onRevoke();
    AlertDialog dialog = errorDialog();
    assertEquals(activity.getString(R.string.android_lollipop_vpn_bug_message),
        shadowOf(dialog).getMessage().toString());
    assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    Host.idleUntil(ConnectionState.IDLE);
    assertTrue(VpnStateService.needsUserConsent());
  }

  @Test
  public void withNoScreenListeningAFailureBecomesANotification() {
    // Only the services are created and no activity is launched, so no screen listens for the
    // error.
    Host.startServices();
    // The user gave the VPN consent before.
    ShadowVpnService.setPrepareResult(null);
    VpnConfig.clearCredentials();
    // Every configuration fetch is made to answer 500, while cleared credentials leave the boot
    // start needing a configuration.
    Host.server.fail("get_config", 500, 0);
    // With the boot-start flag set, the boot broadcast starts a connection.
    BroadcastReceiver.setBootStarted(RuntimeEnvironment.getApplication(), true);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    NotificationManager manager = (NotificationManager) Host.stateService.getSystemService(Context.NOTIFICATION_SERVICE);
    // Waits for the failure notification, then checks its text, that it carries a content intent,
    // and that the controller fell back to IDLE.
    Host.idleUntil(() -> shadowOf(manager).getNotification(28465139) != null);
    Notification notification = shadowOf(manager).getNotification(28465139);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_to_retrieve_vpn_configuration),
        shadowOf(notification).getContentText().toString());
    assertNotNull(notification.contentIntent);
    assertEquals(ConnectionState.IDLE, VpnController.getInstance().getState());
  }
}
