/*
 * Defines the stored exam question record and the Realm queries that pick questions for a license
 * type. Each question carries its text, four answer strings, scoring and counter fields, and one
 * number column per license group (a1No, a2No, a3No, b1No). The queries treat a value above zero
 * in one of these columns as belonging to that license. The Companion singleton filters on those
 * columns together with type, rightRequired or wrongsCount, looks questions up by number, or
 * selects fixed id lists from the static arrays. updateFromSnapshot copies fields from a Firestore
 * document onto an existing stored question through the update* methods, which forward to the
 * setters.
 */
package com.solraria.trafficlaws.exam;

import com.google.firebase.firestore.DocumentSnapshot;
import com.solraria.trafficlaws.model.LicenseType;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_solraria_trafficlaws_exam_QuestionRealmProxyInterface;

public class Question extends RealmObject implements com_solraria_trafficlaws_exam_QuestionRealmProxyInterface {
  /**
   * The single shared instance through which every query helper is called, since Companion's
   * constructor is private.
   */
  public static final Companion Companion = new Companion();
  /**
   * Fixed id lists read by findByIds: idsA1 serves A1, idsA2 serves A2, and idsOther serves every
   * other license type; all three are filled once in the static initializer.
   */
  private static final int[] idsA1;
  private static final int[] idsA2;
  private static final int[] idsOther;
  /**
   * The Companion queries count a question as part of a license only when the matching column is
   * above zero, and findByNumber matches on these columns directly. A3 and A4 both use a3No.
   */
  private int a1No;
  private int a2No;
  private int a3No;
  private String answer1;
  private String answer2;
  private String answer3;
  private String answer4;
  private int b1No;
  private int chapter;
  private String content;
  private int difficulty;
  private String hint;
  private String imageFile;
  private int marked;
  private int priority;
  private int rightAnswer;
  private int rightRequired;
  private int score;
  private int subcategory;
  private int type;
  /**
   * findWithWrongs filters on this field and selects a question when it is above zero; the
   * constructor sets it, but updateFromSnapshot never does.
   */
  private int wrongsCount;
  /**
   * Unlike the other fields, rightsCount has no realmGet$ accessor and is neither a constructor
   * argument nor a snapshot key, so it starts at 0 and changes only through setRightsCount.
   */
  private int rightsCount;
  private int id;

