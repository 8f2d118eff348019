package solvelia.mete;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mete.bobiler.R;
import solvelia.mete.constant.BobiConstant;

/**
 * The app's start in its host (see README; not part of the test run): Robolectric creates the
 * application, which starts the stub site, opens the manifest's launcher activity and prints what
 * the main screen shows, with the first tab's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + app.getClass().getSuperclass().getName() + ", site: " + BobiConstant.siteUrl);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle()
                + ", search button shown: " + activity.findViewById(R.id.fab).isShown());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        final RecyclerView list = (RecyclerView) ((ViewPager) activity.findViewById(R.id.container))
                .getChildAt(0).findViewById(R.id.recyclerViewMonte);
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 2);
        System.out.println("Rows of the first tab:\n" + Screens.describe(list));
    }
}
