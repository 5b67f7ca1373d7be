/*
 * Shows a full-screen dialog that pages horizontally through a list of images, one per page,
 * together with a DownloadItem's caption. Builder collects the context, images, item and options.
 * show creates the dialog and sets up a RecyclerView with a PagerSnapHelper so each swipe settles
 * on a single image. It also reports dismissal to an optional listener. Each element is turned
 * into text with String.valueOf and parsed as a Uri, so Uri objects and URI strings both load.
 */
package com.downloader.forInstagram.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.forInstagram.R;
import com.downloader.forInstagram.db.entity.DownloadItem;

import java.util.List;

/**
 * A full-screen pager over an item's images (URIs, or their strings) with the item's caption.
 */
public class ImageViewer {

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Options are read only when show runs, so setters must be called before it. Each show call
     * builds a new dialog from the same images and item.
     */
    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final DownloadItem item;
        private boolean hideStatusBar = true;
        private OnDismissListener onDismissListener;

        public Builder(Context context, List<T> images, DownloadItem item) {
            this.context = context;
            this.images = images;
            this.item = item;
        }

        public Builder<T> hideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public void show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.image_viewer);
            // The fullscreen theme already hides the status bar; hideStatusBar(false) clears
            // FLAG_FULLSCREEN on this dialog's window to show it again.
            if (!hideStatusBar) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            RecyclerView pager = dialog.findViewById(R.id.viewer_pager);
            pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Snaps scrolling to whole pages, so a fling stops on one image instead of between
            // two.
            new PagerSnapHelper().attachToRecyclerView(pager);
            pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    ImageView image = new ImageView(parent.getContext());
                    // Each page fills the pager, so one image is visible at a time.
                    image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                    return new RecyclerView.ViewHolder(image) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ((ImageView) holder.itemView).setImageURI(Uri.parse(String.valueOf(images.get(position))));
                }

                @Override
                public int getItemCount() {
                    return images.size();
                }
            });
            ((TextView) dialog.findViewById(R.id.viewer_caption)).setText(item.getCaption());
            // The dialog listener is always set and checks for a listener only at dismissal, so
            // any dismissal, including dismiss() and back press, reaches a listener that was set.
            dialog.setOnDismissListener(d -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            });
            dialog.show();
        }
    }
}
