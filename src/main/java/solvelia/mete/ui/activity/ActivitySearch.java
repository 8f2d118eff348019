/*
 * Search results screen. It reads the search text from the launching intent's RC_SEARCH_TEXT
 * extra, sets the shared mode to 1, passes the text to setCategory and shows it as the title of a
 * search toolbar above a one-page pager. Both the toolbar's up arrow and the back button lead to
 * ActivityMainContainer, using different intent flags.
 */
package solvelia.mete.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import solvelia.mete.singleton.Singleton;
import solvelia.mete.ui.activity.base.ActivityBase;

import mete.bobiler.R;

public class ActivitySearch extends ActivityBase {

    private String searchText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        fullScreen = false;
        Singleton.getInstance().setMode((byte)1);


        Intent intent = getIntent();
        // getExtras gives null when the intent carries no extras, and the next line then throws,
        // so callers need to put RC_SEARCH_TEXT into the intent.
        Bundle bundle = intent.getExtras();
        searchText = bundle.getString("RC_SEARCH_TEXT");

        setCategory(searchText);
        // searchText must be assigned before this call, because setupViews writes it into the
        // toolbar title.
        setupViews();
    }

    public void setupViews() {

        final LayoutInflater inflater = getLayoutInflater();
        final View toolbarView = inflater.inflate(R.layout.toolbar_search, null);
        // Replaces the app bar content with the search toolbar; toolbar_s and textViewSearchtitle
        // are looked up only after this insertion, so the order matters.
        appBarLayout.removeAllViews();
        appBarLayout.addView(toolbarView);
        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), 1);
        viewPager.setAdapter(mSectionsPagerAdapter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_s);

        TextView title = (TextView) findViewById(R.id.textViewSearchtitle);
        title.setText(searchText);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar up arrow uses CLEAR_TOP, which closes activities above an existing
        // ActivityMainContainer. The hardware back button uses CLEAR_TASK with NEW_TASK instead,
        // so a new ActivityMainContainer replaces the task's activities.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(ActivitySearch.this, ActivityMainContainer.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // The base back handling runs first, then a new main screen starts in a fresh task, and
        // this activity finishes.
        super.onBackPressed();
        Intent intent = new Intent(this, ActivityMainContainer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
