// Stand-in for Simple Facebook's Profile (a sign-in service, not rebuilt here): the fields of the
// stand-in's account that the caller asked for; the others are null.
package com.sromku.simple.fb.entities;

import java.util.HashSet;
import java.util.Set;

public class Profile {
    private final java.util.Properties account;
    private final Properties properties;

    public Profile(java.util.Properties account, Properties properties) {
        this.account = account;
        this.properties = properties;
    }

    private String get(String name) {
        return properties.names.contains(name) ? account.getProperty(name) : null;
    }

    public String getId() {
        return get("id");
    }

    public String getName() {
        return get("name");
    }

    public String getFirstName() {
        return get("first_name");
    }

    public String getLastName() {
        return get("last_name");
    }

    public String getBirthday() {
        return get("birthday");
    }

    public String getGender() {
        return get("gender");
    }

    public String getEmail() {
        return get("email");
    }

    /**
     * No name constants such as ID or EMAIL, which the library declares here; callers pass plain
     * strings.
     */
    public static class Properties {
        private final Set<String> names = new HashSet<String>();

        public static class Builder {
            private final Properties properties = new Properties();

            public Builder add(String name) {
                properties.names.add(name);
                return this;
            }

            public Properties build() {
                return properties;
            }
        }
    }
}
