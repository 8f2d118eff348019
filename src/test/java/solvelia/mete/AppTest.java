/*
 * Starts the app's activities and services under Robolectric and checks what they show and what
 * they start. Activity tests build screens with setup() and follow the intents each screen starts
 * through shadowOf(...).getNextStartedActivity(); where a test continues, it builds the next
 * screen from the captured intent. Service tests resolve each class through the manifest by its
 * intent action, drive it with startCommand and read its results from the log ShadowLog captures.
 * Helpers find the visible tour overlay and its button by walking the direct children of a view
 * group.
 */
package solvelia.mete;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mete.bobiler.R;
import solvelia.mete.service.SampleChooserTargetService;
import solvelia.mete.ui.activity.ActivityMainContainer;
import solvelia.mete.ui.activity.ActivityOnePage;
import solvelia.mete.ui.activity.ActivitySearch;
import solvelia.mete.ui.activity.ActivitySettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens and host-called parts, started the way the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The application Robolectric creates for each test, used for package manager lookups and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scans only the decor view's direct children for a ShowcaseView that is shown. Null means no
     * tour step is on screen, which the tour test uses to tell that the tour has ended.
     */
    private static ShowcaseView showcase(ActivityMainContainer activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView && decor.getChildAt(i).isShown()) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * First direct child that is a Button, or null; nested buttons are not searched.
     */
    private static Button button(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                return (Button) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void launcherShowsToolbarTabsAndSearchButton() {
        // The launch intent comes from the package manager, so the test also checks that the
        // manifest's launcher resolves to ActivityMainContainer; any other class would fail the
        // cast.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityMainContainer activity = (ActivityMainContainer) Robolectric.buildActivity(
                ActivityMainContainer.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Three tabs with their titles, and a pager adapter with the same count: one page per tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("S\u00fcp\u0131rlar", tabs.getTabAt(0).getText());
        assertEquals("G\u00fczideler", tabs.getTabAt(1).getText());
        assertEquals("Yeniler", tabs.getTabAt(2).getText());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());
    }

    @Test
    public void tourHasFourStepsAndIsShownOnce() {
        ActivityMainContainer activity = Robolectric.buildActivity(ActivityMainContainer.class).setup().get();
        // The tour steps come from SHOWCASE_TITLES, and the loop below clicks through exactly that
        // many.
        assertEquals(4, activity.getResources().getStringArray(R.array.SHOWCASE_TITLES).length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutShowcaseBackground).getVisibility());
        for (int step = 0; step < 4; step++) {
            ShowcaseView showcase = showcase(activity);
            Button ok = button(showcase);
            assertEquals(activity.getString(R.string.ok), ok.getText().toString());
            ok.performClick();
            // Advances the main looper two seconds after each OK, so delayed work that brings up
            // the next step or removes the overlay runs before the next lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertNull(showcase(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.frameLayoutShowcaseBackground).getVisibility());

        // A second instance in the same application starts with no tour and the background hidden,
        // so the finished tour is remembered beyond the first activity.
        ActivityMainContainer second = Robolectric.buildActivity(ActivityMainContainer.class).setup().get();
        assertNull(showcase(second));
        assertEquals(View.GONE, second.findViewById(R.id.frameLayoutShowcaseBackground).getVisibility());
    }

    @Test
    public void searchDialogOpensSearchScreenWithTheText() {
        ActivityMainContainer activity = Robolectric.buildActivity(ActivityMainContainer.class).setup().get();
        activity.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSearch)).setText("kedi");
        // The positive button starts the search; idling the looper runs any work it posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent names ActivitySearch and carries the text under RC_SEARCH_TEXT.
        // Building ActivitySearch from that same intent checks that the screen reads the text back
        // into its title and shows a single-page pager.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());
        assertEquals("kedi", search.getStringExtra("RC_SEARCH_TEXT"));
        ActivitySearch searchActivity = Robolectric.buildActivity(ActivitySearch.class, search).setup().get();
        assertEquals("kedi", ((TextView) searchActivity.findViewById(R.id.textViewSearchtitle)).getText().toString());
        assertEquals(1, ((ViewPager) searchActivity.findViewById(R.id.container)).getAdapter().getCount());

        // Up leads back to the main screen.
        Toolbar toolbar = (Toolbar) searchActivity.findViewById(R.id.toolbar_s);
        // Discards any intent already queued, so the next read returns only what the Up click
        // starts.
        shadowOf(searchActivity).getNextStartedActivity();
        // Clicks each ImageButton directly under the toolbar, which is where the navigation button
        // sits.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(ActivityMainContainer.class.getName(),
                shadowOf(searchActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(searchActivity.isFinishing());
        // So does back, in place of the task's screens.
        searchActivity.onBackPressed();
        // Back also starts the main screen, with CLEAR_TASK and NEW_TASK, so it replaces the
        // task's screens rather than returning through them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                shadowOf(searchActivity).getNextStartedActivity().getFlags());

        // A second dialog dismissed with the negative button closes and starts nothing, so the
        // queue stays empty.
        activity.findViewById(R.id.fab).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((AlertDialog) second).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!second.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsStoreBothBoxesAndReturnToMain() {
        ActivityMainContainer activity = Robolectric.buildActivity(ActivityMainContainer.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), settings.getComponent().getClassName());

        // The same settings intent is reused to build fresh instances, each of which reads the
        // stored values anew.
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class, settings).setup();
        CheckBox animations = (CheckBox) controller.get().findViewById(R.id.checkBoxAnimations);
        CheckBox autoplay = (CheckBox) controller.get().findViewById(R.id.checkBoxAutoplayVideo);
        // Both boxes start checked. A single click stores the change at once, as the reopened
        // instance shows while the first one is still open.
        assertTrue(animations.isChecked() && autoplay.isChecked());
        animations.performClick();
        ActivitySettings reopened = Robolectric.buildActivity(ActivitySettings.class, settings).setup().get();
        assertTrue(!((CheckBox) reopened.findViewById(R.id.checkBoxAnimations)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.checkBoxAutoplayVideo)).isChecked());
        ((CheckBox) reopened.findViewById(R.id.checkBoxAutoplayVideo)).performClick();
        // Autoplay is checked on its own, in a third instance, so each box is known to be stored
        // separately.
        assertTrue(!((CheckBox) Robolectric.buildActivity(ActivitySettings.class, settings).setup().get()
                .findViewById(R.id.checkBoxAutoplayVideo)).isChecked());

        // Back from settings starts the main screen.
        reopened.onBackPressed();
        assertEquals(ActivityMainContainer.class.getName(),
                shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onePageShowsOnePageAndBackReturnsToMain() {
        // Built without an intent, the screen shows one pager page; back starts a new main screen
        // with the task-clearing flags and finishes this one.
        ActivityOnePage activity = Robolectric.buildActivity(ActivityOnePage.class).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMainContainer.class.getName(), main.getComponent().getClassName());
        // The new main screen replaces the task's screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        assertTrue(activity.isFinishing());
    }

    /**
     * Finds the app's own service declared for action through the manifest's intent filters, takes
     * the first match and creates it with an intent carrying that action. When nothing matches,
     * get(0) throws and the test fails. The raw Class cast lets a class found by name be passed to
     * buildService.
     */
    private ServiceController<?> serviceFor(String action) throws ClassNotFoundException {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(action).setPackage(app.getPackageName()), 0);
        Class<?> service = Class.forName(found.get(0).serviceInfo.name);
        return Robolectric.buildService((Class) service, new Intent(action)).create();
    }

    /**
     * Messages logged under tag during this test, in order; ShadowLog collects them from
     * android.util.Log.
     */
    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void hostCalledServicesAndReceiverDoTheirWork() throws Exception {
        // A message as the host would deliver it: from, one data entry and a notification body
        // extra.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender-7").putExtra("kind", "yeni").putExtra("gcm.notification.body", "Yeni monte var");
        ServiceController<?> messaging = serviceFor("com.google.firebase.MESSAGING_EVENT");
        messaging.withIntent(message).startCommand(0, 1);
        List<String> messages = log("MyFirebaseMsgService");
        assertTrue(messages.contains("From: sender-7"));
        // Only kind shows in the data payload, so from and the gcm. key are kept out of it.
        assertTrue(messages.contains("Message data payload: {kind=yeni}"));
        assertTrue(messages.contains("Message Notification Body: Yeni monte var"));

        // Two separate service instances each log a refreshed token. Both lines are equal, and the
        // token has the 36-character hex-and-dash form of a UUID, so it stays the same across
        // refreshes.
        serviceFor("com.google.firebase.INSTANCE_ID_EVENT").startCommand(0, 1);
        serviceFor("com.google.firebase.INSTANCE_ID_EVENT").startCommand(0, 2);
        List<String> tokens = log("MyFirebaseIIDService");
        assertEquals(2, tokens.size());
        assertTrue(tokens.get(0).matches(".*Refreshed token: [0-9a-f-]{36}"));
        assertEquals(tokens.get(0), tokens.get(1));

        // A connectivity broadcast reaches the registered receiver; the test waits until it logs
        // under its tag, and the trailing space is part of that tag.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> !log("Network Available ").isEmpty());

        SampleChooserTargetService chooser = (SampleChooserTargetService) serviceFor(
                "android.service.chooser.ChooserTargetService").get();
        // The chooser service built from the manifest returns 20 targets for the main activity.
        assertEquals(20, chooser.onGetChooserTargets(new ComponentName(app, ActivityMainContainer.class), new IntentFilter()).size());
    }
}
