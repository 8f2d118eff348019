/*
 * RecyclerView adapter over a mixed list of ModelMonte entries and NativeExpressAdView objects.
 * getItemViewType maps each ad object to the ad type, and each model's type string to a header,
 * footer, video or image row. onCreateViewHolder inflates the matching layout. onBindViewHolder
 * hands monte rows to their holders' bindMonte and moves ad views into their cards. lastPosition
 * and slideAnimation carry state from one bind to the next to choose the slide direction. A global
 * Singleton flag, set once the footer type is queried, turns the slide off.
 */
package solvelia.mete.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import solvelia.mete.data_model.ModelMonte;
import solvelia.mete.holder.FooterViewHolder;
import solvelia.mete.holder.HeaderViewHolder;
import solvelia.mete.holder.MonteViewAutoplayVideoHolder;
import solvelia.mete.holder.MonteViewHolder;
import solvelia.mete.holder.NativeExpressAdViewHolder;
import solvelia.mete.singleton.Singleton;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import mete.bobiler.R;

import org.greenrobot.eventbus.EventBus;

public class AdapterMonte
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Resimli monte görünümü.
	 */
	private static final int MODEL_TYPE_MONTE = 1003;
	/**
	 * View type for entries whose type string is "MODEL_TYPE_VIDEO_MONTE"; its holder receives the
	 * autoplay flag.
	 */
	private static final int MODEL_TYPE_AUTOPLAY_MONTE = 1004;

	/**
	 * Reklam (NativeExpressAdView) görünümü.
	 */
	private static final int MODEL_TYPE_AD_SERVER = 1002;

	/**
	 * Liste başı görünümü.
	 */
	private static final int MODEL_TYPE_HEADER = 1000;

	/**
	 * Liste sonu görünümü.
	 */
	private static final int MODEL_TYPE_FOOTER = 1001;
	/**
	 * Position of the last bound image or video monte row; the next bind compares against it to
	 * pick the slide direction.
	 */
	private int lastPosition = 0;
	private ImageView loadingView;
	private boolean animateItems;
	private boolean autoplayEnabled;
	/**
	 * Loaded only when the direction changes and reused for later binds; it stays null until the
	 * first bind at a position other than lastPosition.
	 */
	private Animation slideAnimation;
	/**
	 * Elements are either NativeExpressAdView or ModelMonte; getItemViewType casts every non-ad
	 * element to ModelMonte.
	 */
	private List<Object> items;
	/**
	 * Only a holder stored here has its media player stopped and its EventBus registration removed
	 * in onViewRecycled.
	 */
	private MonteViewAutoplayVideoHolder autoplayHolder;
	private AppCompatActivity activity;

	/**
	 * items is kept by reference, not copied, so the caller's later changes show here once the
	 * adapter is notified; loadingView must not be null, since every bind touches it.
	 */
	public AdapterMonte(ArrayList items, AppCompatActivity activity, ImageView loadingView, boolean firstLoad, boolean animateItems, boolean shouldAutoplay) {
		this.items = items;
		this.activity = activity;
		this.loadingView = loadingView;
		this.animateItems = animateItems;
		this.autoplayEnabled = shouldAutoplay;
	}

	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * View türüne göre uygun ViewHolder oluşturur.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case MODEL_TYPE_HEADER:
				View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
				viewHolder = new HeaderViewHolder(headerView);
				break;
			case MODEL_TYPE_FOOTER:
				View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_footer, parent, false);
				viewHolder = new FooterViewHolder(footerView);
				break;
			case MODEL_TYPE_AD_SERVER:
				View adServerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_native_express_adview, parent, false);
				viewHolder = new NativeExpressAdViewHolder(adServerView);
				break;
			case MODEL_TYPE_AUTOPLAY_MONTE:
				View autoplayView = LayoutInflater.from(activity).inflate(R.layout.list_item_autoplay_video_monte, parent, false);
				viewHolder = new MonteViewAutoplayVideoHolder(autoplayView, activity, autoplayEnabled);
				break;
			case MODEL_TYPE_MONTE:
			// Any unknown view type falls back to the plain image monte row.
			default:
				View monteView = LayoutInflater.from(activity).inflate(R.layout.list_item_monte, parent, false);
				viewHolder = new MonteViewHolder(monteView, activity);
				break;
		}

		return viewHolder;
	}

	/**
	 * Replace the contents of a view (invoked by the layout manager)
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every bind hides the loading view, so the first row drawn removes the spinner.
		hideLoadingView();
		int mPosition = holder.getAdapterPosition();

		// For example, with lastPosition 4, binding 5 loads the up-from-bottom slide and binding 3
		// loads the down-from-top slide; binding 4 keeps the previous animation.
		if (animateItems) {
			loadItemAnimation(mPosition);
		}

		try {
			// The slide plays only while the footer has not been reached; getItemViewType sets
			// that flag when it meets the footer, and nothing here resets it.
			if (slideAnimation != null && !Singleton.getInstance().getFooterReached()) {
				holder.itemView.startAnimation(slideAnimation);
			}
			if (holder instanceof MonteViewHolder) {
				// Only monte rows update lastPosition; header, footer and ad rows leave it
				// unchanged.
				lastPosition = mPosition;
				((MonteViewHolder) holder).bindMonte(holder, mPosition, items);

			} else if (holder instanceof MonteViewAutoplayVideoHolder) {

				lastPosition = mPosition;
				((MonteViewAutoplayVideoHolder) holder).bindMonte(holder, mPosition, items);

			} else if (holder instanceof NativeExpressAdViewHolder) {
				NativeExpressAdViewHolder adHolder = (NativeExpressAdViewHolder) holder;
				// At an ad position the list holds the view itself, so one NativeExpressAdView
				// instance is moved into whichever card binds it.
				NativeExpressAdView adView = (NativeExpressAdView) items.get(mPosition);
				ViewGroup adCardView = (ViewGroup) adHolder.itemView;

				// A recycled card may still hold the ad it showed earlier, so it is emptied first.
				adCardView.removeAllViews();

				// A View can have only one parent; addView throws IllegalStateException if the ad
				// is still attached to another card.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}

				adCardView.addView(adView);
			}
		} catch (Exception ex) {
			// Exceptions from binding are printed and not rethrown, so one bad row does not stop
			// the list.
			ex.printStackTrace();
		}
	}

	/**
	 * Geri dönüştürülen video görünümünün oynatmasını sonlandırır.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder instanceof MonteViewAutoplayVideoHolder) {
			// Only the holder recorded as autoplayHolder gets its player stopped, its video hidden
			// and its EventBus subscription removed; the field is then cleared.
			if (holder == autoplayHolder) {
				((MonteViewAutoplayVideoHolder) holder).mediaPlayer.stop();
				autoplayHolder.videoView.setVisibility(View.INVISIBLE);
				autoplayHolder = null;
				EventBus.getDefault().unregister(holder);
			}
			((MonteViewAutoplayVideoHolder) holder).videoView.stopPlayback();
		}

		super.onViewRecycled(holder);
	}

	private void loadItemAnimation(int position) {

		int animationResId;

		// The sign of the difference picks the direction, and zero leaves the current animation in
		// place.
		if (position - lastPosition > 0) {
			animationResId = R.anim.animation_up_from_bottom;
		} else if (position - lastPosition < 0) {
			animationResId = R.anim.animation_down_from_top;
		} else {
			return;
		}

		slideAnimation = AnimationUtils.loadAnimation(activity, animationResId);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Cancels any running slide so the view carries no animation once it is off screen.
		holder.itemView.clearAnimation();
	}

	/**
	 * Modele atanan view türünü belirler.
	 * @param position modelin listedeki konumu
	 * @return atanacak view türü
	 */
	@Override
	public int getItemViewType(int position) {

		// Ads are checked first because they are not ModelMonte, and the cast below would throw.
		if (items.get(position) instanceof NativeExpressAdView) {
			return MODEL_TYPE_AD_SERVER;
		}

		int viewType;

		ModelMonte monte = (ModelMonte) items.get(position);
		switch (monte.getType()) {
			case "MODEL_TYPE_VIDEO_MONTE":
				viewType = MODEL_TYPE_AUTOPLAY_MONTE;
				break;
			case "MODEL_TYPE_HEADER":
				viewType = MODEL_TYPE_HEADER;
				break;
			case "MODEL_TYPE_FOOTER":
				// This is a side effect of querying the type: it is global and stops the slide in
				// onBindViewHolder for every later bind.
				Singleton.getInstance().setFooterReached(true);
				viewType = MODEL_TYPE_FOOTER;
				break;
			default:
				// Every other type string goes here; a null type throws NullPointerException from
				// the string switch.
				viewType = MODEL_TYPE_MONTE;

				break;
		}
		return viewType;
	}

	/**
	 * Listeye toplam öğe sayısını geri döndürür.
	 * @return listedeki elemanın sayısı
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}
}
