/*
 * Binds one feed card that plays its video inline inside a TextureVideoView. The constructor
 * registers the holder with the default EventBus, so its two @Subscribe handlers receive
 * tab-change and stop events. bindMonte fills in the texts, click handlers and images. It then
 * either prepares the video at once (autoplay) or waits for a tap on the play button.
 * prepareVideo's prepared callback stores the MediaPlayer in a field, starts it looping and muted,
 * and only then wires the mute-toggle touch and the full-screen button. The event handlers and the
 * touch toggle share the mediaPlayer and muted fields.
 */
package solvelia.mete.holder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import solvelia.mete.data_model.ModelMonte;
import solvelia.mete.downloader.AsyncSaveVideo;
import solvelia.mete.eventbus.EventBusTabLayoutSelected;
import solvelia.mete.eventbus.EventbusStopVideo;

import com.sprylab.android.widget.TextureVideoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import mete.bobiler.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.quanqi.circularprogress.CircularProgressView;

public class MonteViewAutoplayVideoHolder extends RecyclerView.ViewHolder {

    /**
     * Permission set passed to requestStoragePermission, requested with code 1001.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private ImageView soundOffImage;

    /**
     * Null until the first onPrepared callback; the event handlers read it.
     */
    public MediaPlayer mediaPlayer;
    private CircularProgressView progressView;
    private CardView cardView;
    public TextureVideoView videoView;
    private ImageView profileImage;
    private ImageView monteImage;
    private TextView ownerText;
    private TextView nameText;
    private ImageButton balloonButton;
    private ImageButton shareButton;
    private ImageButton saveButton;
    private ImageButton fullScreenButton;
    private String videoLink;
    /**
     * Fixed at construction; it decides whether bindMonte starts loading the video or shows a play
     * button first.
     */
    private boolean autoplay;
    /**
     * Starts true because every prepared video begins at zero volume. The touch handler flips it,
     * and a tab change sets it back to true.
     */
    private boolean muted = true;
    private AppCompatActivity activity;
    /**
     * Replaced by setupSave on every bind. The save click reads it when clicked, so it holds the
     * most recently bound monte.
     */
    private ModelMonte currentMonte;
    private ImageButton playButton;

    public MonteViewAutoplayVideoHolder(View itemView, AppCompatActivity activity, boolean autoplay) {
        super(itemView);
        // Registration is what lets the @Subscribe methods below receive posted events.
        EventBus.getDefault().register(this);
        this.activity = activity;
        soundOffImage = (ImageView) itemView.findViewById(R.id.imageViewSoundOff);
        progressView = (CircularProgressView) itemView.findViewById(R.id.circularProgressViewForVideo);
        cardView = (CardView) itemView.findViewById(R.id.card_view_monte_container);
        ownerText = (TextView) itemView.findViewById(R.id.textViewMonteOwner);
        balloonButton = (ImageButton) itemView.findViewById(R.id.imageButtonBalonNumber);
        nameText = (TextView) itemView.findViewById(R.id.textViewMonteName);
        profileImage = (ImageView) itemView.findViewById(R.id.imageViewProfile);
        shareButton = (ImageButton) itemView.findViewById(R.id.imageButtonShare);
        saveButton = (ImageButton) itemView.findViewById(R.id.imageButtonSave);
        fullScreenButton = (ImageButton) itemView.findViewById(R.id.imageButtonFullScreen);
        videoView = (TextureVideoView) itemView.findViewById(R.id.videoViewMonteInFeed);
        playButton = (ImageButton) itemView.findViewById(R.id.imageButtonPlay);
        monteImage = (ImageView) itemView.findViewById(R.id.newtworkImageViewMonte);
        this.autoplay = autoplay;

    }

