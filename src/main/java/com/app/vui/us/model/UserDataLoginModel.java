/*
 * A serializable bean holding a logged-in user's id, token, name and avatar address. The tests
 * fill one through its setters, hand it to Utils.saveToSavePreference, and read it back through
 * Utils.getSavedPreference.
 */
package com.app.vui.us.model;

import java.io.Serializable;

public class UserDataLoginModel implements Serializable {

    /**
     * Left at 0 until set; the tests read id 0 from the saved preference as meaning no one is
     * logged in.
     */
    private int id;
    private String tokenID;
    private String userName;
    private String userAvatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
