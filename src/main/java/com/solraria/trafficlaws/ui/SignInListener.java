package com.solraria.trafficlaws.ui;

import android.util.Log;

import com.google.firebase.auth.AuthResult;

import f.b.b.b.g.d;
import f.b.b.b.g.i_2;

import l.s.c.f_2;

final class SignInListener<TResult> implements d<AuthResult> {
  public static final SignInListener INSTANCE = new SignInListener();

  SignInListener() {
  }

  @Override
  public final void a(i_2<AuthResult> task) {
    f_2.e(task, "task");
    if (task.r()) {
      Log.d("SplashActivity", "signInAnonymously:success");
    } else {
      Log.w("SplashActivity", "signInAnonymously:failure", task.m());
    }
  }
}
