// Stand-in for Simple Facebook (a sign-in service, not rebuilt here): login succeeds at once, and the
// profile is the one in stubs/facebook-profile.properties (on the class path), so a person can change it.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SimpleFacebook {
    private static final SimpleFacebook instance = new SimpleFacebook();

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return instance;
    }

    /**
     * Calls onLogin at once, with no login dialog and none of the failure callbacks the library
     * can make.
     */
    public void login(OnLoginListener onLoginListener) {
        onLoginListener.onLogin();
    }

    public void getProfile(Profile.Properties properties, OnProfileListener onProfileListener) {
        try (InputStream in = SimpleFacebook.class.getResourceAsStream("/facebook-profile.properties")) {
            Properties account = new Properties();
            account.load(new InputStreamReader(in, "UTF-8"));
            onProfileListener.onComplete(new Profile(account, properties));
        } catch (IOException e) {
            throw new IllegalStateException("facebook-profile.properties unreadable", e);
        }
    }

    /**
     * Always false, where the library handles its own login results and returns true for them.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
