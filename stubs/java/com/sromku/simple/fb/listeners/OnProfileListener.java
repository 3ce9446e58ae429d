// Stand-in for Simple Facebook's profile listener (a sign-in service, not rebuilt here).
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public class OnProfileListener {

    public void onComplete(Profile response) {
    }
}
