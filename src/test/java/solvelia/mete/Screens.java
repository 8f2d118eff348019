package solvelia.mete;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mete.bobiler.R;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tests: waiting on the app's background work, and reading its rows. */
public class Screens {

    /**
     * Runs the main looper until the condition holds, for at most ten seconds. Its clock moves on
     * as real time does, since delayed messages (Picasso hands on its results in 200 ms batches)
     * wait on it.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The list of the pager's page at position, once its page has loaded. */
    public static RecyclerView page(AppCompatActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        final View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
        waitFor(() -> page.findViewById(R.id.imageViewLoading).getVisibility() == View.GONE);
        return (RecyclerView) page.findViewById(R.id.recyclerViewMonte);
    }

    /** Where the view ends up, in y, once its last translate animation has run. */
    public static float endTranslationY(View view) {
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        animation.initialize(0, 0, 0, 0);
        animation.setStartTime(0);
        animation.getTransformation(100000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /** The view's surface comes, and its video is prepared. */
    public static void surfaceReady(TextureView view) {
        surfaceAvailable(view, 0);
        waitFor(() -> true);
    }

    /**
     * What the host does once a TextureView is on screen: its surface becomes available. Robolectric's
     * MediaPlayer is told that every address holds a one-second video, which takes preparationDelay
     * milliseconds of the looper's clock to prepare.
     */
    public static void surfaceAvailable(TextureView view, int preparationDelay) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, preparationDelay));
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
    }

    /** Whether the view shows the image that Picasso loaded, rather than its placeholder. */
    public static boolean imageLoaded(View view) {
        return ((ImageView) view).getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable");
    }

    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** One line a row: its holder's class, then the title and owner where the row has them. */
    public static String describe(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            rows.append(holder.getClass().getSimpleName());
            TextView name = (TextView) holder.itemView.findViewById(R.id.textViewMonteName);
            if (name != null) {
                TextView owner = (TextView) holder.itemView.findViewById(R.id.textViewMonteOwner);
                rows.append(": ").append(name.getText()).append(" / ").append(owner.getText());
            }
            rows.append('\n');
        }
        return rows.toString();
    }
}
