// Stand-in for the Facebook SDK's LikeView (a sign-in service, not rebuilt here): no like dialog is
// ever started, so no activity result is its own.
package com.facebook.widget;

import android.content.Context;
import android.content.Intent;

public class LikeView {

    /**
     * Always false, where the SDK returns true for results of its own like dialog.
     */
    public static boolean handleOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
