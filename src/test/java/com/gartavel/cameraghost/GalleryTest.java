/*
 * Robolectric tests of the gallery. Each starts MainActivity with two empty files in the photo
 * folder and taps through the screens: the grid, the review of one photo, delete with its
 * confirmation dialog, share, and back. The screen in R.id.container is read only after idling the
 * main looper, so fragment transactions have committed. The files are empty because the tests
 * check counts, paths and screens, never image contents.
 */
package com.gartavel.cameraghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.gartavel.cameraghost.frgs.FrgGallery;
import com.gartavel.cameraghost.frgs.FrgReview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private MainActivity activity;
    private File[] photos;

    @Before
    public void twoPhotos() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        new File(activity.getPhotoFolder(), "a.jpg").createNewFile();
        new File(activity.getPhotoFolder(), "b.jpg").createNewFile();
        // The tests expect this listFiles order to match the adapter's order, so photos[i] is the
        // photo at position i.
        photos = activity.getPhotoFolder().listFiles();
    }

    private Fragment shown() {
        // Fragment transactions commit on the main looper, so they are run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView openGallery() {
        activity.findViewById(R.id.ci_gallery).performClick();
        assertTrue(shown() instanceof FrgGallery);
        return activity.findViewById(R.id.rv_gallery);
    }

    private File review(int position) {
        // The grid has been laid out by now, so a view holder exists for each of the two
        // positions.
        openGallery().findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(photos[position].getPath(), shown().getArguments().getString(FrgReview.CHOOSEN_PHOTO));
        return photos[position];
    }

    private void delete(int which) {
        // The delete icon on the review screen opens a dialog, and which picks the button to tap.
        activity.findViewById(R.id.ci_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    @Test
    public void galleryShowsPhotosAndOpensReview() {
        // Both files are laid out as grid items.
        assertEquals(2, openGallery().getChildCount());
        // Back leaves the gallery for the start screen, so review opens the gallery again from
        // there.
        activity.onBackPressed();
        review(1);
    }

    @Test
    public void deleteAsksFirst() {
        File photo = review(0);
        // The negative button keeps both the review screen and the file.
        delete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown() instanceof FrgReview);
        assertTrue(photo.exists());
        // The positive button deletes the file and returns to a grid that now holds one item.
        delete(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown() instanceof FrgGallery);
        assertFalse(photo.exists());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_gallery)).getChildCount());
    }

    @Test
    public void shareThenBackWithInterstitial() {
        File photo = review(1);
        activity.findViewById(R.id.ci_share).performClick();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a FileProvider content URI ending in the shared file's name.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/" + photo.getName()));
        activity.findViewById(R.id.iv_back).performClick();
        // Back from the review screen leaves a dialog showing and returns to the gallery.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof FrgGallery);
    }
}
