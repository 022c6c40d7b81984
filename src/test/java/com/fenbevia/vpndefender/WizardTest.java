package com.fenbevia.vpndefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.AdX.tag.AdXConnect;
import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.AdxTracker;
import com.fenbevia.vpndefender.logic.WizardPrefs;
import com.fenbevia.vpndefender.ui.CountrySupportFragment;
import com.fenbevia.vpndefender.ui.SupportCheckFragment;
import com.fenbevia.vpndefender.ui.TabsFragment;
import com.fenbevia.vpndefender.ui.VpnFragment;
import com.fenbevia.vpndefender.ui.WizardPageFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start and the wizard on a fresh install, as a user goes through them, against the stand-in
 * server: support check, welcome, the documents, legal consent, the VPN screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {
  /**
   * Set by each launch in a test and read by screen, title and the view lookups, so it must be
   * assigned before any of them is called.
   */
  private MainActivity activity;

  /**
   * Runs once before all tests, so every test shares one server and its settings; a test that
   * changes the country puts it back for the others.
   */
  @BeforeClass
  public static void startServer() throws IOException {
    Host.startServer();
  }

  /** A fresh install: the wizard flag, kept by the app's statics from an earlier test, is gone. */
  @Before
  public void freshInstall() throws Exception {
    // The field is private and static, so it is read by reflection with null as receiver; commit
    // writes synchronously, so the launch that follows already sees the cleared flag.
    Field prefs = WizardPrefs.class.getDeclaredField("prefs");
    prefs.setAccessible(true);
    ((SharedPreferences) prefs.get(null)).edit().clear().commit();
  }

  /**
   * Null before the first fragment transaction; tests compare its class to tell which screen is
   * showing.
   */
  private Fragment screen() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  private void waitFor(Class<?> screen) {
    // isInstance is false on null, so this also waits while the container is still empty.
    Host.idleUntil(() -> screen.isInstance(screen()));
  }

  private String title() {
    // Works only while a wizard page is showing; on any other screen findViewById gives null and
    // getText throws.
    return ((TextView) activity.findViewById(R.id.welcome_title)).getText().toString();
  }

  /** Taps the view as a finger does, so a view made unclickable ignores it. */
  private static void tap(View view) {
    // Both events share one down time, with the up 50 ms later at point (1,1) inside the view,
    // which the view's touch handling turns into a click only if it is enabled and clickable.
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    // The click itself is posted on ACTION_UP, so the main looper must be idled for it and the
    // work it starts to run.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Launches the app and sees the support check's screen, holding its request until then (on
   * loopback the answer could otherwise replace the screen before the launch returns).
   */
  private void launchThroughTheSupportCheck() {
    List<Runnable> held = new ArrayList<Runnable>();
    // Every AsyncTask submitted during the launch is kept in the list instead of running.
    ShadowPausedAsyncTask.overrideExecutor(held::add);
    activity = Host.launch().get();
    // Restoring the default executor right after the launch limits holding to the tasks the launch
    // submitted.
    ShadowPausedAsyncTask.overrideExecutor(null);
    assertTrue(screen() instanceof SupportCheckFragment);
    // The held tasks run on new threads as a background executor would, so the answer replaces the
    // screen later; callers wait for that.
    held.forEach(task -> new Thread(task).start());
  }

  /** Launches the app on a fresh install and goes through the welcome page to the legal page. */
  private void launchToTheLegalPage() {
    launchThroughTheSupportCheck();
    waitFor(WizardPageFragment.class);
    assertEquals(activity.getString(R.string.wizard_welcome_title), title());
    tap(activity.findViewById(R.id.next_btn));
    // The same WizardPageFragment class serves both pages, so the legal page is recognised by its
    // checkbox becoming visible, not by waitFor.
    Host.idleUntil(() -> activity.findViewById(R.id.cb_legal).getVisibility() == View.VISIBLE);
    assertEquals(activity.getString(R.string.wizard_legal_title), title());
  }

  @Test
  public void aFreshInstallRunsTheWizardToTheVpnScreenWhichConnectsAtOnce() {
    launchToTheLegalPage();
    // Both documents have been fetched from the server by the time the legal page is shown.
    assertTrue(activity.getPrivacyHtml().contains("<h1>Privacy Policy</h1>"));
    assertTrue(activity.getTermsHtml().contains("<h1>Terms of Use</h1>"));

    // Next does nothing until the box is checked.
    View message = activity.findViewById(R.id.welcome_message);
    assertEquals(View.VISIBLE, message.getVisibility());
    tap(activity.findViewById(R.id.next_btn));
    // Still on the wizard page after the tap, because tap goes through touch events that an
    // unclickable Next ignores.
    assertTrue(screen() instanceof WizardPageFragment);
    tap(activity.findViewById(R.id.cb_legal));
    assertEquals(View.GONE, message.getVisibility());
    tap(activity.findViewById(R.id.next_btn));

    waitFor(VpnFragment.class);
    // The flag is stored by the time the VPN screen replaces the wizard.
    assertTrue(WizardPrefs.isWizardCompleted());
    // No connect tap is made here; the overload taking a ConnectionState waits until the VPN
    // reaches that state.
    Host.idleUntil(ConnectionState.CONNECTED);
  }

  @Test
  public void theLegalPhrasesOpenTheirPolicyTabs() {
    launchToTheLegalPage();
    TextView description = (TextView) activity.findViewById(R.id.welcome_description);
    assertEquals("terms", openTabOf(description, activity.getString(R.string.wizard_legal_terms)));
    // Back leaves the tabs for the legal page; the description is looked up again because the old
    // reference may belong to a view that was replaced.
    activity.onBackPressed();
    waitFor(WizardPageFragment.class);
    description = (TextView) activity.findViewById(R.id.welcome_description);
    assertEquals("privacy", openTabOf(description, activity.getString(R.string.wizard_legal_privacy)));
  }

  /** Clicks the link on the phrase, as LinkMovementMethod does, and answers the tab opened. */
  private String openTabOf(TextView text, String phrase) {
    Spanned spanned = (Spanned) text.getText();
    // A missing phrase gives -1 here, and the span checks below then fail.
    int at = spanned.toString().indexOf(phrase);
    // Exactly one link must cover exactly the phrase: a phrase of length 5 found at 10 needs a
    // single span from 10 to 15.
    ClickableSpan[] links = spanned.getSpans(at, at + phrase.length(), ClickableSpan.class);
    assertEquals(1, links.length);
    assertEquals(at, spanned.getSpanStart(links[0]));
    assertEquals(at + phrase.length(), spanned.getSpanEnd(links[0]));
    links[0].onClick(text);
    waitFor(TabsFragment.class);
    // The fragment's view wraps the tab host that TabsFragment builds.
    return ((TabHost) ((ViewGroup) screen().getView()).getChildAt(0)).getCurrentTabTag();
  }

  @Test
  public void aDocumentThatFailsToLoadOffersRetry() {
    // The terms document is made to answer 503 on the server shared by all tests.
    Host.server.fail("tou.html", 503, 1);
    // Launched without holding the support check, since this test never looks at that screen.
    activity = Host.launch().get();
    waitFor(WizardPageFragment.class);
    // Next on the welcome page leads to the documents being loaded, and the failing one brings up
    // the dialog.
    tap(activity.findViewById(R.id.next_btn));
    Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.failed_to_load), shadowOf(dialog).getMessage().toString());
    // Not cancelable, so only the button can close the dialog and start the retry.
    assertFalse(shadowOf(dialog).isCancelable());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Host.idleUntil(() -> activity.findViewById(R.id.cb_legal).getVisibility() == View.VISIBLE);
    // The retried load succeeds and the legal page appears with the terms text.
    assertTrue(activity.getTermsHtml().contains("<h1>Terms of Use</h1>"));
  }

  @Test
  public void aRefusedSupportCheckShowsTheCountryScreenWhoseCloseFinishes() {
    // With this country the support check refuses; the finally block restores the country even if
    // the wait fails, so later tests see the accepted one.
    Host.server.country = "FR";
    try {
      activity = Host.launch().get();
      waitFor(CountrySupportFragment.class);
    } finally {
      Host.server.country = "US";
    }
    activity.findViewById(R.id.btn_close_support).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aStartAfterTheWizardGoesStraightToTheVpnScreen() {
    // Setting the flag before launch skips the wizard entirely.
    WizardPrefs.setWizardCompleted(true);
    launchThroughTheSupportCheck();
    Host.idleUntil(() -> !(screen() instanceof SupportCheckFragment));
    // The first screen after the support check must already be the VPN screen, with no wizard page
    // in between.
    assertTrue(screen() instanceof VpnFragment);
  }

  @Test
  public void shareOpensTheChooser() {
    WizardPrefs.setWizardCompleted(true);
    // Host opens the VPN screen directly, without the support check or wizard steps.
    activity = Host.launchTo(VpnFragment.class);
    activity.findViewById(R.id.shareButton).performClick();
    // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the share text.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals(activity.getString(R.string.share_description), share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void eachCustomEventIsSentOnceAndKeptOnDisk() throws Exception {
    AdxTracker.getInstance().trackCustomEvent("TP_Optin", true);
    AdxTracker.getInstance().trackCustomEvent("Shared", true);
    // Tracking the same name a second time must not reach the SDK again.
    AdxTracker.getInstance().trackCustomEvent("Shared", true);
    // AdXConnect here is the stub that records each event name in a list.
    assertEquals(1, Collections.frequency(AdXConnect.events, "Shared"));
    // The private mFile of the SharedPreferences implementation gives the XML file on disk, so the
    // test checks that both names were written out, not only held in memory.
    Field file = VpnUtils.getPreferences().getClass().getDeclaredField("mFile");
    file.setAccessible(true);
    String stored = new String(Files.readAllBytes(((File) file.get(VpnUtils.getPreferences())).toPath()));
    assertTrue(stored.contains("<string>TP_Optin</string>") && stored.contains("<string>Shared</string>"));
  }
}
