// Stand-in for Realm's RealmObject base class: an in-memory replacement, not the real library.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
