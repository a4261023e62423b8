package com.solraria.trafficlaws.ui;

import android.util.Log;

import com.google.firebase.iid.s;

import f.b.b.b.g.d;
import f.b.b.b.g.i_2;

import l.s.c.f_2;

final class InstanceIdListener<TResult> implements d<s> {
  public static final InstanceIdListener INSTANCE = new InstanceIdListener();

  InstanceIdListener() {
  }

  @Override
  public final void a(i_2<s> task) {
    f_2.e(task, "task");
    if (!task.r()) {
      Log.w("SplashActivity", "getInstanceId failed", task.m());
      return;
    }
    s result = task.n();
    // The token itself is not logged.
    Log.d("SplashActivity", result != null ? "FCM Token received" : "FCM Token: null");
  }
}
