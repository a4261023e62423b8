// Stand-in for Realm's OrderedRealmCollection: an in-memory replacement, not the real library.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
