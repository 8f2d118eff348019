/*
 * Hosts a tab bar and view pager under an app bar, a floating search button, and a video overlay
 * container that covers the pages. The activity is an EventBus subscriber only between onStart and
 * onStop. Scroll and refresh events slide the app bar and button out of view or back, and video
 * events fill the overlay, play the clip looping in full screen once it is prepared, and close it
 * on a touch or on Back. setupTabs reads viewPager, which onCreate assigns, so subclasses must
 * call it after onCreate. The controlsVisible flag records whether the last animation showed or
 * hid the controls.
 */
package solvelia.mete.ui.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import solvelia.mete.animations.AnimateUtils;
import solvelia.mete.constant.BobiConstant;
import solvelia.mete.eventbus.EventBusFullScreenButton;
import solvelia.mete.eventbus.EventBusRefreshing;
import solvelia.mete.eventbus.EventBusRequestRecycleViewScroll;
import solvelia.mete.eventbus.EventBusTabLayoutReselected;
import solvelia.mete.eventbus.EventBusTabLayoutSelected;
import solvelia.mete.eventbus.EventBusVideoPlay;
import solvelia.mete.eventbus.EventbusStopVideo;
import solvelia.mete.singleton.Singleton;
import solvelia.mete.ui.activity.ActivitySearch;
import solvelia.mete.ui.activity.ActivitySettings;
import solvelia.mete.ui.fragment.FragmentList;
import solvelia.mete.util.Utils;

import com.google.firebase.crash.FirebaseCrash;

