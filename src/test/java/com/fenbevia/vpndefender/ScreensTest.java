/*
 * Drives the screens reached from the VPN screen's drawer under Robolectric through Host, and
 * checks them against the local server's records: data deletion and notification settings, the
 * policy tabs and their web views, the help questions, the feedback form, and the version and
 * alert check on resume. Setup marks the wizard done and the version as just checked, launches the
 * activity and waits for the VPN screen, so only tests that age the check see a version request.
 * Navigation uses fixed drawer positions, and waitFor runs the looper until the container holds
 * the expected fragment. Tests that must hold background work override ShadowPausedAsyncTask's
 * executor and then run the captured task by hand.
 */
package com.fenbevia.vpndefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbevia.vpn.config.ConnectionState;
import com.fenbevia.vpn.config.ResultListener;
import com.fenbevia.vpn.config.VpnController;
import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.activity.MainActivity;
import com.fenbevia.vpndefender.logic.WizardPrefs;
import com.fenbevia.vpndefender.ui.AboutFragment;
import com.fenbevia.vpndefender.ui.FeedbackFragment;
import com.fenbevia.vpndefender.ui.HelpFragment;
import com.fenbevia.vpndefender.ui.TabsFragment;
import com.fenbevia.vpndefender.ui.VpnFragment;
import com.parse.ParseInstallation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The screens reached from the VPN screen's drawer (settings, policy tabs, help, feedback) and the
 * version check, as a user drives them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /**
   * Drawer positions, passed as both position and id by tapDrawer; position 0 is not used here.
   */
  private static final int POLICY = 1, SETTINGS = 2, HELP = 3, FEEDBACK = 4, PAUSE_OR_RESUME = 5;
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @BeforeClass
  public static void startServer() throws IOException {
    Host.startServer();
  }

  @Before
  public void launchToTheVpnScreen() {
    WizardPrefs.setWizardCompleted(true);
    // As if the version was just checked: only the version tests let an hour pass.
    VpnUtils.getPreferences().edit().putLong("versioncheck", System.currentTimeMillis()).commit();
    // Host.launch also creates a new state service and binds it, so each test gets its own
    // service.
    controller = Host.launch();
    activity = controller.get();
    waitFor(VpnFragment.class);
  }

  private Fragment screen() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.container);
  }

  /**
   * Runs Host.idleUntil until the container's fragment is an instance of the class, failing after
   * its 30-second limit.
   */
  private void waitFor(Class<?> screen) {
    Host.idleUntil(() -> screen.isInstance(screen()));
  }

  private void tapDrawer(int entry) {
    ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, entry, entry);
  }

  private void open(int entry, Class<?> screen) {
    tapDrawer(entry);
    waitFor(screen);
  }

  /**
   * Back returns to the VPN screen from any drawer section and waits until the container holds it.
   */
  private void back() {
    activity.onBackPressed();
    waitFor(VpnFragment.class);
  }

  /**
   * Binds the device on the server first so that it has a record, then returns that record; tests
   * set and read its deleted flag.
   */
  private StandInServer.Device device() {
    Host.server.bind(VpnUtils.getDeviceId());
    return Host.server.device(VpnUtils.getDeviceId());
  }

  private long requests(String request) {
    // Counts log entries equal to the whole request line, such as the method, a space and the API
    // path.
    return Host.server.requests().stream().filter(request::equals).count();
  }

  private CheckBox deleteBox() {
    CheckBox box = (CheckBox) activity.findViewById(R.id.cb_delete_data);
    // Waits until the box is visible and the progress indicator is gone, so that isChecked shows
    // the data state loaded from the server.
    Host.idleUntil(() -> box.getVisibility() == View.VISIBLE
        && activity.findViewById(R.id.progress_circular).getVisibility() == View.GONE);
    return box;
  }

  @Test
  public void settingsShowTheServersDataStateAndKeepingDataNeedsNoConfirmation() {
    // The server reports the data as deleted, so the box opens checked. Unchecking it keeps the
    // data, asks for no confirmation and has updated the server by the time the box shows again.
    device().deleted = true;
    open(SETTINGS, AboutFragment.class);
    assertTrue(deleteBox().isChecked());

    deleteBox().performClick();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertFalse(deleteBox().isChecked());
    assertFalse(device().deleted);
  }

  @Test
  public void aConfirmedDeletionReachesTheServerAndACancelledOneChangesNothing() {
    device().deleted = false;
    open(SETTINGS, AboutFragment.class);
    long changes = requests("POST " + StandInServer.API + "data_status");
    deleteBox().performClick();
    // Cancelling the confirmation leaves the box unchecked and sends no data_status POST.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertFalse(deleteBox().isChecked());
    assertEquals(changes, requests("POST " + StandInServer.API + "data_status"));

    deleteBox().performClick();
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Confirming sends the change, and the wait polls the server's record until deleted is set.
    Host.idleUntil(() -> device().deleted);
    assertTrue(deleteBox().isChecked());
  }

  private void setStatusNotifications(boolean on) {
    open(SETTINGS, AboutFragment.class);
    CheckBox box = (CheckBox) activity.findViewById(R.id.cb_status_notifications);
    // Clicks only when the box differs, so calling this with the value already set changes
    // nothing.
    if (box.isChecked() != on) {
      box.performClick();
    }
    back();
  }

  /** Connects from the VPN screen; answers the status notification shown in each state passed. */
  private Map<ConnectionState, String> notificationsWhileConnecting() {
    NotificationManager manager = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // Kept in insertion order, with one entry for each state that had a status notification.
    Map<ConnectionState, String> shown = new LinkedHashMap<ConnectionState, String>();
    // A listener hears of each state before its notification is posted, so it sees the one of the
    // state before.
    ResultListener listener = new ResultListener() {
      // Starts as the state when the listener is made, and after each completion moves on, so
      // every notification is filed under the state in force before that completion.
      ConnectionState before = VpnController.getInstance().getState();

      @Override
      public void onComplete() {
        // Records the status notification's text with its progress, for example the preparing text
        // followed by 10/50.
        Notification n = shadowOf(manager).getNotification(91824365);
        if (n != null) {
          shown.put(before, n.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
              + n.extras.getInt(Notification.EXTRA_PROGRESS) + "/" + n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        }
        before = VpnController.getInstance().getState();
      }

      @Override
      public void onError(ErrorMessage m) {
      }
    };
    VpnController.getInstance().addListener(listener);
    activity.findViewById(R.id.protectedButton).performClick();
    Host.idleUntil(ConnectionState.CONNECTED);
    VpnController.getInstance().removeListener(listener);
    // Once connected, the status notification has been removed.
    assertNull(shadowOf(manager).getNotification(91824365));
    return shown;
  }

  @Test
  public void statusNotificationsShowWhileConnectingOnlyWhenEnabled() {
    setStatusNotifications(false);
    // A connection may already be up after launch; pausing first makes the connect below start
    // from IDLE.
    if (VpnController.getInstance().getState() != ConnectionState.IDLE) {
      tapDrawer(PAUSE_OR_RESUME);
      Host.idleUntil(ConnectionState.IDLE);
    }
    // With status notifications off, no state shows one.
    assertEquals(Map.of(), notificationsWhileConnecting());

    tapDrawer(PAUSE_OR_RESUME);
    Host.idleUntil(ConnectionState.IDLE);
    setStatusNotifications(true);
    Map<ConnectionState, String> shown = notificationsWhileConnecting();
    // Progress rises 10, 20, 30, 40 and 45 out of 50 across PREPARING, CONFIGURING, ENABLING,
    // CHECKING and CONNECTING.
    assertEquals(activity.getString(R.string.notification_preparing_bar) + " 10/50", shown.get(ConnectionState.PREPARING));
    assertEquals(activity.getString(R.string.notification_configuring_bar) + " 20/50", shown.get(ConnectionState.CONFIGURING));
    assertEquals(activity.getString(R.string.notification_enabling_bar) + " 30/50", shown.get(ConnectionState.ENABLING));
    assertEquals(activity.getString(R.string.notification_checking_bar) + " 40/50", shown.get(ConnectionState.CHECKING));
    assertEquals(activity.getString(R.string.notification_connecting_bar) + " 45/50", shown.get(ConnectionState.CONNECTING));
  }

  @Test
  public void pushNotificationsSwitchTheInstallationsChannel() {
    open(SETTINGS, AboutFragment.class);
    CheckBox push = (CheckBox) activity.findViewById(R.id.cb_push_notifications);
    push.performClick();
    // Each click leaves the installation's channels list holding a single entry, enabled or
    // disabled to match the box, so the two reads must differ.
    List<Object> first = ParseInstallation.getCurrentInstallation().getList("channels");
    assertEquals(List.of(push.isChecked() ? "enabled" : "disabled"), first);
    push.performClick();
    List<Object> second = ParseInstallation.getCurrentInstallation().getList("channels");
    assertEquals(List.of(push.isChecked() ? "enabled" : "disabled"), second);
    assertNotEquals(first, second);
  }

  private TabHost tabs() {
    // The fragment's view wraps the tab host that TabsFragment builds.
    return (TabHost) ((ViewGroup) screen().getView()).getChildAt(0);
  }

  private WebView webView(String tab) {
    // Each tab's page is a child fragment tagged with the tab name and holding a view with id
    // webview.
    Fragment page = screen().getChildFragmentManager().findFragmentByTag(tab);
    return (WebView) page.getView().findViewById(R.id.webview);
  }

  private WebViewClient client(WebView view) {
    return shadowOf(view).getWebViewClient();
  }

  @Test
  public void policyTabsShowEachPageAndLinksMoveBetweenThemOrOpenMail() {
    // On a normal start the pages come from the document server.
    open(POLICY, TabsFragment.class);
    // The privacy tab opens first and loads pp.html from the documents URL, which Host pointed at
    // the local server.
    assertEquals("privacy", tabs().getCurrentTabTag());
    WebView privacy = webView("privacy");
    assertEquals(Host.server.url() + "pp.html", shadowOf(privacy).getLastLoadedUrl());
    shadowOf(privacy).performSuccessfulPageLoadClientCallbacks();
    assertEquals(View.VISIBLE, privacy.getVisibility());
    tabs().setCurrentTabByTag("terms");
    // Idling lets the tab change create the terms page before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Host.server.url() + "tou.html", shadowOf(webView("terms")).getLastLoadedUrl());
    back();

    // After the wizard, the pages and the links between them use the documents it loaded.
    activity.setPolicy("<h1>Privacy Policy</h1>", "<h1>Terms of Use</h1>");
    open(POLICY, TabsFragment.class);
    privacy = webView("privacy");
    assertEquals("<h1>Privacy Policy</h1>", shadowOf(privacy).getLastLoadData().data);
    // With documents loaded, a link to the terms URL is handled in place: the client returns true
    // and loads the stored terms HTML into the same view.
    assertTrue(client(privacy).shouldOverrideUrlLoading(privacy, Host.server.url() + "tou.html"));
    assertEquals("<h1>Terms of Use</h1>", shadowOf(privacy).getLastLoadData().data);

    // A mailto link is handled by starting an ACTION_SEND intent whose first EXTRA_EMAIL entry is
    // the link's address.
    assertTrue(client(privacy).shouldOverrideUrlLoading(privacy, "mailto:privacy@vpndefender.example"));
    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("privacy@vpndefender.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
  }

  @Test
  public void aPageThatFailsToLoadOffersRetryOrBack() {
    open(POLICY, TabsFragment.class);
    WebView privacy = webView("privacy");
    String link = Host.server.url() + "tou.html";
    // Feeds the client the start, error and finish that a failed load produces; the view hides and
    // the failure dialog shows.
    client(privacy).onPageStarted(privacy, link, null);
    client(privacy).onReceivedError(privacy, WebViewClient.ERROR_CONNECT, "refused", link);
    client(privacy).onPageFinished(privacy, link);
    assertEquals(View.GONE, privacy.getVisibility());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.failed_to_load_page), shadowOf(dialog).getMessage().toString());
    // Retry reloads the same link once the looper has run.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(link, shadowOf(privacy).getLastLoadedUrl());

    client(privacy).onReceivedError(privacy, WebViewClient.ERROR_CONNECT, "refused", link);
    // The negative button leaves the policy screen for the VPN screen.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    waitFor(VpnFragment.class);
  }

  @Test
  public void helpListsTheQuestionsWithOneAnswerOpenAtATime() throws Exception {
    JSONArray qa;
    // The expected questions come from the qa.json asset: each entry's title is a group and its
    // description that group's child.
    try (InputStream in = activity.getAssets().open("qa.json")) {
      qa = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("helpcontent");
    }
    open(HELP, HelpFragment.class);
    ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lv_expandable);
    Host.idleUntil(() -> list.getExpandableListAdapter() != null);
    assertEquals(qa.length(), list.getExpandableListAdapter().getGroupCount());
    assertEquals(qa.getJSONObject(1).getString("title"), list.getExpandableListAdapter().getGroup(1));
    assertEquals(qa.getJSONObject(1).getString("description"), list.getExpandableListAdapter().getChild(1, 0));

    // Opening a question closes the one open before, and tapping an open question closes it.
    tapQuestion(list, 0);
    assertTrue(list.isGroupExpanded(0));
    tapQuestion(list, 1);
    assertFalse(list.isGroupExpanded(0));
    assertTrue(list.isGroupExpanded(1));
    tapQuestion(list, 1);
    assertFalse(list.isGroupExpanded(1));

    // Back from the background, the questions are read again and each shows once.
    ExpandableListAdapter shown = list.getExpandableListAdapter();
    // A pause and resume puts the questions into a new adapter, and the count check shows they
    // were not added twice.
    controller.pause().resume();
    Host.idleUntil(() -> list.getExpandableListAdapter() != shown);
    assertEquals(qa.length(), list.getExpandableListAdapter().getGroupCount());
  }

  @Test
  public void helpLeftBeforeItsQuestionsAreReadIsNoCrash() throws Exception {
    List<Runnable> started = new ArrayList<Runnable>();
    // Holding the started task lets the help screen be left before its questions are read; running
    // it afterwards must not crash and must leave the VPN screen shown.
    ShadowPausedAsyncTask.overrideExecutor(started::add);
    open(HELP, HelpFragment.class);
    back();
    ShadowPausedAsyncTask.overrideExecutor(null);
    // Runs the held task on the test thread, and idling the looper then delivers anything it
    // posted to the main thread.
    started.get(0).run();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen() instanceof VpnFragment);
  }

  private static void tapQuestion(ExpandableListView list, int group) {
    // Groups are clicked by flat position, which differs from the group index once an earlier
    // group is open; with group 0 open and one child, group 1 sits at position 2.
    int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
    list.performItemClick(null, position, group);
  }

  private void fillFeedback(String name, String email, String message) {
    ((TextView) activity.findViewById(R.id.et_name)).setText(name);
    ((TextView) activity.findViewById(R.id.et_email)).setText(email);
    ((TextView) activity.findViewById(R.id.et_message)).setText(message);
    activity.findViewById(R.id.btn_submit).performClick();
  }

  @Test
  public void feedbackIsCheckedThenReachesTheHelpdeskAndReturnsToTheVpnScreen() {
    int filed = Host.server.helpdeskRequests().size();
    open(FEEDBACK, FeedbackFragment.class);
    // An email such as ann@ brings up the feedback alert, and an empty message brings up another
    // one; neither reaches the helpdesk.
    fillFeedback("Ann", "ann@", "It works");
    assertEquals(activity.getString(R.string.feedback_alert_title),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
    alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    fillFeedback("Ann", "ann@example.com", "");
    assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(filed, Host.server.helpdeskRequests().size());

    fillFeedback("Ann", "ann@example.com", "It works");
    waitFor(VpnFragment.class);
    assertEquals(activity.getString(R.string.message_message_sent), ShadowToast.getTextOfLatestToast());
    Map<String, String> request = Host.server.helpdeskRequests().get(filed);
    assertEquals("Ann", request.get("name"));
    assertEquals("ann@example.com", request.get("email"));
    // The description holds the message, a blank line and then the app's version details.
    assertTrue(request.get("description").startsWith("It works\r\n\r\n VPN Defender v1.0-1"));
  }

  @Test
  public void feedbackLeftBeforeTheHelpdeskAnswersIsStillSent() throws Exception {
    open(FEEDBACK, FeedbackFragment.class);
    List<Runnable> started = new ArrayList<Runnable>();
    // The helpdesk task is held so that the form can be left first; run afterwards on its own
    // thread, it must still file the request and leave the VPN screen shown.
    ShadowPausedAsyncTask.overrideExecutor(started::add);
    fillFeedback("Ann", "ann@example.com", "It works");
    back();
    ShadowPausedAsyncTask.overrideExecutor(null);
    int filed = Host.server.helpdeskRequests().size();
    Thread send = new Thread(started.get(0));
    send.start();
    send.join();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(filed + 1, Host.server.helpdeskRequests().size());
    assertTrue(screen() instanceof VpnFragment);
  }

  @Test
  public void aHelpdeskFailureGivesTheToastAndUnlocksTheForm() {
    // The helpdesk's create call answers 500 once.
    Host.server.fail("create.json", 500, 1);
    open(FEEDBACK, FeedbackFragment.class);
    fillFeedback("Ann", "ann@example.com", "It works");
    Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(activity.getString(R.string.message_message_sent_failed), ShadowToast.getTextOfLatestToast());
    View submit = activity.findViewById(R.id.btn_submit);
    // After the failure the submit button is usable again, the fields are editable and the form
    // stays open.
    assertTrue(submit.isEnabled() && submit.getVisibility() == View.VISIBLE);
    assertTrue(activity.findViewById(R.id.et_email).isFocusable());
    assertTrue(screen() instanceof FeedbackFragment);
  }

  /** Brings the app back from the background when the last version check is over an hour old. */
  private void comeBackAnHourAfterTheLastCheck() {
    // 3601000 ms is one hour and one second, so the stored time is just past the hourly limit and
    // the resume starts a check.
    VpnUtils.getPreferences().edit().putLong("versioncheck", System.currentTimeMillis() - 3601000).commit();
    controller.pause().resume();
  }

  @Test
  public void aNewerVersionOnTheServerOffersTheStorePage() {
    // The finally clears the newer version because the server is shared by every test.
    Host.server.latestVersion = "1.1";
    try {
      comeBackAnHourAfterTheLastCheck();
      Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    } finally {
      Host.server.latestVersion = null;
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.new_version_title), shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The store intent opens the market page for the app's package.
    assertEquals("market://details?id=com.fenbevia.vpndefender", store.getDataString());
  }

  @Test
  public void anAlertSetOnTheServerShowsAsADialog() {
    Host.server.alertTitle = "Planned maintenance";
    Host.server.alertMessage = "The service pauses tonight.";
    try {
      comeBackAnHourAfterTheLastCheck();
      Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    } finally {
      Host.server.alertTitle = null;
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Planned maintenance", shadowOf(dialog).getTitle().toString());
    assertEquals("The service pauses tonight.", shadowOf(dialog).getMessage().toString());
  }

  @Test
  public void theVersionIsCheckedOnResumeAtMostOnceAnHour() {
    // Tasks started on each resume are held, so that what a resume starts is seen at once.
    List<Runnable> started = new ArrayList<Runnable>();
    // While the executor is overridden, started tasks land in the list instead of running.
    ShadowPausedAsyncTask.overrideExecutor(started::add);
    controller.pause().resume();
    // A resume within the hour starts nothing and one after the hour starts one check; a further
    // resume straight after starts none, even though that check has not run yet.
    assertEquals(0, started.size());
    comeBackAnHourAfterTheLastCheck();
    assertEquals(1, started.size());
    controller.pause().resume();
    assertEquals(1, started.size());

    ShadowPausedAsyncTask.overrideExecutor(null);
    String check = "POST " + StandInServer.API + "metadata";
    long checks = requests(check);
    // Running the held check on its own thread sends exactly one metadata POST to the server.
    new Thread(started.get(0)).start();
    Host.idleUntil(() -> requests(check) == checks + 1);
  }
}
