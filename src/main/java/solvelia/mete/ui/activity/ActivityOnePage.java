/*
 * Full-screen single-page screen: it sets the shared mode to 2 and gives the base view pager a
 * one-page adapter.
 */
package solvelia.mete.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import solvelia.mete.singleton.Singleton;
import solvelia.mete.ui.activity.base.ActivityBase;

public class ActivityOnePage extends ActivityBase {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        fullScreen = true;

        Singleton.getInstance().setMode((byte)2);
        setupViews();
    }

    public void setupViews() {

        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), 1);
        viewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The back button starts a new ActivityMainContainer in a fresh task and clears the
        // current task, so this page cannot be returned to with back.
        Intent intent = new Intent(this, ActivityMainContainer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
