/*
 * Binds StoryUser rows, each with a profile picture and a name, for a RecyclerView. Tapping a row
 * sends the row's current adapter position to the click listener. Tapping the picture fills the
 * preview views given to the constructor and makes the preview layout visible. Pictures load
 * through StoryFetcher.loadImage, whose tag check keeps a reused row from showing an earlier
 * user's picture.
 */
package com.downloader.forInstagram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.R;
import com.downloader.forInstagram.StoryFetcher;
import com.downloader.forInstagram.StoryUser;

import java.util.ArrayList;

/**
 * Rows of users with a story: picture and name. A row tap goes to the click listener; a picture
 * tap shows the user in the preview overlay.
 */
public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.ViewHolder> {

    public interface StoryClickListener {
        void onStoryClick(int position, View v);
    }

    // Static, so that the listener also serves every adapter made after it was set.
    private static StoryClickListener clickListener;

    private final Context context;
    private final ArrayList<StoryUser> users;
    /**
     * The preview views belong to the hosting screen. The adapter fills them and makes the layout
     * visible but never hides it.
     */
    private final ImageView previewImage;
    private final RelativeLayout previewLayout;
    private final TextView previewName;

    public StoryListAdapter(Context context, ArrayList<StoryUser> users, ImageView previewImage,
                            RelativeLayout previewLayout, TextView previewName) {
        this.context = context;
        this.users = users;
        this.previewImage = previewImage;
        this.previewLayout = previewLayout;
        this.previewName = previewName;
    }

    /**
     * A later call from any adapter instance replaces the listener for all of them. Passing null
     * makes row taps do nothing.
     */
    public void setOnStoryClickListener(StoryClickListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_story_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StoryUser user = users.get(position);
        holder.name.setText(user.getUsername());
        StoryFetcher.loadImage(holder.picture, user.getProfilePicUrl());
        // Both listeners are set again on every bind because holders are reused. The position is
        // read at tap time, since rows can move after binding. It can be NO_POSITION (-1) while
        // the adapter is updating, and that value is passed on as it is.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onStoryClick(holder.getAdapterPosition(), v);
            }
        });
        // Captures the user bound now; a later rebind replaces this listener, so a tap never shows
        // a stale user.
        holder.picture.setOnClickListener(v -> {
            previewName.setText(user.getUsername());
            StoryFetcher.loadImage(previewImage, user.getProfilePicUrl());
            previewLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_story_user);
            name = itemView.findViewById(R.id.txt_story_user);
        }
    }
}
