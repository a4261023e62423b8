// Stand-in for Realm's @PrimaryKey: an in-memory replacement, not the real library.
// Realm.createObject and insert refuse a second object with the same key value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
