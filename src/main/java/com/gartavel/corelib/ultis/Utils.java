package com.gartavel.corelib.ultis;

import android.app.Activity;
import android.content.Intent;

public class Utils {
    /**
     * Offers the link as plain text through a chooser titled with the given title.
     */
    public static void shareTextUrl(Activity activity, String title, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(share, title));
    }
}
