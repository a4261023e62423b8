// Stand-in for the accessor interface Realm's annotation processor generates for Question: an
// in-memory replacement, not the real library. It holds the realmGet$ accessors that Question
// implements with @Override; nothing here calls them.
package io.realm;

/**
 * Realm's generated interface also declares realmSet$ setters, but only getters appear here.
 */
public interface com_solraria_trafficlaws_exam_QuestionRealmProxyInterface {
    int realmGet$score();
    String realmGet$content();
    String realmGet$answer1();
    int realmGet$a2No();
    String realmGet$imageFile();
    int realmGet$id();
    int realmGet$subcategory();
    int realmGet$chapter();
    int realmGet$b1No();
    int realmGet$a3No();
    int realmGet$priority();
    int realmGet$type();
    int realmGet$rightRequired();
    int realmGet$difficulty();
    int realmGet$wrongsCount();
    String realmGet$answer3();
    String realmGet$hint();
    int realmGet$a1No();
    String realmGet$answer4();
    String realmGet$answer2();
    int realmGet$rightAnswer();
    int realmGet$marked();
}
