/*
 * Binds one feed card that shows a still image and leaves video playback to others. For an entry
 * with a video URL, the play icon posts an EventBusVideoPlay event carrying the URL and the icon
 * view; whichever subscriber receives it handles playback. The save button stores either the
 * loaded image bitmap or the video, using the async savers. The choice depends on the length of
 * videoLink. On API levels above 22, a runtime storage permission is checked first.
 */
package solvelia.mete.holder;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import solvelia.mete.data_model.ModelMonte;
import solvelia.mete.downloader.AsyncSaveImage;
import solvelia.mete.downloader.AsyncSaveVideo;
import solvelia.mete.eventbus.EventBusVideoPlay;
import solvelia.mete.util.Utils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import mete.bobiler.R;

import org.greenrobot.eventbus.EventBus;

public class MonteViewHolder extends RecyclerView.ViewHolder {

    private AppCompatActivity activity;
    private CardView cardView;
    private ImageView profileImage;
    private ImageView monteImage;
    private ImageView playIconImage;
    private TextView ownerText;
    private TextView nameText;
    private ImageButton balloonButton;
    /**
     * Set on every bind. It is empty or very short for image-only entries, which setupSave uses to
     * choose between image and video saving.
     */
    private String videoLink;
    private ImageButton shareButton;
    private ImageButton saveButton;
    private final static String TAG = MonteViewHolder.class.getSimpleName();

    public MonteViewHolder(View itemView, AppCompatActivity activity) {
        super(itemView);
        this.activity = activity;
        cardView = (CardView) itemView.findViewById(R.id.card_view_monte_container);
        ownerText = (TextView) itemView.findViewById(R.id.textViewMonteOwner);
        balloonButton = (ImageButton) itemView.findViewById(R.id.imageButtonBalonNumber);
        nameText = (TextView) itemView.findViewById(R.id.textViewMonteName);
        profileImage = (ImageView) itemView.findViewById(R.id.imageViewProfile);
        monteImage = (ImageView) itemView.findViewById(R.id.imageViewMonte);
        playIconImage = (ImageView) itemView.findViewById(R.id.imageViewPlayIcon);
        shareButton = (ImageButton) itemView.findViewById(R.id.imageButtonShare);
        saveButton = (ImageButton) itemView.findViewById(R.id.imageButtonSave);

    }

    /**
     * Does nothing unless the holder is of this type. The raw list's element is cast to
     * ModelMonte, and a null element hides the card and returns early.
     */
    public void bindMonte(RecyclerView.ViewHolder holder, final int position, List monteList){
        if(holder instanceof MonteViewHolder){
            final MonteViewHolder monteViewHolder = (MonteViewHolder) holder;
            final ModelMonte monte = (ModelMonte) monteList.get(position);

            if(monte == null) {
                monteViewHolder.cardView.setVisibility(View.GONE);
                return;
            }
            monteViewHolder.cardView.setVisibility(View.VISIBLE);

            monteViewHolder.ownerText.setText(monte.getOwner());
            monteViewHolder.nameText.setText(monte.getTitle());
            monteViewHolder.videoLink = monte.getVideoUrl();

            // getVideoUrl() must not be null; an empty value means no video, so the play icon
            // is hidden.
            if(monte.getVideoUrl().isEmpty())
                monteViewHolder.playIconImage.setVisibility(View.GONE);
            else {
                monteViewHolder.playIconImage.setVisibility(View.VISIBLE);
                monteViewHolder.playIconImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @TargetApi(21)
                    public void onClick(View v) {
                        // The dashes around the URL make any leading or trailing spaces visible in
                        // the log.
                        Log.i(TAG, "monte.getMonteVideoLink(): -" + monte.getVideoUrl() + "-");

                        // Posted to the default bus. Playback depends on a subscriber registered
                        // elsewhere.
                        EventBus.getDefault().post(new EventBusVideoPlay(monte.getVideoUrl(), monteViewHolder.playIconImage));
                    }
                });
            }

