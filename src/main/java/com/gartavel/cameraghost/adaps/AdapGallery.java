/*
 * RecyclerView adapter that shows each entry of one folder as a thumbnail and reports taps through
 * an OnItemClick listener. The file list is read once in the constructor, so files added or
 * deleted later appear only in a new adapter. Each bind loads its file with Picasso, and each tap
 * looks up the file by the holder's current adapter position.
 */
package com.gartavel.cameraghost.adaps;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.gartavel.cameraghost.R;
import com.gartavel.corelib.ultis.ScreenUtils;

import java.io.File;

public class AdapGallery extends RecyclerView.Adapter<AdapGallery.Holder> {
    private File[] mFiles;
    private OnItemClick mHandle;

    public AdapGallery(File folder) {
        if (folder != null && folder.isDirectory()) {
            // listFiles returns null on an I/O error, and getItemCount treats that like a missing
            // folder, giving zero items.
            mFiles = folder.listFiles();
        } else {
            mFiles = null;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Point showSize = ScreenUtils.getScreenSize(holder.iv.getContext());
        // Each thumbnail is decoded to fit a square half the screen width on each side, with
        // centerInside keeping the aspect ratio. On a 1080 px wide screen that is at most 540 by
        // 540.
        Picasso.with(holder.iv.getContext())
                .load(mFiles[position])
                .resize(showSize.x / 2, showSize.x / 2)
                .centerInside()
                .into(holder.iv);
    }

    public void setOnItemClick(OnItemClick handle) {
        mHandle = handle;
    }

    /**
     * Inner rather than static, so the click listener can read the adapter's mFiles and mHandle.
     * The listener is read at tap time, so setOnItemClick still works after holders exist.
     */
    public class Holder extends RecyclerView.ViewHolder {
        final ImageView iv;

        public Holder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_item);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHandle != null) {
                        mHandle.onClick(mFiles[getAdapterPosition()]);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mFiles == null ? 0 : mFiles.length;
    }

    public interface OnItemClick {
        void onClick(File file);
    }
}