import mete.bobiler.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityBase extends AppCompatActivity implements FragmentList.OnFragmentInteractionListener {

    /**
     * Log tag used by the dialog and tab listener logs.
     */
    private String tag = ActivityBase.class.getSimpleName();
    /**
     * Passed to each page fragment when the singleton mode is not 1.
     */
    public boolean fullScreen;
    private VideoView videoView;
    private RelativeLayout videoContainer;
    /**
     * Assigned only in the full-screen button's prepared callback, so onStop and Back release the
     * player from that path.
     */
    MediaPlayer mediaPlayer;
    public AppBarLayout appBarLayout;
    private FloatingActionButton fab;
    /**
     * Thumbnail taken from the last EventBusVideoPlay event. It is hidden while its clip plays and
     * shown again after the overlay closes.
     */
    private ImageView playButton;
    /**
     * Protected so subclasses can give it an adapter before calling setupTabs.
     */
    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        viewPager = (ViewPager) findViewById(R.id.container);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });

        videoContainer = (RelativeLayout) findViewById(R.id.relativeLayoutvideoViewContainer);
        videoView = (VideoView) findViewById(R.id.videoViewMonte);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe methods below run only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Posted before unregistering, so other subscribers can stop their videos as this screen
        // stops.
        EventBus.getDefault().post(new EventbusStopVideo(true));
        super.onStop();
        EventBus.getDefault().unregister(this);
        Utils.releasePlayer(mediaPlayer);
    }

    @Override
    public void onBackPressed() {
        try {

            // While the overlay is visible, Back closes the video and restores portrait
            // orientation, the window and the controls instead of leaving the activity.
            if (videoContainer.isShown()) {
                Utils.releasePlayer(mediaPlayer);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoContainer.setVisibility(View.GONE);
                exitFullScreen();
                showControls();
                if (playButton != null) {
                    new AsyncTaskComeBackPlayButton(playButton).execute();
                    // Cleared so a later close does not schedule the same thumbnail to reappear
                    // again.
                    playButton = null;
                }
                return;
            }

            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, ActivitySettings.class);
            // Settings is started with CLEAR_TOP and this activity then finishes. Every item still
            // goes on to the superclass handler and its result is returned.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_temp, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handed to page fragments in mode 1, so setCategory must be called before the adapter builds
     * its pages.
     */
    protected String category;

    public void setCategory(String category) {
        this.category = category;
    }

    public void showSearchDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent because the dialog becomes the view's container.
        final View alertLayout = inflater.inflate(R.layout.view_search_dialog, null);
        final EditText editText = (EditText) alertLayout.findViewById(R.id.editTextSearch);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Arama yap");
        builder.setView(alertLayout);
        builder.setNegativeButton("\u0130ptal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FirebaseCrash.log("showAlertDialog, setNegativeButton");
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton("Ara", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d(tag, "edtSearch.getText().toString(): " + editText.getText().toString());

                Intent intent = new Intent(ActivityBase.this, ActivitySearch.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The query text goes to the search activity under the RC_SEARCH_TEXT extra. An
                // empty field sends an empty string.
                intent.putExtra("RC_SEARCH_TEXT", "" + editText.getText().toString());
                ActivityBase.this.startActivity(intent);
            }
        });
        builder.show();
    }

    protected void setupTabs() {

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's getPageTitle, so the pager should have its adapter by
        // this point.
        tabs.setupWithViewPager(viewPager);

        int primaryColor = getColorCompat(R.color.material_amber_500);
        int textColor = getColorCompat(R.color.material_black_alpha);
        int selectedTextColor = getColorCompat(R.color.material_black);

        tabs.setBackgroundColor(primaryColor);
        tabs.setTabTextColors(textColor, selectedTextColor);

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i(tag, "setOnTabSelectedListener onTabSelected 1");
                // Shown only when hidden, because showControls always animates from the hidden
                // offset and calling it again would replay the slide.
                if (!controlsVisible) {
                    showControls();
                }
                EventBus.getDefault().post(new EventBusTabLayoutSelected());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i(tag, "setOnTabSelectedListener onTabUnselected 2");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i(tag, "setOnTabSelectedListener onTabReselected 3");
                EventBus.getDefault().post(new EventBusTabLayoutReselected());
            }
        });
    }

    /**
     * Pages are built lazily by FragmentPagerAdapter. The count is fixed at construction, and each
     * page is a FragmentList created for its position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        int pageCount;

        public SectionsPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {

            // In mode 1 the page gets the category. For example, position 1 gives newInstance(1,
            // category). In any other mode it gets the fullScreen flag instead.
            boolean searchMode = Singleton.getInstance().getMode() == 1;

            return searchMode ? FragmentList.newInstance(position, category) : FragmentList.newInstance(position, fullScreen);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 have fixed titles, and any other position has a null title.
            switch (position) {
                case 0:
                    return "S\u00fcp\u0131rlar";
                case 1:
                    return "G\u00fczideler";
                case 2:
                    return "Yeniler";
            }
            return null;
        }
    }

    private int getColorCompat(int id) {
        // The two-argument getColor exists from API 23. Older devices use the single-argument
        // form, which has no theme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? getResources().getColor(id, getTheme())
                : getResources().getColor(id);
    }

    /**
     * Starts true because the controls are laid out visible. hideControls and showControls keep it
     * current.
     */
    private boolean controlsVisible = true;

    @Subscribe
    public void onScrollEvent(EventBusRequestRecycleViewScroll scrollEvent) {

        // A scroll-to-end event hides the controls and any other scroll event shows them. These
        // calls are not guarded by controlsVisible, so repeated events replay the animation.
        if (scrollEvent.getScrollToEnd()) {
            Log.i("", "up scroll");
            hideControls();
        } else {
            Log.i("", "down scroll");
            showControls();
        }
    }

    private void hideControls() {

        // The button moves by a positive defaultHeight and the app bar by a negative one, so they
        // slide in opposite directions.
        AnimateUtils.translateView(fab, BobiConstant.defaultHeight, 0.0F, 300, true);

        AnimateUtils.translateView(appBarLayout, -BobiConstant.defaultHeight, 0.0F, 300, true);
        controlsVisible = false;
    }

    private void showControls() {

        // Uses the same value pairs as hideControls with their order swapped, which reverses that
        // animation.
        AnimateUtils.translateView(fab, 0.0F, BobiConstant.defaultHeight, 300, true);

        AnimateUtils.translateView(appBarLayout, 0.0F, -BobiConstant.defaultHeight, 300, true);
        controlsVisible = true;
    }

    @Subscribe
    public void onRefreshingEvent(EventBusRefreshing refreshingEvent) {
        // Controls are hidden while a refresh runs and shown once it ends.
        if (refreshingEvent.getRefreshing())
            hideControls();
        else
            showControls();
    }

    @Subscribe
    public void onFullscreenButtonClickEvent(EventBusFullScreenButton event) {
        Toast.makeText(getBaseContext(), "Video y\u00fckleniyor, kapatmak i\u00e7in ekrana dokunun...", Toast.LENGTH_SHORT).show();
        final VideoView inlineVideoView = event.getVideoView();
        // Kept in portrait until the clip is prepared. Rotation is then left to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoContainer.setVisibility(View.VISIBLE);

        Uri videoUri = Uri.parse(event.getUrl());
        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // Kept so onStop and Back can release this player.
                mediaPlayer = mp;

                // If the overlay was closed while the clip was still loading, the prepared player
                // is released instead of being started.
                if (videoContainer.isShown()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mediaPlayer.setLooping(true);
                    enterFullScreen();
                    hideControls();
                    videoView.start();
                } else {
                    Utils.releasePlayer(mediaPlayer);
                }

            }
        });

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Closing the overlay makes the event's inline VideoView invisible and starts it,
                // then undoes the orientation, full-screen and control changes.
                videoView.stopPlayback();
                inlineVideoView.setVisibility(View.INVISIBLE);
                inlineVideoView.start();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoContainer.setVisibility(View.GONE);
                exitFullScreen();
                showControls();
                // Returns false, so the touch is not consumed.
                return false;
            }
        };

        // Both the video and its container share the listener, so a tap anywhere on the overlay
        // closes it.
        videoView.setOnTouchListener(touchListener);
        videoContainer.setOnTouchListener(touchListener);
    }

    @Subscribe
    public void onVideoMonteClickEvent(EventBusVideoPlay event) {
        Toast.makeText(getBaseContext(), "Video y\u00fckleniyor, kapatmak i\u00e7in ekrana dokunun...", Toast.LENGTH_SHORT).show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Stored so the prepared callback can hide the thumbnail and the close paths can show it
        // again.
        playButton = event.getThumbnail();
        videoContainer.setVisibility(View.VISIBLE);

        Uri videoUri = Uri.parse(event.getUrl());
        videoView.setVideoURI(videoUri);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {


                if (videoContainer.isShown()) {

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mp.setLooping(true);
                    enterFullScreen();
                    hideControls();
                    videoView.start();
                } else {
                    // When the overlay is already gone, only playback is stopped. mediaPlayer is
                    // not assigned on this path.
                    videoView.stopPlayback();
                }

            }
        });

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                videoView.stopPlayback();

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoContainer.setVisibility(View.GONE);
                exitFullScreen();
                showControls();
                if (playButton != null) {
                    // The thumbnail is shown again after a short delay rather than immediately.
                    new AsyncTaskComeBackPlayButton(playButton).execute();
                }

                return false;
            }
        };

        videoView.setOnTouchListener(touchListener);
        videoContainer.setOnTouchListener(touchListener);

    }

    // Shows the play button again after a short delay
    private class AsyncTaskComeBackPlayButton extends AsyncTask<Void, Void, Void> {
        /**
         * The thumbnail to show again. It is set once at construction.
         */
        ImageView button;

        private AsyncTaskComeBackPlayButton(ImageView button) {
            this.button = button;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where views may be changed, after the
            // background delay ends.
            button.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits 200 ms off the main thread. An interruption ends the wait early and the
                // button is still shown.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            return null;
        }
    }

    public void enterFullScreen() {
        // FLAG_FULLSCREEN hides the status bar, and the navigation flag hides the navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void exitFullScreen() {
        // Only the window flag is cleared here. The navigation visibility set in enterFullScreen
        // is not reset in this method.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
