/*
 * Checks the feed pages end to end. Each test builds ActivityMainContainer or ActivitySearch,
 * takes a page's RecyclerView through Screens and compares the rows that Screens.describe lists,
 * one holder class with its title and name per line. Other tests drive scrolling, refresh, tab
 * selection and the two settings, and read the effects from the app bar, the search button, the
 * video holders and the row animations.
 */
package solvelia.mete;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import mete.bobiler.R;
import solvelia.mete.helper.HelperSharedPref;
import solvelia.mete.holder.MonteViewAutoplayVideoHolder;
import solvelia.mete.ui.activity.ActivityMainContainer;
import solvelia.mete.ui.activity.ActivitySearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed pages, loaded from the stub site (stubs/site/posts.tsv). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Expected rows of the first tab. There are six posts, so FragmentList's ad row falls after
     * the fifth, giving header, five posts, ad, one post and footer. Rows with a video use the
     * autoplay holder.
     */
    private static final String FIRST_TAB = "HeaderViewHolder\n"
            + "MonteViewHolder: Kedinin bah\u00e7e montesi / mete\n"
            + "MonteViewAutoplayVideoHolder: Sahilde kaykay videosu / ayse\n"
            + "MonteViewHolder: Parkta sabah ko\u015fusu / can\n"
            + "MonteViewAutoplayVideoHolder: Bisiklet turu videosu / deniz\n"
            + "MonteViewHolder: K\u00f6pe\u011fin ilk kar\u0131 / ayse\n"
            + "NativeExpressAdViewHolder\n"
            + "MonteViewHolder: Da\u011fda g\u00fcn do\u011fumu / mete\n"
            + "FooterViewHolder\n";

    /**
     * JUnit makes a new test object for each test, so each test gets its own main screen.
     */
    private final ActivityMainContainer activity = Robolectric.buildActivity(ActivityMainContainer.class).setup().get();

    @Test
    public void eachTabShowsItsPostsWithImagesAndAvatars() {
        RecyclerView first = Screens.page(activity, 0);
        // Position 1 is the first post, after the header.
        final View row = first.findViewHolderForAdapterPosition(1).itemView;
        // Avatar and image load apart; until its image comes the row shows the placeholder.
        Screens.waitFor(() -> ((ImageView) row.findViewById(R.id.imageViewProfile)).getDrawable() instanceof RoundedBitmapDrawable
                && Screens.imageLoaded(row.findViewById(R.id.imageViewMonte)));
        assertEquals(FIRST_TAB, Screens.describe(first));
        // The second tab has four posts, fewer than the ad interval, so no ad row appears.
        assertEquals("HeaderViewHolder\n"
                + "MonteViewHolder: Kedinin bah\u00e7e montesi / mete\n"
                + "MonteViewAutoplayVideoHolder: Bisiklet turu videosu / deniz\n"
                + "MonteViewHolder: K\u00f6pe\u011fin ilk kar\u0131 / ayse\n"
                + "MonteViewHolder: Kahve k\u00f6p\u00fc\u011f\u00fcnde kedi / ece\n"
                + "FooterViewHolder\n", Screens.describe(Screens.page(activity, 1)));
        // The third tab is only checked for one of its rows.
        assertTrue(Screens.describe(Screens.page(activity, 2)).contains("Ya\u011fmurda \u015femsiye dans\u0131 videosu / can"));
    }

    @Test
    public void pullToRefreshReloadsWithControlsHidden() throws Exception {
        RecyclerView list = Screens.page(activity, 0);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first because FragmentList ends the refresh and posts the refresh-ended event only
        // when the layout is refreshing.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        View appBar = activity.findViewById(R.id.appbar);
        // While the load runs, both the app bar and the search button are moved away from their
        // resting place.
        assertNotEquals(0f, Screens.endTranslationY(appBar), 0f);
        assertNotEquals(0f, Screens.endTranslationY(activity.findViewById(R.id.fab)), 0f);

        // After the reload the app bar is back in place and the rows match the first load.
        Screens.waitFor(() -> !swipe.isRefreshing());
        assertEquals(0f, Screens.endTranslationY(appBar), 0f);
        assertEquals(FIRST_TAB, Screens.describe(list));
    }

    @Test
    public void scrollingHidesAndShowsControlsAndReselectScrollsToTop() {
        RecyclerView list = Screens.page(activity, 0);
        View appBar = activity.findViewById(R.id.appbar);
        // Scrolling down 600 posts the first direction event and hides the app bar; scrolling up
        // 100 turns the direction and shows it again.
        list.scrollBy(0, 600);
        assertNotEquals(0f, Screens.endTranslationY(appBar), 0f);
        list.scrollBy(0, -100);
        assertEquals(0f, Screens.endTranslationY(appBar), 0f);

        list.scrollToPosition(8);
        Screens.waitFor(() -> true);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertNotEquals(0, layout.findFirstVisibleItemPosition());
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        Screens.waitFor(() -> layout.findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void selectingATabMutesAPlayingVideo() {
        RecyclerView list = Screens.page(activity, 0);
        // Scrolling brings position 2, the first video post, into binding.
        list.scrollBy(0, 500);
        MonteViewAutoplayVideoHolder row = (MonteViewAutoplayVideoHolder) list.findViewHolderForAdapterPosition(2);
        Screens.surfaceReady(row.videoView);
        Screens.tap(row.videoView);
        // A tap plays the video with sound; selecting another tab drops the volume to zero while
        // playback goes on.
        assertEquals(1f, shadowOf(row.mediaPlayer).getLeftVolume(), 0f);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        Screens.waitFor(() -> true);
        assertEquals(0f, shadowOf(row.mediaPlayer).getLeftVolume(), 0f);
        assertTrue(row.mediaPlayer.isPlaying());
    }

    @Test
    public void searchListsPostsWhoseTitlesHoldTheText() {
        // The search text goes in the intent extra the search screen reads. Matching posts keep
        // their order, and their rows show nothing after the slash.
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, new Intent(
                RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("RC_SEARCH_TEXT", "k\u00f6p")).setup().get();
        assertEquals("HeaderViewHolder\n"
                + "MonteViewHolder: K\u00f6pe\u011fin ilk kar\u0131 / \n"
                + "MonteViewHolder: Kahve k\u00f6p\u00fc\u011f\u00fcnde kedi / \n"
                + "FooterViewHolder\n", Screens.describe(Screens.page(search, 0)));

        ActivitySearch none = Robolectric.buildActivity(ActivitySearch.class, new Intent(
                RuntimeEnvironment.getApplication(), ActivitySearch.class).putExtra("RC_SEARCH_TEXT", "yok b\u00f6yle")).setup().get();
        // A search with no match leaves just the header and footer.
        assertEquals("HeaderViewHolder\nFooterViewHolder\n", Screens.describe(Screens.page(none, 0)));
    }

    @Test
    public void settingsOffStopAutoplayAndSlideAnimations() throws Exception {
        HelperSharedPref preferences = new HelperSharedPref(RuntimeEnvironment.getApplication());
        // A scroll binds the next rows at once, before any frame has run their slide.
        RecyclerView on = Screens.page(activity, 0);
        on.scrollBy(0, 500);
        View videoRow = on.findViewHolderForAdapterPosition(2).itemView;
        // With both settings on, the bound video row has an animation and hides its play button.
        assertNotNull(videoRow.getAnimation());
        assertEquals(View.GONE, videoRow.findViewById(R.id.imageButtonPlay).getVisibility());

        // Stored before a new activity is built, because FragmentList reads both settings when its
        // view is created.
        preferences.putPreference("RC_SCROLL_ANIMATIONS_1", false);
        preferences.putPreference("RC_AUTOPLAY_VIDEOS_1", false);
        RecyclerView off = Screens.page(Robolectric.buildActivity(ActivityMainContainer.class).setup().get(), 0);
        off.scrollBy(0, 500);
        videoRow = off.findViewHolderForAdapterPosition(2).itemView;
        assertNull(videoRow.getAnimation());
        // With both settings off, the row has no animation and shows its play button.
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.imageButtonPlay).getVisibility());
    }
}
