// Stand-in for Firebase Auth's AuthResult: a local replacement, not the real library.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