  /**
   * Fills every field with 0 or the empty string through the full constructor, so no String field
   * starts as null; rightsCount keeps its Java default of 0.
   */
  public Question() {
    this(0, 0, "", "", "", "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }

  }

  /**
   * Arguments are positional and easy to swap: wrongsCount sits between a3No and b1No, hint comes
   * last after subcategory, and rightsCount is not taken at all.
   */
  public Question(int id, int type, String content, String answer1, String answer2, String answer3, String answer4, String imageFile, int rightAnswer, int rightRequired, int a1No, int a2No, int a3No, int wrongsCount, int b1No, int score, int marked, int priority, int difficulty, int chapter, int subcategory, String hint) {
    super();
    // A plain Question does not implement RealmObjectProxy, so this branch runs only for
    // subclasses that do, and it injects their object context before the setters below run.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    // Each value goes through its public, non-final setter rather than the field, so a subclass
    // that overrides a setter also sees the constructor's values.
    this.setId(id);
    this.setType(type);
    this.setContent(content);
    this.setAnswer1(answer1);
    this.setAnswer2(answer2);
    this.setAnswer3(answer3);
    this.setAnswer4(answer4);
    this.setImageFile(imageFile);
    this.setRightAnswer(rightAnswer);
    this.setRightRequired(rightRequired);
    this.setA1No(a1No);
    this.setA2No(a2No);
    this.setA3No(a3No);
    this.setWrongsCount(wrongsCount);
    this.setB1No(b1No);
    this.setScore(score);
    this.setMarked(marked);
    this.setPriority(priority);
    this.setDifficulty(difficulty);
    this.setChapter(chapter);
    this.setSubcategory(subcategory);
    this.setHint(hint);
  }

  /**
   * Returns the shared array itself, not a copy, so a caller that writes into it changes what
   * findByIds later selects.
   */
  public static final int[] getIdsA1() {
    return idsA1;
  }

  public static final int[] getIdsA2() {
    return idsA2;
  }

  public static final int[] getIdsOther() {
    return idsOther;
  }

  @Override
  public int realmGet$score() {
    return this.score;
  }

  @Override
  public String realmGet$content() {
    return this.content;
  }

  @Override
  public String realmGet$answer1() {
    return this.answer1;
  }

  @Override
  public int realmGet$a2No() {
    return this.a2No;
  }

  @Override
  public String realmGet$imageFile() {
    return this.imageFile;
  }

  /**
   * Getters read through the overridable realmGet$ accessors rather than the fields, so an
   * override of those accessors decides the returned value.
   */
  public final int getA1No() {
    return this.realmGet$a1No();
  }

  public final int getA2No() {
    return this.realmGet$a2No();
  }

  public final int getA3No() {
    return this.realmGet$a3No();
  }

  public final String getAnswer1() {
    return this.realmGet$answer1();
  }

  public final String getAnswer2() {
    return this.realmGet$answer2();
  }

  public final String getAnswer3() {
    return this.realmGet$answer3();
  }

  public final String getAnswer4() {
    return this.realmGet$answer4();
  }

  public final String getContent() {
    return this.realmGet$content();
  }

  public final String getHint() {
    return this.realmGet$hint();
  }

  public final int getId() {
    return this.realmGet$id();
  }

  public final String getImageFile() {
    return this.realmGet$imageFile();
  }

  public final int getRightAnswer() {
    return this.realmGet$rightAnswer();
  }

  public final int getRightRequired() {
    return this.realmGet$rightRequired();
  }

  @Override
  public int realmGet$id() {
    return this.id;
  }

  public final int getChapter() {
    return this.realmGet$chapter();
  }

  @Override
  public int realmGet$subcategory() {
    return this.subcategory;
  }

  public final int getSubcategory() {
    return this.realmGet$subcategory();
  }

  public final int getWrongsCount() {
    return this.realmGet$wrongsCount();
  }

  /**
   * Reads the field directly, unlike the other getters, so any realmGet$ override has no effect on
   * it.
   */
  public final int getRightsCount() {
    return this.rightsCount;
  }

  public void setRightsCount(int rightsCount) {
    this.rightsCount = rightsCount;
  }

  @Override
  public int realmGet$chapter() {
    return this.chapter;
  }

  /**
   * Setters assign the field with no range checks, so zero or negative numbers are stored exactly
   * as given.
   */
  public void setA1No(int a1No) {
    this.a1No = a1No;
  }

  public void setA2No(int a2No) {
    this.a2No = a2No;
  }

  public void setA3No(int a3No) {
    this.a3No = a3No;
  }

  public void setWrongsCount(int wrongsCount) {
    this.wrongsCount = wrongsCount;
  }

  @Override
  public int realmGet$b1No() {
    return this.b1No;
  }

  public void setAnswer1(String answer1) {
    this.answer1 = answer1;
  }

  @Override
  public int realmGet$a3No() {
    return this.a3No;
  }

  public void setAnswer2(String answer2) {
    this.answer2 = answer2;
  }

  @Override
  public int realmGet$priority() {
    return this.priority;
  }

  public void setAnswer3(String answer3) {
    this.answer3 = answer3;
  }

  public void setAnswer4(String answer4) {
    this.answer4 = answer4;
  }

  @Override
  public int realmGet$type() {
    return this.type;
  }

  public void setB1No(int b1No) {
    this.b1No = b1No;
  }

  public void setScore(int score) {
    this.score = score;
  }

  @Override
  public int realmGet$rightRequired() {
    return this.rightRequired;
  }

  public void setMarked(int marked) {
    this.marked = marked;
  }

  @Override
  public int realmGet$difficulty() {
    return this.difficulty;
  }

  public void setContent(String content) {
    this.content = content;
  }

  @Override
  public int realmGet$wrongsCount() {
    return this.wrongsCount;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public String realmGet$answer3() {
    return this.answer3;
  }

  public void setId(int id) {
    this.id = id;
  }

  @Override
  public String realmGet$hint() {
    return this.hint;
  }

  public void setImageFile(String imageFile) {
    this.imageFile = imageFile;
  }

  public void setRightAnswer(int rightAnswer) {
    this.rightAnswer = rightAnswer;
  }

  @Override
  public int realmGet$a1No() {
    return this.a1No;
  }

  public void setRightRequired(int rightRequired) {
    this.rightRequired = rightRequired;
  }

  public void setChapter(int chapter) {
    this.chapter = chapter;
  }

  @Override
  public String realmGet$answer4() {
    return this.answer4;
  }

  public void setDifficulty(int difficulty) {
    this.difficulty = difficulty;
  }

  @Override
  public String realmGet$answer2() {
    return this.answer2;
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public int realmGet$rightAnswer() {
    return this.rightAnswer;
  }

  public void setSubcategory(int subcategory) {
    this.subcategory = subcategory;
  }

  @Override
  public int realmGet$marked() {
    return this.marked;
  }

  /**
   * Each update* method only forwards to the matching setter; updateFromSnapshot calls them for
   * the keys it finds. There is no update method for difficulty, wrongsCount or rightsCount.
   */
  public final void updateA1No(int a1No) {
    this.setA1No(a1No);
  }

  public final void updateA2No(int a2No) {
    this.setA2No(a2No);
  }

  public final void updateA3No(int a3No) {
    this.setA3No(a3No);
  }

  public final void updateAnswer1(String answer1) {
    this.setAnswer1(answer1);
  }

  public final void updateAnswer2(String answer2) {
    this.setAnswer2(answer2);
  }

  public final void updateAnswer3(String answer3) {
    this.setAnswer3(answer3);
  }

  public final void updateAnswer4(String answer4) {
    this.setAnswer4(answer4);
  }

  public final void updateB1No(int b1No) {
    this.setB1No(b1No);
  }

  public final void updateChapter(int chapter) {
    this.setChapter(chapter);
  }

  public final void updateContent(String content) {
    this.setContent(content);
  }

  public final void updateHint(String hint) {
    this.setHint(hint);
  }

  public final void updateId(int id) {
    this.setId(id);
  }

  public final void updateImageFile(String imageFile) {
    this.setImageFile(imageFile);
  }

  public final void updateMarked(int marked) {
    this.setMarked(marked);
  }

  public final void updatePriority(int priority) {
    this.setPriority(priority);
  }

  public final void updateRightAnswer(int rightAnswer) {
    this.setRightAnswer(rightAnswer);
  }

  public final void updateRightRequired(int rightRequired) {
    this.setRightRequired(rightRequired);
  }

  public final void updateScore(int score) {
    this.setScore(score);
  }

  public final void updateSubcategory(int subcategory) {
    this.setSubcategory(subcategory);
  }

  public final void updateType(int type) {
    this.setType(type);
  }

  static {
    // Each list holds 50 ascending ids that are compared against the id field, not against a1No or
    // the other number columns. The lists overlap, so one question can be picked for several
    // licenses.
    int[] ids = new int[]{8, 15, 38, 61, 73, 74, 75, 82, 83, 87, 98, 124, 125, 126, 127, 268, 309, 321, 326, 327, 328, 330, 334, 337, 371, 374, 379, 385, 386, 387, 397, 401, 436, 438, 439, 440, 441, 442, 454, 487, 490, 505, 507, 520, 525, 529, 559, 565, 567, 568};
    idsA1 = ids;
    ids = new int[]{38, 40, 61, 74, 75, 125, 126, 127, 130, 133, 136, 202, 305, 309, 327, 328, 330, 337, 344, 346, 347, 371, 379, 381, 385, 387, 397, 430, 431, 436, 439, 440, 441, 442, 444, 451, 452, 466, 467, 487, 490, 507, 525, 533, 534, 551, 567, 568, 584, 593};
    idsA2 = ids;
    ids = new int[]{38, 40, 61, 67, 69, 70, 71, 74, 75, 125, 126, 127, 202, 305, 309, 327, 328, 330, 344, 346, 347, 371, 379, 381, 385, 397, 430, 431, 436, 439, 440, 442, 444, 451, 466, 467, 487, 489, 490, 507, 519, 521, 523, 525, 534, 551, 567, 568, 584, 593};
    idsOther = ids;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * Returns every question whose type equals the argument. For A1, A2, A3, A4 or B1 the matching
     * number column must also be above zero; for any other license only the type filter applies.
     * Example: type 2 with A2 selects rows where type == 2 and a2No > 0.
     */
    public final RealmResults<Question> findByTypeAndLicense(Realm realm, int type, LicenseType license) {
      RealmQuery query = realm.where(Question.class);
      query.equalTo("type", type);
      // A null license throws NullPointerException at this switch, before any query runs.
      switch (license) {
      case A1:
        query.and().greaterThan("a1No", 0);
        break;
      case A2:
        query.and().greaterThan("a2No", 0);
        break;
      // A3 and A4 share the a3No column, so both return the same set.
      case A3:
      case A4:
        query.and().greaterThan("a3No", 0);
        break;
      case B1:
        query.and().greaterThan("b1No", 0);
        break;
      default:
        break;
      }

      // When nothing matches, findAll gives an empty result rather than null.
      RealmResults results = query.findAll();
      return results;
    }

    /**
     * Looks a question up by its per-license number rather than its id: A1 matches a1No, A2
     * matches a2No, and A3 and A4 match a3No. B1 and any other license fall to the default and
     * match the id field, not b1No. Returns null when no row matches; when several match, the
     * first one found is returned.
     */
    public final Question findByNumber(Realm realm, LicenseType license, int questionNo) {
      RealmQuery query = realm.where(Question.class);
      switch (license) {
      case A1:
        query.equalTo("a1No", questionNo);
        break;
      case A2:
        query.equalTo("a2No", questionNo);
        break;
      case A3:
      case A4:
        query.equalTo("a3No", questionNo);
        break;
      default:
        query.equalTo("id", questionNo);
      }

      Object found = query.findFirst();
      return (Question) found;
    }

    /**
     * Selects questions with rightRequired above zero, narrowed by the license column for A1, A2,
     * A3 and A4. B1 has no case here, so for B1 and any other license every question with
     * rightRequired > 0 comes back. findByTypeAndLicense and findWithWrongs, by contrast, filter
     * B1 on b1No.
     */
    public final RealmResults<Question> findRightRequired(Realm realm, LicenseType license) {
      RealmQuery query = realm.where(Question.class);
      query.greaterThan("rightRequired", 0);
      switch (license) {
      case A1:
        query.and().greaterThan("a1No", 0);
        break;
      case A2:
        query.and().greaterThan("a2No", 0);
        break;
      case A3:
      case A4:
        query.and().greaterThan("a3No", 0);
        break;
      default:
        break;
      }

      RealmResults results = query.findAll();
      return results;
    }

    /**
     * Picks one of the fixed id lists: A1 and A2 each have their own, while A3, A4, B1 and every
     * other license share idsOther. Listed ids with no stored question simply do not appear in the
     * result.
     */
    public final RealmResults<Question> findByIds(Realm realm, LicenseType license) {
      int[] ids;
      switch (license) {
      case A1:
        ids = Question.getIdsA1();
        break;
      case A2:
        ids = Question.getIdsA2();
        break;
      default:
        ids = Question.getIdsOther();
      }

      // RealmQuery.in takes an Integer array, so the int list is boxed element by element. For
      // example, idsA1 yields 50 boxed values starting 8, 15, 38.
      Integer[] boxedIds = new Integer[ids.length];
      for (int index = 0; index < ids.length; index++) {
        boxedIds[index] = ids[index];
      }

      RealmQuery query = realm.where(Question.class);
      query.in("id", boxedIds);
      RealmResults results = query.findAll();
      return results;
    }

    /**
     * Uses the same license filtering as findByTypeAndLicense, with wrongsCount > 0 in place of
     * the type match. For a license outside A1–A4 and B1 it returns every question with at least
     * one recorded wrong.
     */
    public final RealmResults<Question> findWithWrongs(Realm realm, LicenseType license) {
      RealmQuery query = realm.where(Question.class);
      query.greaterThan("wrongsCount", 0);
      switch (license) {
      case A1:
        query.and().greaterThan("a1No", 0);
        break;
      case A2:
        query.and().greaterThan("a2No", 0);
        break;
      case A3:
      case A4:
        query.and().greaterThan("a3No", 0);
        break;
      case B1:
        query.and().greaterThan("b1No", 0);
        break;
      default:
        break;
      }

      RealmResults results = query.findAll();
      return results;
    }

    /**
     * Returns the questions whose number column for the license is above zero, with A3 and A4
     * sharing a3No. For any other license no condition is added, so every stored question is
     * returned.
     */
    public final RealmResults<Question> findWithPositiveNumber(Realm realm, LicenseType license) {
      RealmQuery query = realm.where(Question.class);
      switch (license) {
      case A1:
        query.and().greaterThan("a1No", 0);
        break;
      case A2:
        query.and().greaterThan("a2No", 0);
        break;
      case A3:
      case A4:
        query.and().greaterThan("a3No", 0);
        break;
      case B1:
        query.and().greaterThan("b1No", 0);
        break;
      default:
        break;
      }

      RealmResults results = query.findAll();
      return results;
    }

    // Copies the fields present in the snapshot onto the stored question with the same id.
    public final void updateFromSnapshot(Realm realm, DocumentSnapshot snapshot) {
      // If the snapshot has no id key, the method does nothing. An id value that is not a Long,
      // such as a Double 5.0 or null, becomes 0, so the question with id 0, if one is stored, is
      // the one updated.
      if (snapshot.contains("id")) {
        Object value = snapshot.get("id");
        Long longValue;
        if (value instanceof Long) {
          longValue = (Long) value;
        } else {
          longValue = null;
        }

        long number;
        if (longValue != null) {
          number = longValue;
        } else {
          number = 0L;
        }

        RealmQuery query = realm.where(Question.class);
        // The long is narrowed to int before matching and keeps only its low 32 bits: 4294967297L
        // becomes 1.
        query.equalTo("id", (int) number);
        Object found = query.findFirst();
        Question question = (Question) found;
        // If no stored question has that id, nothing changes; this method never creates a
        // question.
        if (question != null) {
          // Each key is applied only when present in the snapshot, so absent keys leave the stored
          // value untouched. Score, marked, priority, difficulty, chapter, subcategory,
          // wrongsCount and rightsCount are never read from the snapshot.
          if (snapshot.contains("type")) {
            value = snapshot.get("type");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateType((int) number);
          }

          String text;
          if (snapshot.contains("content")) {
            value = snapshot.get("content");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            // A present key whose value is null or not a String stores the empty string, so text
            // fields written here are never null.
            if (text == null) {
              text = "";
            }

            question.updateContent(text);
          }

          if (snapshot.contains("answer1")) {
            value = snapshot.get("answer1");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateAnswer1(text);
          }

          if (snapshot.contains("answer2")) {
            value = snapshot.get("answer2");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateAnswer2(text);
          }

          if (snapshot.contains("answer3")) {
            value = snapshot.get("answer3");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateAnswer3(text);
          }

          if (snapshot.contains("answer4")) {
            value = snapshot.get("answer4");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateAnswer4(text);
          }

          // Snapshot keys use snake_case names (image_file, right_answer, a1_no and so on) that
          // differ from the field names; renaming either side stops that field from being copied.
          if (snapshot.contains("image_file")) {
            value = snapshot.get("image_file");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateImageFile(text);
          }

          // Numeric keys follow the same rule as id: a non-Long value stores 0, and a Long is
          // narrowed to int.
          if (snapshot.contains("right_answer")) {
            value = snapshot.get("right_answer");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateRightAnswer((int) number);
          }

          if (snapshot.contains("right_required")) {
            value = snapshot.get("right_required");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateRightRequired((int) number);
          }

          // Writing 0 or a non-Long value here sets a1No to 0, which drops the question from every
          // A1 query that requires a1No above zero.
          if (snapshot.contains("a1_no")) {
            value = snapshot.get("a1_no");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateA1No((int) number);
          }

          if (snapshot.contains("a2_no")) {
            value = snapshot.get("a2_no");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateA2No((int) number);
          }

          if (snapshot.contains("a3_no")) {
            value = snapshot.get("a3_no");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateA3No((int) number);
          }

          if (snapshot.contains("b1_no")) {
            value = snapshot.get("b1_no");
            if (value instanceof Long) {
              longValue = (Long) value;
            } else {
              longValue = null;
            }

            if (longValue != null) {
              number = longValue;
            } else {
              number = 0L;
            }

            question.updateB1No((int) number);
          }

          if (snapshot.contains("hint")) {
            value = snapshot.get("hint");
            if (value instanceof String) {
              text = (String) value;
            } else {
              text = null;
            }

            if (text == null) {
              text = "";
            }

            question.updateHint(text);
          }
        }
      }

    }
  }
}
