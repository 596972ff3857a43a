/*
 * Robolectric tests of the start screen that MainActivity shows on launch. They cover sharing the
 * store link through a chooser and the dialogs shown by back presses. The first back press offers
 * a rating. Accepting it opens the store page, and after that each back press asks whether to
 * exit. Declining the rating exits at once, and the next launch offers the rating again. Dialogs
 * are read through ShadowDialog, and the main looper is idled after each button tap so that posted
 * work runs.
 */
package com.gartavel.cameraghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.gartavel.cameraghost.frgs.FrgStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The store page for the app's own package; both the share text and the rating link must equal
     * it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.gartavel.cameraghost";
    /**
     * JUnit creates a new test instance for each method, so each test gets a freshly launched
     * activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private AlertDialog pressBack() {
        // On the start screen, back shows a dialog instead of leaving at once.
        activity.onBackPressed();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs the work the button posts, such as dismissing the dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsStart() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FrgStart);
    }

    @Test
    public void shareSendsStoreLink() {
        activity.findViewById(R.id.ci_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingThenExitConfirmation() {
        // The first back press shows the rating prompt, and its positive button opens the store
        // page.
        AlertDialog rating = pressBack();
        assertEquals(activity.getString(R.string.rating), rating.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(rating, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        // After a rating, back shows the exit question. No keeps the activity running, and yes
        // finishes it.
        AlertDialog exit = pressBack();
        assertEquals(activity.getString(android.R.string.yes), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(pressBack(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFromRatingPromptFinishes() {
        // The negative button on the rating prompt exits. The check after it shows that the next
        // back press still offers the rating.
        AlertDialog rating = pressBack();
        click(rating, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.rating),
                pressBack().getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }
}
