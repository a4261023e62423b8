/*
 * Holds one quiz question's display data together with the per-exam answer state that QuestionView
 * reads and writes. The question fields are fixed at construction. examDetailId, selectedAnswer
 * and viewAnswer stay mutable, so one instance can carry the user's choice and the reveal flag
 * across rebinds. Factory builds a fresh, unanswered instance from a Question, and equality,
 * hashing and toString cover every field.
 */
package com.solraria.trafficlaws.views;

import com.solraria.trafficlaws.exam.Question;

import kotlin.jvm.internal.Intrinsics;

public final class QuestionViewModel {
  private final int questionId;
  private final int viewIndex;
  /**
   * Factory always passes 0 here, and there is no getter, so this only affects equals, hashCode
   * and toString.
   */
  private final int type;
  private final String content;
  private final String answer1;
  private final String answer2;
  private final String answer3;
  private final String answer4;
  private final String imageFile;
  /**
   * Only ever tested for being positive, which selects the required text style for the question.
   */
  private final int rightRequired;
  /**
   * Bitmask of the correct options, compared option by option against selectedAnswer once answers
   * are shown.
   */
  private final int rightAnswer;
  private final String hint;
  private int examDetailId;
  /**
   * Mask of the chosen option, or 0 when nothing is chosen. QuestionView writes it on each tap and
   * reads it to restore the boxes.
   */
  private int selectedAnswer;
  /**
   * When true, QuestionView locks the boxes and shows the right and wrong marks plus the hint.
   */
  private boolean viewAnswer;

  /**
   * Takes rightAnswer before rightRequired. Both are ints, so callers must keep that order; the
   * compiler cannot catch a swap.
   */
  public QuestionViewModel(
      int questionId,
      int viewIndex,
      int type,
      String content,
      String answer1,
      String answer2,
      String answer3,
      String answer4,
      String imageFile,
      int rightAnswer,
      int rightRequired,
      String hint,
      int examDetailId,
      int selectedAnswer,
      boolean viewAnswer) {
    this.questionId = questionId;
    this.viewIndex = viewIndex;
    this.type = type;
    this.content = content;
    this.answer1 = answer1;
    this.answer2 = answer2;
    this.answer3 = answer3;
    this.answer4 = answer4;
    this.imageFile = imageFile;
    this.rightRequired = rightRequired;
    this.rightAnswer = rightAnswer;
    this.hint = hint;
    this.examDetailId = examDetailId;
    this.selectedAnswer = selectedAnswer;
    this.viewAnswer = viewAnswer;
  }

  public String getAnswer1() {
    return answer1;
  }

  public String getAnswer2() {
    return answer2;
  }

  public String getAnswer3() {
    return answer3;
  }

  public String getAnswer4() {
    return answer4;
  }

  public String getContent() {
    return content;
  }

  public int getExamDetailId() {
    return examDetailId;
  }

  public String getHint() {
    return hint;
  }

  public String getImageFile() {
    return imageFile;
  }

  public int getQuestionId() {
    return questionId;
  }

  public int getRightAnswer() {
    return rightAnswer;
  }

  public int getRightRequired() {
    return rightRequired;
  }

  public int getSelectedAnswer() {
    return selectedAnswer;
  }

  public int getViewIndex() {
    return viewIndex;
  }

  public boolean isViewAnswer() {
    return viewAnswer;
  }

  public void setExamDetailId(int examDetailId) {
    this.examDetailId = examDetailId;
  }

  public void setSelectedAnswer(int selectedAnswer) {
    this.selectedAnswer = selectedAnswer;
  }

  public void setViewAnswer(boolean viewAnswer) {
    this.viewAnswer = viewAnswer;
  }

