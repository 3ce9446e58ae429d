// Stand-in for Simple Facebook's configuration (a sign-in service, not rebuilt here): the stand-in
// needs no app id, namespace or permissions, so the builder keeps none.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    public static class Builder {

        /**
         * Each setter drops its argument, which the library keeps for its login requests.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration();
        }
    }
}
