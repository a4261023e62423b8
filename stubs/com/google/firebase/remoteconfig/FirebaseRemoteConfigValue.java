// Stand-in for Firebase Remote Config's value: a local replacement, not the real library.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** 0 for an empty value; a value that is not a number is refused (IllegalArgumentException). */
    public long asLong() {
        return value.isEmpty() ? 0L : Long.parseLong(value.trim());
    }
}
