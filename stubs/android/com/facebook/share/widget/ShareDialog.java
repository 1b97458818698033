// Stand-in for the Facebook SDK ShareDialog: shows nothing (there is no Facebook app); canShow
// is always true and show(content) only records the content.
// Test hook: ShareDialog.lastShown is the content of the last show(...) call (null before any);
// ShareDialog.reset() clears it.
package com.facebook.share.widget;

import android.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    /** The content most recently shown by any ShareDialog, or null. */
    public static volatile ShareLinkContent lastShown;

    public ShareDialog(Fragment fragment) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
    }

    /** Clears lastShown (between tests). */
    public static void reset() {
        lastShown = null;
    }
}
