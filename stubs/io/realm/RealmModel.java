// Stand-in for Realm's RealmModel marker interface: an in-memory replacement, not the real library.
package io.realm;

public interface RealmModel {
}
