/*
 * Builds or refreshes the index-99 exam of a license inside a Realm transaction and hands the
 * managed Exam back through a shared ObjectRef. A missing exam is created with one answer per
 * question number. An existing exam keeps its answers, which get new questions and cleared
 * selections. In both cases all counters and statuses go back to their start values.
 */
package com.solraria.trafficlaws.exam;

import com.solraria.trafficlaws.model.LicenseType;

import io.realm.Realm;

import kotlin.jvm.internal.Ref;

final class ExamCreateTransaction implements Realm.Transaction {
    private final Ref.ObjectRef<Exam> ref;
    private final int examId;
    private final int[] questionIds;
    private final LicenseType license;

    ExamCreateTransaction(Ref.ObjectRef<Exam> ref, int examId, int[] questionIds, LicenseType license) {
        this.ref = ref;
        this.examId = examId;
        this.questionIds = questionIds;
        this.license = license;
    }

    @Override
    public final void execute(Realm trans) {
        // createObject with a primary key throws when that key already exists, so the exam is
        // looked up first.
        ref.element = trans.where(Exam.class)
            .equalTo("id", examId)
            .findFirst();
        if (ref.element == null) {
            ref.element = trans.createObject(Exam.class, examId);
            // answerIndex is incremented before each use, so keys start at position 1, the same
            // keys the else branch searches for.
            int answerIndex = 0;
            for (int questionNo : questionIds) {
                Question question = Question.Companion.findByNumber(trans, license, questionNo);
                answerIndex++;
                ExamAnswer answer = trans.createObject(
                    ExamAnswer.class,
                    ExamAnswer.Companion.createKey(license, 99, answerIndex)
                );
                answer.applyExamId(examId);
                answer.applyQuestion(question);
                ref.element.getExamDetails().add(answer);
            }
        } else {
            int answerIndex = 0;
            for (int questionNo : questionIds) {
                Question question = Question.Companion.findByNumber(trans, license, questionNo);
                answerIndex++;
                // Recomputes the key the create branch gave the answer at this position. The
                // answer list is never resized here, and a position with no stored answer is
                // skipped.
                int answerId = ExamAnswer.Companion.createKey(license, 99, answerIndex);
                ExamAnswer found = null;
                for (ExamAnswer answer : ref.element.getExamDetails()) {
                    if (answer.getAnswerId() == answerId) {
                        found = answer;
                        break;
                    }
                }
                if (found != null) {
                    found.applySelectedAnswer(0);
                    found.applyQuestion(question);
                }
            }
        }

        // Runs after both branches, so a reused exam also restarts as New and NotStarted with
        // zeroed counters.
        ref.element.applyLicenseId(license.getCode());
        ref.element.applyExamIndex(99);
        ref.element.applyStatus(ExamStatus.New.getCode());
        ref.element.applyTotalTime(0);
        ref.element.applyWrongsCount(0);
        ref.element.applyRightsCount(0);
        ref.element.applyStartedAt(0L);
        ref.element.applyTestStatus(TestResult.NotStarted.getCode());
    }
}
