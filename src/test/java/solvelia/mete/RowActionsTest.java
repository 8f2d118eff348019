/*
 * Drives the feed and search screens through Robolectric against the site that StubSite serves
 * from posts.tsv, and checks what each row's controls do: play in the overlay, inline autoplay
 * with sound toggling, full screen, comments, share, and save with its permission request and
 * result dialog. rows() opens the first pager page and scrolls it so that an image row and a video
 * row are bound, and Screens.waitFor steps the main looper while image loads, downloads and video
 * preparation finish. JUnit makes a new instance for each test, so each test gets its own
 * ActivityMainContainer from the main field; the save tests look for their files under
 * BobiConstant.solveliaDirectory.
 */
package solvelia.mete;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mete.bobiler.R;
import solvelia.mete.constant.BobiConstant;
import solvelia.mete.downloader.AsyncSaveVideo;
import solvelia.mete.helper.HelperSharedPref;
import solvelia.mete.holder.MonteViewAutoplayVideoHolder;
import solvelia.mete.ui.activity.ActivityMainContainer;
import solvelia.mete.ui.activity.ActivitySearch;
import solvelia.mete.ui.activity.base.ActivityBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions of the feed rows, on rows that pages of the stub site show. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    /**
     * Built and set up when the instance is made, so each test starts on a freshly created feed
     * screen.
     */
    private final ActivityController<ActivityMainContainer> main = Robolectric.buildActivity(ActivityMainContainer.class).setup();

    /**
     * The search screen reads its query from the RC_SEARCH_TEXT extra, so "kaykay" lists the posts
     * whose titles contain it.
     */
    private static ActivitySearch search(String text) {
        return Robolectric.buildActivity(ActivitySearch.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivitySearch.class).putExtra("RC_SEARCH_TEXT", text)).setup().get();
    }

    /** The first page's list scrolled so that rows 1 and 2 (an image row, then a video row) are bound. */
    private static RecyclerView rows(ActivityBase activity) {
        RecyclerView list = Screens.page(activity, 0);
        // Scrolling 300 pixels down is what puts rows 1 and 2 on screen, so
        // findViewHolderForAdapterPosition returns holders for them instead of null.
        list.scrollBy(0, 300);
        return list;
    }

    /** The message of the dialog that ends a save, once it shows. */
    private static String dialogMessage() {
        // A save first shows a ProgressDialog, so the wait lasts until a later dialog of another
        // kind has replaced it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // android.R.id.message is the TextView holding the message of the platform's alert dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void playIconPlaysTheVideoInTheOverlayUntilTouchOrBack() {
        ActivitySearch activity = search("kaykay");
        View row = rows(activity).findViewHolderForAdapterPosition(1).itemView;
        ImageView playIcon = (ImageView) row.findViewById(R.id.imageViewPlayIcon);
        View overlay = activity.findViewById(R.id.relativeLayoutvideoViewContainer);
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoViewMonte);

        // Runs the same checks twice: the first pass closes the overlay by a tap, the second by
        // Back.
        for (int close = 0; close < 2; close++) {
            playIcon.performClick();
            // One 20 ms looper step, enough for the work the click posts to run.
            Screens.waitFor(() -> true);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(BobiConstant.siteUrl + "/video/v1d3o1.mp4", shadowOf(videoView).getVideoURIString());
            // Robolectric's VideoView never prepares on its own, so the test calls the prepared
            // listener itself.
            shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
            assertEquals(View.GONE, playIcon.getVisibility());
            assertTrue(videoView.isPlaying());
            // The app bar ends its animation away from 0, out of the overlay's way.
            assertNotEquals(0f, Screens.endTranslationY(activity.findViewById(R.id.appbar)), 0f);

            if (close == 0) {
                Screens.tap(overlay);
            } else {
                activity.onBackPressed();
            }
            assertEquals(View.GONE, overlay.getVisibility());
            // When the overlay closes, the floating button's animation ends back at 0.
            assertEquals(0f, Screens.endTranslationY(activity.findViewById(R.id.fab)), 0f);
            Screens.waitFor(() -> playIcon.getVisibility() == View.VISIBLE);
        }
        // Closed before its video is prepared, the overlay stops the video once it is.
        playIcon.performClick();
        // Back is pressed before the video is prepared.
        activity.onBackPressed();
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Prepared after the overlay has closed, the video is stopped and not played.
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void videoRowPlaysMutedAndLoopingTogglesSoundAndOpensFullScreen() throws Exception {
        MonteViewAutoplayVideoHolder row = (MonteViewAutoplayVideoHolder) rows(main.get()).findViewHolderForAdapterPosition(2);
        View spinner = row.itemView.findViewById(R.id.circularProgressViewForVideo);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The surface becomes available and the video prepares with no delay, after which the
        // spinner is hidden.
        Screens.surfaceReady(row.videoView);
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(row.mediaPlayer.isPlaying() && row.mediaPlayer.isLooping());
        // Autoplay starts muted, with a left volume of 0.
        assertEquals(0f, shadowOf(row.mediaPlayer).getLeftVolume(), 0f);

        View soundOff = row.itemView.findViewById(R.id.imageViewSoundOff);
        // Each tap on the video switches the volume between 0 and 1 and shows the sound-off icon
        // only while it is muted.
        Screens.tap(row.videoView);
        assertEquals(1f, shadowOf(row.mediaPlayer).getLeftVolume(), 0f);
        assertEquals(View.GONE, soundOff.getVisibility());
        Screens.tap(row.videoView);
        assertEquals(0f, shadowOf(row.mediaPlayer).getLeftVolume(), 0f);
        assertEquals(View.VISIBLE, soundOff.getVisibility());

        row.itemView.findViewById(R.id.imageButtonFullScreen).performClick();
        Intent player = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // Full screen hands the video's address and the video/mp4 type to another activity through
        // ACTION_VIEW.
        assertEquals(BobiConstant.siteUrl + "/video/v1d3o1.mp4", player.getDataString());
        assertEquals("video/mp4", player.getType());

        // With autoplay off the row waits for its play button.
        new HelperSharedPref(main.get()).putPreference("RC_AUTOPLAY_VIDEOS_1", false);
        // A new activity is built after the preference is written, and its row is then checked.
        row = (MonteViewAutoplayVideoHolder) rows(Robolectric.buildActivity(ActivityMainContainer.class).setup().get())
                .findViewHolderForAdapterPosition(2);
        Screens.surfaceReady(row.videoView);
        // With autoplay off, a ready surface alone makes no player.
        assertEquals(null, row.mediaPlayer);
        row.itemView.findViewById(R.id.imageButtonPlay).performClick();
        Screens.surfaceReady(row.videoView);
        assertTrue(row.mediaPlayer.isPlaying());
    }

    @Test
    public void commentsOpenThePostAndShareSendsTitleAndLink() {
        View row = rows(main.get()).findViewHolderForAdapterPosition(1).itemView;
        // The comment button opens the post's page, here the link for k3d1m0.
        row.findViewById(R.id.imageButtonBalonNumber).performClick();
        Intent comments = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, comments.getAction());
        assertEquals("https://www.solvelia.org/monte/m--k3d1m0", comments.getDataString());

        row.findViewById(R.id.imageButtonShare).performClick();
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a newline, then the post's link.
        assertEquals("Kedinin bah\u00e7e montesi\nhttps://www.solvelia.org/monte/m--k3d1m0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveWritesTheImageOrDownloadsTheVideo() throws Exception {
        // With the storage permission granted, save writes at once instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = rows(main.get());
        final View imageRow = list.findViewHolderForAdapterPosition(1).itemView;
        // Until Picasso's drawable replaces the placeholder, save refuses, as the last test shows.
        Screens.waitFor(() -> Screens.imageLoaded(imageRow.findViewById(R.id.imageViewMonte)));
        imageRow.findViewById(R.id.imageButtonSave).performClick();
        // The image's name is the title, a space, the owner mete, a space, then -k3d1m0.jpg.
        File image = new File(BobiConstant.solveliaDirectory, "Kedinin bah\u00e7e montesi mete -k3d1m0.jpg");
        assertTrue(dialogMessage().endsWith(image.getPath()));
        byte[] bytes = Files.readAllBytes(image.toPath());
        // FF D8 is the start-of-image marker that every JPEG begins with.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageButtonSave).performClick();
        // The video's name has underscores where the image's has spaces, including around the
        // owner ayse.
        File video = new File(BobiConstant.solveliaDirectory, "Sahilde_kaykay_videosu_ayse_-v1d3o1.mp4");
        assertTrue(dialogMessage().endsWith(video.getPath()));
        // Bytes 4 to 7 are the MP4 box type ftyp, as in the file the site serves for every .mp4.
        assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4, "US-ASCII"));

        // An image row whose post has a video saves the video; search rows have no owner.
        rows(search("kaykay")).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageButtonSave).performClick();
        // The owner part is empty here, which leaves two underscores before -v1d3o1.
        assertTrue(dialogMessage().endsWith("Sahilde_kaykay_videosu__-v1d3o1.mp4"));
        assertTrue(new File(BobiConstant.solveliaDirectory, "Sahilde_kaykay_videosu__-v1d3o1.mp4").length() > 0);
    }

    @Test
    public void saveWithoutPermissionAsksAndAFailedDownloadSaysSo() {
        RecyclerView list = rows(main.get());
        View imageRow = list.findViewHolderForAdapterPosition(1).itemView;
        ImageView image = (ImageView) imageRow.findViewById(R.id.imageViewMonte);
        Screens.waitFor(() -> Screens.imageLoaded(image));
        imageRow.findViewById(R.id.imageButtonSave).performClick();
        // Without the permission, saving an image asks for it with request code 101.
        assertEquals(101, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageButtonSave).performClick();
        // A video row's save asks for write access to external storage alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main.get()).getLastRequestedPermission().requestedPermissions);
        Screens.waitFor(() -> true);
        // Nothing is written while the permission is missing, so the directory is never made.
        assertFalse(new File(BobiConstant.solveliaDirectory).exists());

        // StubSite answers 404 for /yok, so this download fails.
        new AsyncSaveVideo(BobiConstant.siteUrl + "/yok", "yok", ".mp4", main.get()).execute();
        assertEquals("Monte kaydetme işlemi başarısız! :(", dialogMessage());
        // A failed download leaves no file behind.
        assertFalse(new File(BobiConstant.solveliaDirectory, "yok.mp4").exists());

        // Until its image comes, a row shows the placeholder and saves nothing.
        image.setImageResource(R.drawable.ic_vector_loading);
        imageRow.findViewById(R.id.imageButtonSave).performClick();
        assertEquals("Monte indirilmeden kaydedemezsiniz ;)", dialogMessage());
    }

    @Test
    public void leavingTheScreenStopsInlineVideos() {
        MonteViewAutoplayVideoHolder row = (MonteViewAutoplayVideoHolder) rows(main.get()).findViewHolderForAdapterPosition(2);
        Screens.surfaceReady(row.videoView);
        MediaPlayer player = row.mediaPlayer;
        assertTrue(player.isPlaying());
        // The second tab's video row is still preparing its video when the screen stops.
        RecyclerView second = Screens.page(main.get(), 1);
        second.scrollBy(0, 300);
        MonteViewAutoplayVideoHolder preparing = (MonteViewAutoplayVideoHolder) second.findViewHolderForAdapterPosition(2);
        // This row's video takes 500 ms of looper time to prepare, so it is still preparing when
        // the screen stops.
        Screens.surfaceAvailable(preparing.videoView, 500);
        main.pause().stop();
        // Stopping the screen brings the playing row's player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The clock moves a full second, past the 500 ms preparation, so a late prepared callback
        // would have had its chance to start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(preparing.videoView.isPlaying());
    }
}
