/*
 * Loads one list page from the site over the network and shows it as a header row, the posts with
 * an ad row after every fifth, and a footer row. newInstance stores the tab position in the
 * arguments, and for a search also the search text. AsyncLoadPage reads them, fetches and parses
 * the page with Jsoup in the background, and rebuilds the items list that the adapter renders. A
 * swipe-down reruns the same load. EventBus carries the scroll direction and refresh state out and
 * tab reselection in, and the fragment listens only while it is started.
 */
package solvelia.mete.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import solvelia.mete.adapter.AdapterMonte;
import solvelia.mete.constant.BobiConstant;
import solvelia.mete.data_model.ModelMonte;
import solvelia.mete.eventbus.EventBusRefreshing;
import solvelia.mete.eventbus.EventBusRequestRecycleViewScroll;
import solvelia.mete.eventbus.EventBusTabLayoutReselected;
import solvelia.mete.helper.HelperSharedPref;
import solvelia.mete.parser.ParseMainElementToModel;
import solvelia.mete.parser.ParseSearchElementToModel;
import solvelia.mete.singleton.Singleton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import mete.bobiler.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * One feed page: the site's page of its tab, or with a search text the site's results for it.
 */
public class FragmentList extends Fragment {

    /**
     * Bundle keys read back by AsyncLoadPage; a page without ARG_SEARCH_TEXT loads a tab, and one
     * with it runs a search.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_SEARCH_TEXT = "searchText";
    /**
     * An ad row follows every this many posts.
     */
    private static final int AD_INTERVAL = 5;

    /**
     * The adapter's backing list: each load clears and refills this same instance, then announces
     * it with notifyDataSetChanged. It holds ModelMonte rows and NativeExpressAdView rows side by
     * side, hence Object.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    private AdapterMonte adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last reported scroll direction, true for toward the end; it is null until the first scroll,
     * so the first nonzero dy always posts an event.
     */
    private Boolean scrollingToEnd;

    public interface OnFragmentInteractionListener {
    }

    /**
     * Search page: the tab-page factory plus the search text, which switches AsyncLoadPage to the
     * search request; a null category leaves the page loading its tab.
     */
    public static FragmentList newInstance(int position, String category) {
        FragmentList fragment = newInstance(position, false);
        fragment.getArguments().putString(ARG_SEARCH_TEXT, category);
        return fragment;
    }