  /**
   * Compares every field, including the three mutable ones, using null-safe equality for the
   * strings. Changing selectedAnswer, viewAnswer or examDetailId therefore changes whether two
   * instances are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (!(o instanceof QuestionViewModel) ||
                  questionId != ((QuestionViewModel) o).questionId ||
                  viewIndex != ((QuestionViewModel) o).viewIndex ||
                  type != ((QuestionViewModel) o).type ||
                  !Intrinsics.areEqual(content, ((QuestionViewModel) o).content) ||
                  !Intrinsics.areEqual(answer1, ((QuestionViewModel) o).answer1) ||
                  !Intrinsics.areEqual(answer2, ((QuestionViewModel) o).answer2) ||
                  !Intrinsics.areEqual(answer3, ((QuestionViewModel) o).answer3) ||
                  !Intrinsics.areEqual(answer4, ((QuestionViewModel) o).answer4) ||
                  !Intrinsics.areEqual(imageFile, ((QuestionViewModel) o).imageFile) ||
                  rightAnswer != ((QuestionViewModel) o).rightAnswer ||
                  rightRequired != ((QuestionViewModel) o).rightRequired ||
                  !Intrinsics.areEqual(hint, ((QuestionViewModel) o).hint) ||
                  examDetailId != ((QuestionViewModel) o).examDetailId ||
                  selectedAnswer != ((QuestionViewModel) o).selectedAnswer ||
                  viewAnswer != ((QuestionViewModel) o).viewAnswer
      ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Folds each field in the same order as equals with the usual multiply-by-31 step, counting a
   * null string as 0 and viewAnswer as 1 or 0. Because the mutable fields are included, the hash
   * changes when they do, so an instance must not be changed while it is a key in a hash-based
   * collection.
   */
  @Override
  public int hashCode() {
    int contentHash =
        (((questionId * 31 + viewIndex) * 31 + type) * 31
            + (this.content != null ? this.content.hashCode() : 0))
            * 31;

    int result = ((((contentHash + (this.answer1 != null ? this.answer1.hashCode() : 0)) * 31
                + (this.answer2 != null ? this.answer2.hashCode() : 0))
            * 31
            + (this.answer3 != null ? this.answer3.hashCode() : 0))
        * 31 + (this.answer4 != null ? this.answer4.hashCode() : 0)) * 31;
    String text = this.imageFile;

    result = (((result + (text != null ? text.hashCode() : 0)) * 31 + this.rightAnswer) * 31
        + this.rightRequired) * 31;
    text = this.hint;
    result = ((result + (text != null ? text.hashCode() : 0)) * 31 + this.examDetailId) * 31
        + this.selectedAnswer;

    return viewAnswer ? result * 31 + 1 : result * 31;
  }

  @Override
  public String toString() {
    return "QuestionViewModel(questionId="
        + this.questionId
        + ", viewIndex="
        + this.viewIndex
        + ", type="
        + this.type
        + ", content="
        + this.content
        + ", answer1="
        + this.answer1
        + ", answer2="
        + this.answer2
        + ", answer3="
        + this.answer3
        + ", answer4="
        + this.answer4
        + ", imageFile="
        + this.imageFile
        + ", rightAnswer="
        + this.rightAnswer
        + ", rightRequired="
        + this.rightRequired
        + ", hint="
        + this.hint
        + ", examDetailId="
        + this.examDetailId
        + ", selectedAnswer="
        + this.selectedAnswer
        + ", isViewAnswer="
        + this.viewAnswer
        + ")";
  }

  /** Factory that create a QuestionViewModel from a Question */
  public static final class Factory {
    /**
     * Answers 1 and 2 always get a number prefix, so they are never empty and QuestionView always
     * shows them. Answers 3 and 4 stay empty when missing, which makes QuestionView hide them. The
     * new model starts unanswered: type, examDetailId and selectedAnswer are 0, and answers are
     * not revealed.
     */
    public final QuestionViewModel create(Question question, int viewIndex) {
      return new QuestionViewModel(
          question.getId(),
          viewIndex,
          0,
          question.getContent(),
          "1. " + question.getAnswer1(),
          "2. " + question.getAnswer2(),
          (question.getAnswer3().length() > 0 ? "3. " + question.getAnswer3() : ""),
          (question.getAnswer4().length() > 0 ? "4. " + question.getAnswer4() : ""),
          question.getImageFile(),
          question.getRightAnswer(),
          question.getRightRequired(),
          question.getHint(),
          0,
          0,
          false);
    }

    /**
     * Callers use the shared instance in factory.
     */
    private Factory() {}
  }

  /**
   * Built once in the static initializer below, and the private constructor keeps it the only
   * instance.
   */
  public static final QuestionViewModel.Factory factory;

  static {
    factory = new QuestionViewModel.Factory();
  }


}