    /**
     * On any tab change, a video that is playing is muted and the sound-off icon is shown. Before
     * the first prepare, mediaPlayer is null, and the resulting exception is caught and printed
     * here.
     */
    @Subscribe
    public void onTabChangedEvent(EventBusTabLayoutSelected event) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(0, 0);
                soundOffImage.setVisibility(View.VISIBLE);
                muted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the player if one has been prepared, then stops the view's playback. An
     * IllegalStateException from stopping in the wrong player state is only printed.
     */
    @Subscribe
    public void stopVideo(EventbusStopVideo event){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            videoView.stopPlayback();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the holder is of this type. The raw list's element at position is cast
     * to ModelMonte. A null element hides the card and returns before any listener or image is
     * set.
     */
    public void bindMonte(RecyclerView.ViewHolder holder, final int position, List monteList){
        if(holder instanceof MonteViewAutoplayVideoHolder){
            final MonteViewAutoplayVideoHolder autoplayHolder = (MonteViewAutoplayVideoHolder) holder;
            final ModelMonte monte = (ModelMonte) monteList.get(position);

            if(monte == null) {
                autoplayHolder.cardView.setVisibility(View.GONE);
                return;
            }
            autoplayHolder.cardView.setVisibility(View.VISIBLE);

            autoplayHolder.ownerText.setText(monte.getOwner());
            autoplayHolder.nameText.setText(monte.getTitle());
            // Kept on the holder for the full-screen and save buttons.
            autoplayHolder.videoLink = monte.getVideoUrl();
            autoplayHolder.balloonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while opening the monte link, such as no app able to view it,
                    // ends in a short toast instead of a crash.
                    try{
                        String data = monte.getMonteLink();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                    }catch (Exception e){
                        Toast.makeText(activity, "Hata :S  Bu sorunun \u00fczerinde \u00e7al\u0131\u015f\u0131yoruz...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            autoplayHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share through a chooser titled with the app name. The body is
                    // built by shareText.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText(monte));
                    intent.putExtra(android.content.Intent.EXTRA_TITLE, activity.getResources().getString(R.string.app_name));
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                }
            });
            // The avatar is drawn as a circle; the monte image stays rectangular.
            loadImage(autoplayHolder.profileImage, monte.getAvatarUrl(), true);
            loadImage(autoplayHolder.monteImage, monte.getImageUrl(), false);
            // With autoplay, the play button is hidden and preparation starts now. Otherwise the
            // spinner is hidden and the play button waits for a tap. The tap hides the button and
            // starts the same preparation.
            if(autoplay){
                autoplayHolder.playButton.setVisibility(View.GONE);
                prepareVideo(autoplayHolder, monte);
            }else {
                autoplayHolder.progressView.setVisibility(View.GONE);
                autoplayHolder.playButton.setVisibility(View.VISIBLE);
                autoplayHolder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoplayHolder.playButton.setVisibility(View.GONE);
                        prepareVideo(autoplayHolder, monte);
                    }
                });
            }
            // Runs for both branches, so the save button is wired even before a video is prepared.
            setupSave(autoplayHolder, monte);

        }

    }

    /**
     * Any exception from the image request is printed, and the view shows the loading image in
     * place of whatever it showed before.
     */
    private void loadImage(final ImageView view, String url, final boolean circle){
        try{
            if(circle){
                // Only the circle path uses a callback. After Picasso sets the loaded image, the
                // bitmap is rewrapped as a rounded drawable.
                Picasso.with(activity).load(url).fit().centerCrop().into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Relies on Picasso having set a BitmapDrawable on the view.
                        Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                        if(circle){
                            imageDrawable.setAntiAlias(true);
                            // The radius is half the larger side, so a 200x100 bitmap gets radius
                            // 100.0.
                            imageDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
                        }
                        view.setImageDrawable(imageDrawable);
                    }

                    @Override
                    public void onError() {
                        view.setImageResource(R.drawable.ic_vector_loading);
                    }
                });
            }else {
                // Without rounding, the loading image serves as both the placeholder and the error
                // image.
                Picasso.with(activity).load(url).fit().centerCrop().placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading).into(view);
            }

        }catch (Exception e){
            e.printStackTrace();
            view.setImageResource(R.drawable.ic_vector_loading);
        }

    }

    private void prepareVideo(final MonteViewAutoplayVideoHolder holder, ModelMonte monte){
        // The spinner stays visible until onPrepared hides it.
        holder.progressView.setVisibility(View.VISIBLE);
        holder.videoView.setVideoURI(Uri.parse( monte.getVideoUrl() ));
        holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                holder.progressView.setVisibility(View.GONE);
                // Storing the prepared player here is what makes it reachable from the tab-change
                // and stop handlers.
                mediaPlayer = mp;
                mp.setLooping(true);
                // Every video starts silent; muted is set to match so the first tap turns sound
                // on.
                mp.setVolume(0,0);
                muted = true;
                videoView.start();

                // Touch and full-screen are wired only once a prepared player exists.
                setupTouch(holder, mp);
                setupFullScreen(holder, mp);
            }
        });
    }

    private void setupFullScreen(final MonteViewAutoplayVideoHolder holder, MediaPlayer mp){
        holder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDataAndType replaces the data given to the constructor and adds the
                // "video/mp4" MIME type, so the chooser matches video players.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.videoLink));
                intent.setDataAndType(Uri.parse(holder.videoLink), "video/mp4");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Title and monte link on two lines, e.g. "T" and "X" give "T\nX".
     */
    private String shareText(ModelMonte monte){
        String text = monte.getTitle() + "\n";
        text = text + monte.getMonteLink();
        return text;
    }

    /**
     * The monte is stored in a field rather than captured, so the click uses whatever was bound
     * last.
     */
    private void setupSave(final MonteViewAutoplayVideoHolder holder, ModelMonte monte){
        this.currentMonte = monte;
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Permission is checked at click time. When granted, the file name is built as
                    // title, owner and link suffix, e.g. "T", "O" and "a-b-c" give "T O -c".
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        String fileName = currentMonte.getTitle();
                        fileName = fileName + " " + currentMonte.getOwner();
                        // The monte link must contain "-"; the suffix keeps the dash, e.g. "a-b-c"
                        // gives "-c".
                        String suffix = currentMonte.getMonteLink().substring(currentMonte.getMonteLink().lastIndexOf("-"));
                        fileName = fileName + " " + suffix ;
                        // The extension is taken from the last "." and keeps the dot, e.g.
                        // ".../clip.mp4" gives ".mp4".
                        String type = holder.videoLink.substring(holder.videoLink.lastIndexOf("."));
                        new AsyncSaveVideo(holder.videoLink, fileName, type, activity ).execute();
                    } else {
                        // When permission is denied, nothing is saved on this click; the user is
                        // told, then asked for permission, and must tap save again.
                        Toast.makeText(activity, "Bu i\u015flev i\u00e7in uygulamaya izin vermeniz gerekmektedir.", Toast.LENGTH_LONG).show();
                        requestStoragePermission();
                    }
            }
        });

    }

    /**
     * Each finger lift toggles between full volume with the icon hidden and zero volume with the
     * icon shown. Returning true consumes every touch event on the video.
     */
    private void setupTouch(final MonteViewAutoplayVideoHolder holder, final MediaPlayer mp){
        holder.videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        try{
                            if(holder.muted){
                                soundOffImage.setVisibility(View.GONE);
                                mp.setVolume(1, 1);
                                holder.muted = false;
                            }else {
                                soundOffImage.setVisibility(View.VISIBLE);
                                mp.setVolume(0, 0);
                                holder.muted = true;
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void requestStoragePermission() {

        // The result comes back through the activity's onRequestPermissionsResult with request
        // code 1001.
        ActivityCompat.requestPermissions(activity, storagePermissions, 1001);
    }

}
