// Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here): no Facebook session
// ever exists, so there is no active one.
package com.facebook;

public class Session {

    /**
     * Always null, where the SDK returns the session that was set as active.
     */
    public static Session getActiveSession() {
        return null;
    }

    public boolean isOpened() {
        return false;
    }

    public boolean isClosed() {
        return true;
    }
}
