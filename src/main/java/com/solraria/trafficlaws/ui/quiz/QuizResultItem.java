/*
 * Holds one question's outcome in an exam result: the exam detail and question ids, a display
 * index, the chosen and correct answers and whether the question must be answered right. The
 * nested factory builds items from stored ExamAnswer records. equals and hashCode cover all six
 * fields.
 */
package com.solraria.trafficlaws.ui.quiz;

import com.solraria.trafficlaws.exam.ExamAnswer;

public final class QuizResultItem {

    private final int examDetailId;
    private final int questionId;
    /**
     * index is the only field that can change, and it takes part in equals and hashCode, so
     * setIndex changes both.
     */
    private int index;
    private final int selectedAnswer;
    private final int rightAnswer;
    private final boolean requiredRight;

    public QuizResultItem(int examDetailId, int questionId, int index, int selectedAnswer, int rightAnswer, boolean requiredRight) {
        this.examDetailId = examDetailId;
        this.questionId = questionId;
        this.index = index;
        this.selectedAnswer = selectedAnswer;
        this.rightAnswer = rightAnswer;
        this.requiredRight = requiredRight;
    }

    public int getIndex() { return index; }
    public void setIndex(int value) { index = value; }
    public int getQuestionId() { return questionId; }
    public int getRightAnswer() { return rightAnswer; }
    public int getSelectedAnswer() { return selectedAnswer; }
    public boolean isRequiredRight() { return requiredRight; }

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof QuizResultItem)) return false;
        QuizResultItem that = (QuizResultItem) other;
        return this.examDetailId == that.examDetailId &&
               this.questionId == that.questionId &&
               this.index == that.index &&
               this.selectedAnswer == that.selectedAnswer &&
               this.rightAnswer == that.rightAnswer &&
               this.requiredRight == that.requiredRight;
    }
    /**
     * Folds the fields in declaration order with the usual 31 multiplier. For examDetailId=1,
     * questionId=2 and all other fields 0 or false, the steps are 1, 33, 1023, 31713, 983103,
     * 30476193.
     */
    @Override public int hashCode() {
        int result = examDetailId;
        result = 31 * result + questionId;
        result = 31 * result + index;
        result = 31 * result + selectedAnswer;
        result = 31 * result + rightAnswer;
        result = 31 * result + (requiredRight ? 1 : 0);
        return result;
    }
    @Override public String toString() {
        return "QuizResultItem(examDetailId=" + examDetailId + ", questionId=" + questionId + ", index=" + index + ", selectedAnswer=" + selectedAnswer + ", rightAnswer=" + rightAnswer + ", isRequiredRight=" + requiredRight + ")";
    }

    /**
     * Its constructor is private, so the only instance is the shared factory field below.
     */
    public static final class QuizResultItemFactory {
        private QuizResultItemFactory() {}
        /**
         * index is always 0 here. When getQuestion() is null, the questionId and rightAnswer slots
         * get 0 and requiredRight is false. The questionId slot takes getQuestion().getId().
         */
        public QuizResultItem fromExamDetail(ExamAnswer examDetail) {
            // Each null check on getQuestion() is made separately, so a detail with no question
            // still yields an item and never throws here.
            return new QuizResultItem(
                examDetail.getAnswerId(),
                examDetail.getQuestion() != null ? examDetail.getQuestion().getId() : 0,
                0,
                examDetail.getSelectedAnswer(),
                examDetail.getQuestion() != null ? examDetail.getQuestion().getRightAnswer() : 0,
                (examDetail.getQuestion() != null ? examDetail.getQuestion().getRightRequired() : 0) != 0
            );
        }
    }
    public static final QuizResultItemFactory factory = new QuizResultItemFactory();
}
