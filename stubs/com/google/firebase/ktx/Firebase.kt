// Stand-in for Firebase's Kotlin entry object: a local replacement, not the real library.
package com.google.firebase.ktx

object Firebase
