/*
 * Drives the VPN screen under Robolectric through Host and checks connection behaviour against the
 * local server: a first connect, pause and resume from the drawer, reconnecting after the link
 * drops, and starting on boot. Every test begins connected. Setup launches to the VPN screen,
 * pauses any connection an earlier test left up, taps the protect button, waits for CONNECTED and
 * then clears the recorded states. A listener on the controller singleton appends the controller's
 * state on each completion, so a test can assert the exact sequence of states that a step passes
 * through.
 */
package com.fenbevia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.AdX.tag.AdXConnect;
import com.b.a.a_2;
import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.ResultListener;
import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.receiver.BroadcastReceiver;
import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.Host;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.WizardPrefs;
import com.fenbevia.vpndefender.ui.VpnFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Connect, pause and resume, reconnect after a drop and after boot, from the VPN screen as a user
 * drives it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
  /**
   * Filled by the listener added in setup and cleared once connected, so it holds only the states
   * reached during the test body.
   */
  private final List<ConnectionState> states = new ArrayList<ConnectionState>();
  private MainActivity activity;

  @BeforeClass
  public static void startServer() throws IOException {
    Host.startServer();
  }

  @Before
  public void launchToTheVpnScreen() {
    WizardPrefs.setWizardCompleted(true);
    activity = Host.launchTo(VpnFragment.class);
    VpnController.getInstance().addListener(new ResultListener() {
      @Override
      public void onComplete() {
        states.add(VpnController.getInstance().getState());
      }

      @Override
      public void onError(ErrorMessage m) {
      }
    });
    // Tests share the app's statics, so each one starts from a connection of its own.
    if (VpnController.getInstance().getState() != ConnectionState.IDLE) {
      // Pause and resume share one drawer entry, and while a connection is up a tap on it takes
      // the controller back to IDLE.
      tapPauseOrResume();
      Host.idleUntil(ConnectionState.IDLE);
    }
    activity.findViewById(R.id.protectedButton).performClick();
    Host.idleUntil(ConnectionState.CONNECTED);
    states.clear();
  }

  private ListView drawer() {
    return (ListView) activity.findViewById(R.id.drawer_list);
  }

  private void tapPauseOrResume() {
    // The pause or resume entry is the drawer's last item, passed as both position and id; with
    // six entries, for example, both are 5.
    int entry = drawer().getAdapter().getCount() - 1;
    drawer().performItemClick(null, entry, entry);
  }

  private long configRequests() {
    // Counts logged requests whose text contains get_config, so comparing the count before and
    // after a step shows whether the configuration was fetched again.
    return Host.server.requests().stream().filter(r -> r.contains("get_config")).count();
  }

  @Test
  public void connectsWithTheServersConfigurationAndAStartAfterUsesTheStoredOne() throws Exception {
    StandInServer.Device device = Host.server.device(VpnUtils.getDeviceId());
    // The connect in setup reached the server as a resume action for this device.
    assertEquals("resume", device.lastAction);
    assertEquals(device.id, VpnConfig.userId);
    assertEquals(Host.server.ca().getPublicKey(), VpnConfig.serverCertificate.getPublicKey());
    assertEquals(activity.getString(R.string.notification_connected),
        ((TextView) activity.findViewById(R.id.tv_state_label)).getText().toString());
    // The launch and the connection reach the tracking SDKs.
    assertTrue(AdXConnect.events.containsAll(Arrays.asList("Install", "Launch", "First_launch", "First_connection")));
    assertTrue(a_2.calls > 0);

    // A new start of the app holds nothing in memory and reads the configuration stored.
    tapPauseOrResume();
    Host.idleUntil(ConnectionState.IDLE);
    X509Certificate certificate = VpnConfig.clientCertificate;
    // Clearing the in-memory fields and resetting the private initialized flag by reflection
    // leaves VpnConfig as it is after a fresh process start, so the next connect must load what
    // was stored.
    VpnConfig.remoteAddress = null;
    VpnConfig.clientCertificate = null;
    VpnConfig.serverCertificate = null;
    VpnConfig.clientPrivateKey = null;
    Field initialized = VpnConfig.class.getDeclaredField("initialized");
    initialized.setAccessible(true);
    initialized.setBoolean(null, false);
    // Taken after the reset, so any fetch during the reconnect would raise the count; the equality
    // below shows the stored configuration was used.
    long configs = configRequests();
    tapPauseOrResume();
    Host.idleUntil(ConnectionState.CONNECTED);
    assertEquals(configs, configRequests());
    // The reloaded client certificate equals the one held before the reset.
    assertEquals(certificate, VpnConfig.clientCertificate);
    assertNotNull(VpnConfig.clientPrivateKey);
  }

  @Test
  public void pausesAndResumesFromTheDrawer() {
    StandInServer.Device device = Host.server.device(VpnUtils.getDeviceId());
    assertEquals(activity.getString(R.string.nav_pause), drawer().getAdapter().getItem(drawer().getAdapter().getCount() - 1));
    tapPauseOrResume();
    Host.idleUntil(ConnectionState.IDLE);
    // The listener saw exactly DISCONNECTING and then IDLE, with no other state in between.
    assertEquals(Arrays.asList(ConnectionState.DISCONNECTING, ConnectionState.IDLE), states);
    assertTrue(device.paused);
    // After a pause by the user the boot-start flag reads false.
    assertFalse(BroadcastReceiver.isBootStarted(activity));
    assertEquals(activity.getString(R.string.nav_resume), drawer().getAdapter().getItem(drawer().getAdapter().getCount() - 1));

    tapPauseOrResume();
    Host.idleUntil(ConnectionState.CONNECTED);
    assertFalse(device.paused);
  }

  @Test
  public void reconnectsWhenTheConnectionDropsWhileLeftOn() {
    // Reporting the tunnel as disabled simulates a drop. The condition then needs both that IDLE
    // was passed through and that the controller is CONNECTED again, so being connected alone does
    // not pass.
    Host.stateService.setState(VpnState.DISABLED);
    Host.idleUntil(() -> states.contains(ConnectionState.IDLE)
        && VpnController.getInstance().getState() == ConnectionState.CONNECTED);
  }

  @Test
  public void bootStartsTheConnectionOnlyWhenLeftOn() {
    tapPauseOrResume();
    Host.idleUntil(ConnectionState.IDLE);
    activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // An always-true condition makes idleUntil run just one pass of the looper, the started
    // services and the consent answer before returning.
    Host.idleUntil(() -> true);
    assertEquals(ConnectionState.IDLE, VpnController.getInstance().getState());

    // With the flag set as if the VPN had been left on, the same boot broadcast brings the
    // connection up.
    BroadcastReceiver.setBootStarted(activity, true);
    activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    Host.idleUntil(ConnectionState.CONNECTED);
  }
}