            monteViewHolder.balloonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Any exception while opening the monte link ends in a short toast instead
                        // of a crash.
                        String data = monte.getMonteLink();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                    }catch (Exception e){
                        Toast.makeText(activity, "Hata :S  Bu sorunun \u00fczerinde \u00e7al\u0131\u015f\u0131yoruz...", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            monteViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share through a chooser titled with the app name, with the body
                    // from shareText.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText(monte));
                    intent.putExtra(android.content.Intent.EXTRA_TITLE, activity.getResources().getString(R.string.app_name));
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
                }
            });


           // The avatar is loaded rounded; the monte image is loaded plain with the loading image
           // as placeholder and error image.
           loadImage(profileImage, monte.getAvatarUrl(), true);
           loadImage(monteImage, monte.getImageUrl(), false);
            // The save button is wired after the image load starts. Its click later checks whether
            // a bitmap has arrived.
            setupSave(monteViewHolder, monte);

        }

    }

    private void loadImage(final ImageView view, String url, final boolean circle){
        try{
            if(circle){
                // After Picasso sets the image, the bitmap is rewrapped as a rounded drawable. The
                // radius is half the larger side, e.g. 120x80 gives 60.0.
                Picasso.with(activity).load(url).fit().centerCrop().into(view, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Relies on Picasso having set a BitmapDrawable on the view.
                        Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
                        RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                        if(circle){
                            imageDrawable.setAntiAlias(true);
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
                Picasso.with(activity).load(url).fit().centerCrop().placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading).into(view);
            }

        }catch (Exception e){
            e.printStackTrace();
            view.setImageResource(R.drawable.ic_vector_loading);
        }

    }

    /**
     * Title and monte link on two lines, e.g. "T" and "X" give "T\nX".
     */
    private String shareText(ModelMonte monte){
        String text = monte.getTitle() + "\n";
        text = text + monte.getMonteLink();
        return text;
    }

    private void setupSave(final MonteViewHolder holder, final ModelMonte monte){
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bitmap is available only while monteImage holds a BitmapDrawable. Otherwise
                // bitmap is null and a message replaces the save.
                Bitmap bitmap = holder.monteImage.getDrawable() instanceof BitmapDrawable
                        ? ((BitmapDrawable)holder.monteImage.getDrawable()).getBitmap() : null;
                if(bitmap != null){
                    StringBuilder fileNameBuilder = new StringBuilder();

                    // The file name has the form "title owner suffix", e.g. "T", "O" and link
                    // "a-b-c" give "T O -c".
                    fileNameBuilder.append(monte.getTitle());
                    fileNameBuilder.append(" ");
                    fileNameBuilder.append(monte.getOwner());
                    fileNameBuilder.append(" ");
                    // The monte link must contain "-"; the suffix keeps the dash, e.g. "a-b-c"
                    // gives "-c".
                    String suffix = monte.getMonteLink().substring(monte.getMonteLink().lastIndexOf("-"));
                    fileNameBuilder.append(suffix) ;
                    // Runtime permissions apply from API 23. At 22 and below, saving goes ahead
                    // with no check.
                    if(Build.VERSION.SDK_INT > 22){
                        if(hasStoragePermission()){
                            // A videoLink shorter than 2 characters counts as no video, so the
                            // bitmap is saved. Otherwise the video is saved, with the extension
                            // taken from the last "." (".../v.mp4" gives ".mp4").
                            if(holder.videoLink.length() < 2){
                                new AsyncSaveImage( bitmap, fileNameBuilder.toString(), activity).execute();
                            } else {
                                String type = holder.videoLink.substring(holder.videoLink.lastIndexOf("."));
                                new AsyncSaveVideo(holder.videoLink, fileNameBuilder.toString(), type, activity ).execute();
                            }
                        } else {
                            // This click saves nothing; after granting, the user has to tap save
                            // again.
                            requestStoragePermission();
                        }
                    }else{
                        if(holder.videoLink.length() < 2){
                            new AsyncSaveImage( bitmap, fileNameBuilder.toString(), activity).execute();
                        } else {
                            String type = holder.videoLink.substring(holder.videoLink.lastIndexOf("."));
                            new AsyncSaveVideo(holder.videoLink, fileNameBuilder.toString(), type, activity ).execute();
                        }
                    }
                }else {
                    Utils.showMessage("Uyar\u0131", "Monte indirilmeden kaydedemezsiniz ;)", activity, false);
                }

            }
        });

    }

    /**
     * Only write permission is checked, although the request below asks for read and write.
     */
    private boolean hasStoragePermission() {

        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {

        // Asks for read and write storage together, with request code 101.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

}
