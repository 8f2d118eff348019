/*
 * Main screen. It sets the shared mode to 0, puts the main toolbar into the base app bar, gives
 * the view pager a three-page adapter and, on first launch, runs a step-by-step ShowcaseView tour.
 * stepIndex indexes showcaseTargetIds and the title and description string arrays in parallel.
 * Each OK click hides the current view, advances the index and builds the next view. When the last
 * step appears, the current showcase id is saved, so later launches skip the tour until
 * R.integer.showcaseid is set higher than the stored value.
 */
package solvelia.mete.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import solvelia.mete.helper.HelperSharedPref;
import solvelia.mete.singleton.Singleton;
import solvelia.mete.ui.activity.base.ActivityBase;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import mete.bobiler.R;

public class ActivityMainContainer extends ActivityBase implements View.OnClickListener{

    private ShowcaseView showcaseView;

    /**
     * Dims the screen behind the tour; it is made visible when the tour starts and hidden once no
     * steps remain.
     */
    private FrameLayout backgroundLayout;

    private byte stepIndex = 0;

    /**
     * Gives the tour order, with the app bar shown both first and last. SHOWCASE_TITLES and
     * SHOWCASE_DESCRIPTIONS are read at the same index, so each needs at least four entries.
     */
    private static final int[] showcaseTargetIds = {
            R.id.appbar, R.id.fab,
            R.id.relativeLayoutMenuLocationHelperForShowcase,R.id.appbar };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        fullScreen = false;

        Singleton.getInstance().setMode((byte)0);

        setupViews();

        backgroundLayout = (FrameLayout)findViewById(R.id.frameLayoutShowcaseBackground);

        try {
            // Shows the tour when the stored id is lower than the resource value; for example, a
            // stored 1 against a resource value of 2 replays it.
            if (new HelperSharedPref(getBaseContext()).getIntPreference("RC_LAST_DISPLAYED_SHOWCASE_ID") < getResources().getInteger(R.integer.showcaseid)){

                   showBackground();

                   showShowcase();

            } else {

                   hideBackground();
            }
        } catch (final Exception e) {

            // If reading the preference throws, the tour still starts, but showBackground is not
            // called.
            showShowcase();
            e.printStackTrace();
        }

    }

    private void showBackground(){

        backgroundLayout.setVisibility(View.VISIBLE);
    }

    private void hideBackground() {

        backgroundLayout.setVisibility(View.GONE);

    }

    private void showShowcase() {

        // With four targets, indices 0 to 3 each show a step; the click that raises stepIndex to 4
        // ends the tour.
        if (stepIndex < showcaseTargetIds.length) {

            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(showcaseTargetIds[stepIndex], this))
                    .setContentTitle(getResources().getStringArray(R.array.SHOWCASE_TITLES)[stepIndex])
                    .setContentText(getResources().getStringArray(R.array.SHOWCASE_DESCRIPTIONS)[stepIndex])
                    .withMaterialShowcase()
                    .blockAllTouches()
                    .useDecorViewAsParent()
                    .setOnClickListener(this)
                    .build();


            final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // Converts 12 dp to pixels; at density 2.0 that gives 24 px on every side of the
            // button.
            final int margin = (int) (getResources().getDisplayMetrics().density * 12);
            lps.setMargins(margin, margin, margin, margin);

            showcaseView.setButtonPosition(lps);
            showcaseView.setButtonText(getResources().getString(R.string.ok));

            // The id is saved when the last step is displayed, before the user dismisses it.
            if (stepIndex == showcaseTargetIds.length-1){

                try {
                    new HelperSharedPref(getBaseContext()).putPreference("RC_LAST_DISPLAYED_SHOWCASE_ID",getResources().getInteger(R.integer.showcaseid));
                } catch (final Exception e) {

                    Log.e("TAG", "sharedpref test exception : " + e);
                }
            }
        } else {
            // finished, hide showcase and help background
            hideBackground();
        }

    }



    public void setupViews() {

        final LayoutInflater inflater = getLayoutInflater();
        final View toolbarView = inflater.inflate(R.layout.toolbar_main, null);
        // Clears the app bar before adding the main toolbar, which must be in place before the
        // findViewById(R.id.toolbar) below.
        appBarLayout.removeAllViews();
        appBarLayout.addView(toolbarView);
        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), 3);
        viewPager.setAdapter(mSectionsPagerAdapter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setupTabs();
    }

    @Override
    public void onClick(View v) {

        // next showcase target
        showcaseView.hide();
        // This listener is set only on showcase views, so every click here advances the tour by
        // one step.
        stepIndex++;
        showShowcase();
    }
}
