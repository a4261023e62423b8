/*
 * Puts one exam, found by id, back to its New, not-started state with zeroed counters and every
 * answer selection cleared. An unknown id changes nothing, and answers keep their linked
 * questions.
 */
package com.solraria.trafficlaws.exam;

import io.realm.Realm;

final class ExamResetTransaction implements Realm.Transaction {
    private final int examId;

    ExamResetTransaction(int examId) {
        this.examId = examId;
    }

    @Override
    public final void execute(Realm realm) {
        Exam exam = Exam.Companion.findExam(realm, examId);
        if (exam != null) {
            exam.applyStatus(ExamStatus.New.getCode());
            exam.applyTotalTime(0);
            exam.applyWrongsCount(0);
            exam.applyRightsCount(0);
            exam.applyStartedAt(0L);
            exam.applyTestStatus(TestResult.NotStarted.getCode());
            exam.applyStatus(ExamStatus.New.getCode());
            for (ExamAnswer answer : exam.getExamDetails()) {
                answer.applySelectedAnswer(0);
            }
        }
    }
}
