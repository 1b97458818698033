// Stand-in for the Facebook SDK CallbackManager: a plain object; there is no Facebook app or
// login to call back from.
package com.facebook;

public interface CallbackManager {

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
