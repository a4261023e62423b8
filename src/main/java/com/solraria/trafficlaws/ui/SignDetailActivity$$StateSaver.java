/*
 * Saves and restores SignDetailActivity's signIndex in a Bundle under the key "SignIndex", for the
 * state library's @State field. save reads the index through getSignIndex, and restore writes it
 * back with setSignIndex. Both go through one shared InjectionHelper.
 */
package com.solraria.trafficlaws.ui;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class SignDetailActivity$$StateSaver<T extends SignDetailActivity> extends Injector.Object<T> {
  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final InjectionHelper HELPER = new InjectionHelper("com.solraria.trafficlaws.ui.SignDetailActivity$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    target.setSignIndex(HELPER.getInt(state, "SignIndex"));
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putInt(state, "SignIndex", target.getSignIndex());
  }
}
