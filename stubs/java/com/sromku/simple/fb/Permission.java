// Stand-in for Simple Facebook's Permission (a sign-in service, not rebuilt here): the permissions the
// app asks for, and their types.
package com.sromku.simple.fb;

public enum Permission {
    /**
     * Only three of the library's many permissions.
     */
    EMAIL, PUBLIC_PROFILE, USER_BIRTHDAY;

    public enum Type {
        READ, PUBLISH
    }
}
