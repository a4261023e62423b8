/*
 * Stores one answer row of an exam as a Realm object: the exam id it belongs to, the linked
 * question and the selected answer value, keyed by answerId. Companion.createKey builds those
 * keys.
 */
package com.solraria.trafficlaws.exam;

import com.solraria.trafficlaws.model.LicenseType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ExamAnswer extends RealmObject {
    public static final Companion Companion = new Companion();

    @PrimaryKey
    private int answerId;
    private int examId;
    private Question question;
    private int selectedAnswer;

    public ExamAnswer() {
        this(0, 0, null, 0);
    }

    public ExamAnswer(int answerId, int examId, Question question, int selectedAnswer) {
        this.answerId = answerId;
        this.examId = examId;
        this.question = question;
        this.selectedAnswer = selectedAnswer;
    }

    public final int getAnswerId() {
        return answerId;
    }

    public final Question getQuestion() {
        return question;
    }

    public final int getSelectedAnswer() {
        return selectedAnswer;
    }

    public final void applyExamId(int value) {
        examId = value;
    }

    public final void applyQuestion(Question value) {
        question = value;
    }

    public final void applySelectedAnswer(int value) {
        selectedAnswer = value;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Packs code, exam index and a 1-based answer position: code 2, index 99 and position 3
         * give 299003. Keys stay distinct while answerIndex stays below 1000 and examIndex below
         * 100.
         */
        public final int createKey(LicenseType license, int examIndex, int answerIndex) {
            return license.getCode() * 100_000 + examIndex * 1000 + answerIndex;
        }
    }
}
