/*
 * Settings screen with two check boxes bound to the boolean preferences RC_SCROLL_ANIMATIONS_1 and
 * RC_AUTOPLAY_VIDEOS_1. onCreate binds the views and loads the stored values into them. Only then
 * does it attach listeners that write each later change straight back through HelperSharedPref.
 * Leaving by the up arrow or the back key starts ActivityMainContainer with CLEAR_TOP.
 */
package solvelia.mete.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import solvelia.mete.helper.HelperSharedPref;

import mete.bobiler.R;

public class ActivitySettings extends AppCompatActivity {

    CheckBox animationsCheckBox;
    CheckBox autoplayCheckBox;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final HelperSharedPref preferences = new HelperSharedPref(getBaseContext());

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // for displaying back button

        bindViews();

        // Loading runs before the listeners are attached, so setting the initial checked state
        // does not write the preferences back.
        loadPreferences(preferences);


        animationsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                try {
                    // Each toggle is written at once; a failed write is only printed, so the box
                    // and the stored value can then differ.
                    preferences.putPreference("RC_SCROLL_ANIMATIONS_1", isChecked);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

        autoplayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                try {
                    preferences.putPreference("RC_AUTOPLAY_VIDEOS_1", isChecked);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        final Intent intent = new Intent(this, ActivityMainContainer.class);
        // The default back handling finishes this activity; CLEAR_TOP then removes any activities
        // above an existing ActivityMainContainer when it is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();
        switch (id) {

            // Handles the up arrow enabled in onCreate: it closes this screen, returns to the main
            // container with CLEAR_TOP and consumes the event.
            case android.R.id.home:

                finish();
                final Intent intent = new Intent(this, ActivityMainContainer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void loadPreferences(final HelperSharedPref preferences) {

        try {
            // If reading a preference throws, that box falls back to checked, so each option
            // defaults to on in that case.
            animationsCheckBox.setChecked(preferences.getBooleanPreference("RC_SCROLL_ANIMATIONS_1"));
        } catch (final Exception e) {
            animationsCheckBox.setChecked(true);
            e.printStackTrace();
        }

        try {
            autoplayCheckBox.setChecked(preferences.getBooleanPreference("RC_AUTOPLAY_VIDEOS_1"));
        } catch (final Exception e) {
            autoplayCheckBox.setChecked(true);
            e.printStackTrace();
        }
    }

    private void bindViews() {

        // Must run before loadPreferences and the listener setup, because both use these fields.
        animationsCheckBox = (CheckBox) findViewById(R.id.checkBoxAnimations);
        autoplayCheckBox = (CheckBox) findViewById(R.id.checkBoxAutoplayVideo);
    }
}
