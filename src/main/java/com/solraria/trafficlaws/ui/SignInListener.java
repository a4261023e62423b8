/*
 * Logs the outcome of the anonymous Firebase sign-in that SplashActivity starts, under the
 * SplashActivity tag: a debug line on success and a warning carrying the task's exception on
 * failure; nothing else reacts to the result.
 */
package com.solraria.trafficlaws.ui;

import android.util.Log;

import com.google.firebase.auth.AuthResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class SignInListener<TResult> implements OnCompleteListener<AuthResult> {
  public static final SignInListener INSTANCE = new SignInListener();

  SignInListener() {
  }

  @Override
  public final void onComplete(Task<AuthResult> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    if (task.isSuccessful()) {
      Log.d("SplashActivity", "signInAnonymously:success");
    } else {
      Log.w("SplashActivity", "signInAnonymously:failure", task.getException());
    }
  }
}
