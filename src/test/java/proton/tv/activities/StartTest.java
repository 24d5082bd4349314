/*
 * Runs Robolectric checks on app startup and the main screen, with the app talking to the loopback
 * Backend that TestInstance starts. Most tests launch MainActivity and then check what the app
 * sent to Backend, what it stored through Hawk, and the dialogs, toasts and intents it produced.
 * Backend.requests() returns every request recorded so far. The tests therefore pick entries by
 * URI, or by an index read just before their own action, instead of assuming the list holds only
 * their own calls.
 */
package proton.tv.activities;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import proton.tv.R;
import proton.tv.api.LinkOpener;
import proton.tv.api.models.Motd;
import proton.tv.application.Instance;
import proton.tv.backend.Backend;
import proton.tv.config.AppConfig;
import proton.tv.data.Analytics;
import proton.tv.fragments.BaseRefreshFragment;
import proton.tv.motd.MotdDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static proton.tv.Screens.launch;
import static proton.tv.Screens.motd;
import static proton.tv.Screens.tab;
import static proton.tv.Screens.titles;
import static proton.tv.Screens.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void instanceStartsEverythingAndEachLayoutInflates() {
        // TestInstance extends Instance, so this holds. The Fresco and tracker checks confirm that
        // Instance.onCreate ran past its setup.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Instance);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(Analytics.getTracker());
        // An activity context carries the activity's theme, which layouts that use theme
        // attributes need in order to inflate.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(MainActivity.class).create().get());
        for (int layout : new int[]{R.layout.cardview_row, R.layout.casturl_row, R.layout.fragment_content,
                R.layout.fragment_row_content, R.layout.dialog_alert, R.layout.dialog_parental,
                R.layout.activity_main, R.layout.activity_player}) {
            // A null root means each layout is only parsed and built. Its root layout params are
            // not applied.
            assertNotNull(inflater.inflate(layout, null));
        }
    }

    @Test
    public void launcherShowsTheServersCategoriesWithSessionHeaders() {
        MainActivity activity = launch();
        BaseRefreshFragment categories = tab(activity, 0);
        // Categories arrive asynchronously, so the test waits for all three rows. The next line
        // then checks their order.
        waitFor(() -> titles(categories.recyclerView).size() == 3);
        assertEquals(Arrays.asList("News", "Sports", "Late Night"), titles(categories.recyclerView));
        assertEquals("Top", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getText());

        Backend.Request request = null;
        // Keeps the last request whose URI starts with /api/categories, so request ends as the
        // latest categories call. If there was none, it stays null and the next assertion throws.
        for (Backend.Request r : Backend.requests()) {
            request = r.uri.startsWith("/api/categories") ? r : request;
        }
        // Backend's api/apps answer puts new random 16-character tokens in key and session_id on
        // each call. The headers must carry the ones the app saved.
        assertEquals(AppConfig.getConfig().key, request.headers.getFirst("x-session-k"));
        assertEquals(AppConfig.getConfig().sessionId, request.headers.getFirst("x-session-i"));

        // A config that came without its key and session sends both headers empty.
        proton.tv.api.models.AppConfig config = AppConfig.getConfig();
        config.key = null;
        config.sessionId = null;
        AppConfig.saveConfig(config);
        // asked is the request count before the refresh, so index asked is the first request made
        // after it. For example, with 5 recorded requests, get(5) is the sixth.
        int asked = Backend.requests().size();
        categories.onRefresh();
        waitFor(() -> Backend.requests().size() > asked && titles(categories.recyclerView).size() == 3);
        Backend.Request refreshed = Backend.requests().get(asked);
        // A missing key or session id is sent as an empty header, not left out.
        assertEquals("", refreshed.headers.getFirst("x-session-k"));
        assertEquals("", refreshed.headers.getFirst("x-session-i"));
    }

    @Test
    public void motdCountsItsShowsAndStopsPastItsLimit() {
        MainActivity activity = launch();
        // Startup has already shown the config's message once, and the count was stored as 1.
        assertEquals(1, (int) Hawk.get("motd_count"));
        Hawk.put("motd_count", 4);
        // The lambda can only write through an array, because captured locals must be effectively
        // final.
        boolean[] finished = {false};
        MotdDisplay.create(activity, AppConfig.getConfig().motd, () -> finished[0] = true);
        // With the count at 4, create finishes at once. The callback has run before create
        // returns, and no dialog appears.
        assertTrue(finished[0]);
        assertNull(motd(activity));
    }

    @Test
    public void motdActionsLockOpenLinksOrDismiss() {
        MainActivity activity = launch();
        Motd motd = new Motd();
        motd.show = true;
        motd.title = "Update";
        motd.positive = "Open";
        motd.actionPositive = "openlink";
        motd.negative = "Stay";
        motd.actionNegative = "lockapp";
        motd.link = "market://details?id=proton.tv";
        // Counts the finish callbacks, so each step can check that the callback ran exactly once
        // or not at all.
        int[] finished = {0};
        MotdDisplay.create(activity, motd, () -> finished[0]++);
        waitFor(() -> motd(activity) != null);

        // The negative button is set to "lockapp". The dialog must stay up and the link must open,
        // while the callback must not run.
        motd(activity).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(motd(activity).isShowing());
        // getNextStartedActivity removes the intent it returns. Each check therefore sees only the
        // activity started since the previous check.
        assertEquals(motd.link, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, finished[0]);

        // "openlink" on the positive button opens the link and closes the dialog, and the callback
        // runs once.
        motd(activity).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> motd(activity) == null);
        assertEquals(motd.link, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, finished[0]);

        // With no positive action, the button only dismisses the dialog. Nothing is started, and
        // the callback count reaches 2.
        motd.actionPositive = null;
        MotdDisplay.create(activity, motd, () -> finished[0]++);
        waitFor(() -> motd(activity) != null);
        motd(activity).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> motd(activity) == null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, finished[0]);
    }

    @Test
    public void parentalPinIsSetShownAndClearedOnlyWithTheSamePin() {
        MainActivity activity = launch();
        // Each step first checks the status line the dialog shows, then the toast that answers the
        // PIN. Setting "1234" enables control, "12a4" fails the digits rule and "9999" fails the
        // match. Only the same "1234" clears it.
        assertEquals("PIN set: parental control is enabled", enterPin(activity, "1234", "Parental control is disabled"));
        assertEquals("The PIN may hold digits only", enterPin(activity, "12a4", "Parental control is enabled"));
        assertEquals("The PIN does not match", enterPin(activity, "9999", "Parental control is enabled"));
        assertEquals("PIN cleared: parental control is disabled", enterPin(activity, "1234", "Parental control is enabled"));
        // Clearing the PIN removes the stored key altogether.
        assertNull(Hawk.get("parentalPin"));
    }

    /**
     * Opens the parental dialog from the menu, checks its status text, enters pin, confirms, and
     * returns the toast that answered.
     */
    private String enterPin(MainActivity activity, String pin, String status) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_parental));
        // Waits for a platform AlertDialog in particular, because other kinds of dialog, such as
        // the startup message, may be the latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(status, ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        ((TextView) dialog.findViewById(android.R.id.edit)).setText(pin);
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void adBlockerDialogShowsOnlyWhenAListedPackageIsInstalled() {
        launch();
        // Waits until startup has reached the backend and put up a dialog, so the ad blocker check
        // has had its chance to run.
        waitFor(() -> Backend.requests().size() > 0 && ShadowDialog.getShownDialogs().size() >= 1);
        // Advances the main looper's clock by two seconds and runs the tasks that fall due. A
        // check posted with a delay of up to that long has run before the negative assertion.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(adBlockDialogShown());

        // The package name and label set here are the ones adBlockDialogShown expects in the
        // message, as "label (package)".
        PackageInfo adaway = new PackageInfo();
        adaway.packageName = "org.adaway";
        adaway.applicationInfo = new ApplicationInfo();
        adaway.applicationInfo.packageName = "org.adaway";
        adaway.applicationInfo.nonLocalizedLabel = "AdAway";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(adaway);
        // The check happens when the activity is launched, so the test launches a second activity
        // after installing the package.
        launch();
        waitFor(this::adBlockDialogShown);
    }

    /**
     * Returns the message check of the first showing dialog with the ad blocker title. A dialog
     * with that title but a different message gives false without looking at further dialogs.
     */
    private boolean adBlockDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.title_alert_dialog);
            TextView message = dialog.findViewById(R.id.message_alert_dialog);
            if (dialog.isShowing() && title != null && title.getText().toString().equals("Ad blocker detected")) {
                return message.getText().toString().contains("AdAway (org.adaway)");
            }
        }
        return false;
    }

    @Test
    public void communityLinkOpensTheFirstLinkWhoseAppIsInstalled() {
        MainActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_community));
        // With no matching app installed, the menu opens the web link under the backend origin.
        assertEquals(System.getProperty("proton.api") + "community",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        telegram.applicationInfo = new ApplicationInfo();
        telegram.applicationInfo.packageName = "org.telegram.messenger";
        telegram.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        // Once the package is installed and enabled, the same resource's links resolve to the
        // app-scheme link, and the call reports true.
        assertTrue(LinkOpener.openCommunityLinkById(R.string.community_link));
        assertEquals("tg://resolve?domain=protontv",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A resource id that is not a community link gives false.
        assertFalse(LinkOpener.openCommunityLinkById(R.string.app_name));
    }
}
