/*
 * Shows the files of the shared photo folder in a two-column grid through AdapGallery and listens
 * for taps on them. A tap passes the tapped file's path to a new FrgReview as an argument and puts
 * it in R.id.container with true as the last argument. GalleryTest shows that back then returns to
 * this grid.
 */
package com.gartavel.cameraghost.frgs;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gartavel.cameraghost.MainActivity;
import com.gartavel.cameraghost.R;
import com.gartavel.cameraghost.adaps.AdapGallery;
import com.gartavel.corelib.base.BaseFrg;

import java.io.File;

/**
 * The photo folder in a grid of two columns; a tap opens FrgReview of that photo, and back
 * returns here.
 */
public class FrgGallery extends BaseFrg implements AdapGallery.OnItemClick {
    @Override
    protected int defineLayout() {
        return R.layout.frg_gallery;
    }

    @Override
    protected void initView() {
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_gallery);
        list.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // The adapter lists the same folder that CameraActivity writes into.
        AdapGallery adapter = new AdapGallery(((MainActivity) mActivity).getPhotoFolder());
        adapter.setOnItemClick(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(File file) {
        Bundle args = new Bundle();
        // Only the path string travels, so FrgReview rebuilds the File from it.
        args.putString(FrgReview.CHOOSEN_PHOTO, file.getPath());
        FrgReview review = new FrgReview();
        review.setArguments(args);
        mActivity.replaceFragment(review, R.id.container, true);
    }
}