    /**
     * Tab page: only the position goes into the arguments, and it later indexes
     * BobiConstant.tabPaths.
     */
    public static FragmentList newInstance(int position, boolean fullScreen) {
        FragmentList fragment = new FragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        HelperSharedPref preferences = new HelperSharedPref(getContext());
        // The adapter gets the same items list that loads refill, and both settings are read once
        // here, so a change shows only in pages created afterwards.
        adapter = new AdapterMonte(items, (AppCompatActivity) getActivity(), (ImageView) view.findViewById(R.id.imageViewLoading), true,
                preferences.getBooleanPreference("RC_SCROLL_ANIMATIONS_1"), preferences.getBooleanPreference("RC_AUTOPLAY_VIDEOS_1"));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewMonte);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posted when the direction changes, so the controls move once per turn.
                if (dy != 0 && !Boolean.valueOf(dy > 0).equals(scrollingToEnd)) {
                    // For example, dy 30 then dy 12 posts once with true; a following dy -5 posts
                    // again with false.
                    scrollingToEnd = dy > 0;
                    EventBus.getDefault().post(new EventBusRequestRecycleViewScroll(scrollingToEnd));
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Announces the refresh before starting a second load; onPostExecute posts the
                // matching false because the layout is refreshing by then.
                EventBus.getDefault().post(new EventBusRefreshing(true));
                new AsyncLoadPage().execute();
            }
        });

        // The loading view is requested before the first load starts, as soon as the view exists.
        adapter.showLoadingView();
        new AsyncLoadPage().execute();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so events are handled only while the fragment is started;
        // recyclerView already exists here because onCreateView runs before onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTabReselected(EventBusTabLayoutReselected event) {
        // Every page hears the event; only the one on screen scrolls.
        if (getUserVisibleHint()) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Fetches and parses the page off the main thread; the rows are built on the main thread.
     */
    private class AsyncLoadPage extends AsyncTask<Void, Void, List<ModelMonte>> {

        /**
         * Read on the main thread when the task is constructed, not in doInBackground; searchText
         * is null for pages from the tab factory.
         */
        private final int position = getArguments().getInt(ARG_POSITION);
        private final String searchText = getArguments().getString(ARG_SEARCH_TEXT);

        /**
         * Returns whatever was parsed before any failure. A network, parse or index error is
         * printed and yields a shorter or empty list, which still produces the header and footer
         * rows.
         */
        @Override
        protected List<ModelMonte> doInBackground(Void... params) {
            List<ModelMonte> montes = new ArrayList<>();
            try {
                if (searchText != null) {
                    // The search text is sent as the q query parameter of a GET to the search
                    // path.
                    Document document = Jsoup.connect(BobiConstant.siteUrl + BobiConstant.searchPath).data("q", searchText).get();
                    // Results show as thumbnails: image rows, with a play icon when there is a video.
                    for (Element element : document.select("a.bobi-search-item")) {
                        ParseSearchElementToModel parser = new ParseSearchElementToModel(element);
                        String imageUrl = parser.getThumbnailUrl();
                        montes.add(new ModelMonte(imageUrl, parser.getTitle(), "", imageUrl, 0, "",
                                parser.getVideoUrl(), parser.getMonteLink(), "MODEL_TYPE_MONTE"));
                    }
                } else {
                    // position picks the tab's path; a position outside tabPaths throws inside the
                    // try and ends with an empty list.
                    Document document = Jsoup.connect(BobiConstant.siteUrl + BobiConstant.tabPaths[position]).get();
                    for (Element element : document.select("div.bobi-feed-item")) {
                        ParseMainElementToModel parser = new ParseMainElementToModel(element);
                        String imageUrl = parser.getImageUrl();
                        String videoUrl = parser.getVideoUrl();
                        // The row type follows the video link: an empty videoUrl makes a plain
                        // row, and anything else a video row. The image URL fills both image
                        // fields.
                        montes.add(new ModelMonte(imageUrl, parser.getHeadline(), parser.getCaption(), imageUrl,
                                parser.getCommentCount(), parser.getOwnerAvatar(), videoUrl, parser.getMonteLink(),
                                videoUrl.isEmpty() ? "MODEL_TYPE_MONTE" : "MODEL_TYPE_VIDEO_MONTE"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return montes;
        }

        @Override
        protected void onPostExecute(List<ModelMonte> montes) {
            // A fragment detached while the request ran has no activity; returning here leaves the
            // items and views untouched.
            if (getActivity() == null) {
                return;
            }
            items.clear();
            // Header and footer are placeholder models with empty fields; only their type strings
            // mark them.
            items.add(new ModelMonte("", "", "", "", 0, "", "", "", "MODEL_TYPE_HEADER"));
            for (int i = 0; i < montes.size(); i++) {
                items.add(montes.get(i));
                // For example, with 7 posts, i = 4 gives (4+1) % 5 == 0, so the rows are header,
                // posts 1 to 5, ad, posts 6 and 7, footer: 10 in all. Fewer than 5 posts get no
                // ad.
                if ((i + 1) % AD_INTERVAL == 0) {
                    items.add(newAdView());
                }
            }
            items.add(new ModelMonte("", "", "", "", 0, "", "", "", "MODEL_TYPE_FOOTER"));
            // A fresh list slides its rows in again until its footer is reached.
            Singleton.getInstance().setFooterReached(false);
            adapter.notifyDataSetChanged();
            // Only a pull-started load is refreshing here, so the initial load posts no
            // refresh-ended event.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                EventBus.getDefault().post(new EventBusRefreshing(false));
            }
        }
    }

    /**
     * A new ad view for each ad row, full width and 150 dp high, which starts loading its ad as
     * soon as it is built, while the list is still being assembled.
     */
    private NativeExpressAdView newAdView() {
        NativeExpressAdView adView = new NativeExpressAdView(getActivity());
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 150));
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
