// Stand-in for the accessor interface Realm's annotation processor generates for Question: an
// in-memory replacement, not the real library. It keeps the interface name and the accessor names
// that Question (from a minified build) implements with @Override; nothing here calls them.
package io.realm;

public interface q0 {
    int B();
    String D();
    String E();
    int F();
    String G();
    int a();
    int b();
    int c();
    int g();
    int h();
    int i();
    int k();
    int m();
    int n();
    int o();
    String q();
    String r();
    int t();
    String v();
    String w();
    int x();
    int y();
}
