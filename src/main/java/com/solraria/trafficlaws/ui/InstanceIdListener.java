/*
 * Handles completion of the Firebase instance-ID request that SplashActivity.onCreate starts,
 * logging under the SplashActivity tag. A failure is logged as a warning with its exception, and a
 * success logs only whether a result arrived.
 */
package com.solraria.trafficlaws.ui;

import android.util.Log;

import com.google.firebase.iid.InstanceIdResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

final class InstanceIdListener<TResult> implements OnCompleteListener<InstanceIdResult> {
  public static final InstanceIdListener INSTANCE = new InstanceIdListener();

  InstanceIdListener() {
  }

  @Override
  public final void onComplete(Task<InstanceIdResult> task) {
    Intrinsics.checkNotNullParameter(task, "task");
    // Returns early so that getResult is never read from a failed task.
    if (!task.isSuccessful()) {
      Log.w("SplashActivity", "getInstanceId failed", task.getException());
      return;
    }
    InstanceIdResult result = task.getResult();
    // The token itself is not logged.
    Log.d("SplashActivity", result != null ? "FCM Token received" : "FCM Token: null");
  }
}
