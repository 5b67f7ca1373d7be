/*
 * Plays one video whose URI, title, caption and placeholder drawable come from the starting
 * intent. createIntent is how callers build that intent, since the extra keys are private.
 * onCreate reads the extras back and shows the placeholder. It hides the placeholder and starts
 * playback only once the VideoView reports the video prepared.
 */
package com.downloader.forInstagram.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.downloader.forInstagram.R;

/**
 * Plays one video with controls, under its title and caption; the placeholder shows until
 * playback starts.
 */
public class PlayerActivity extends BaseActivity {
    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PLACEHOLDER = "placeholder";
    private static final String EXTRA_CAPTION = "caption";

    /**
     * placeholder is a drawable resource id. uri travels as a string and is parsed with Uri.parse
     * in onCreate.
     */
    public static Intent createIntent(Context context, String uri, String title, int placeholder, String caption) {
        return new Intent(context, PlayerActivity.class)
                .putExtra(EXTRA_URI, uri)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PLACEHOLDER, placeholder)
                .putExtra(EXTRA_CAPTION, caption);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.txt_caption)).setText(intent.getStringExtra(EXTRA_CAPTION));
        ImageView placeholder = findViewById(R.id.img_placeholder);
        placeholder.setImageResource(intent.getIntExtra(EXTRA_PLACEHOLDER, 0));
        VideoView video = findViewById(R.id.video_view);
        video.setMediaController(new MediaController(this));
        // The listener is attached before setVideoURI so it is in place when preparation finishes.
        // Playback starts here rather than right after setting the URI, so the placeholder stays
        // until the video can actually play.
        video.setOnPreparedListener(player -> {
            placeholder.setVisibility(View.GONE);
            video.start();
        });
        video.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_URI)));
    }
}
