// Stand-in for Simple Facebook's login listener (a sign-in service, not rebuilt here).
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
    void onThinking();

    void onFail(String reason);

    void onException(Throwable throwable);

    void onNotAcceptingPermissions(Permission.Type type);

    void onLogin();
}
