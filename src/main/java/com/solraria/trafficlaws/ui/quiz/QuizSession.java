/*
 * Keeps the state of one quiz attempt. loadQuestions reads an exam from Realm, or creates a random
 * one when the id is 0, and turns its details into the QuestionViewModel list. While the quiz
 * runs, the screen feeds in answers, page and time: updateCounts adjusts the tallies for one
 * changed answer, and recountAnswers rebuilds them from the list. submitResult then grades the
 * list and writes the result back in one Realm transaction. loadQuestions must run before
 * submitResult, because it swaps a requested id of 0 for the id of the created exam, which
 * submitResult looks up.
 */
package com.solraria.trafficlaws.ui.quiz;

import android.content.Context;

import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamAnswer;
import com.solraria.trafficlaws.exam.ExamStatus;
import com.solraria.trafficlaws.exam.TestResult;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.helpers.random.QuestionPicker;
import com.solraria.trafficlaws.views.QuestionViewModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public final class QuizSession {
    private final Context context;
    private final List<QuestionViewModel> questions;
    private int examId;
    private String title;
    private TestResult state;
    private int answeredCount;
    private int unansweredCount;
    private int wrongCount;
    private int correctCount;
    private int currentPageIndex;
    /**
     * The time spent so far, in ms: the quiz screen adds a second each second. submitResult stores
     * it as the exam's total time.
     */
    private long elapsedMillis;
    private boolean isRandom;
    private final boolean practice;

    public QuizSession(Context context, int requestedExamId, boolean isPracticeMode, boolean isRestart, int currentPageIndex) {
        this.context = context;
        this.examId = requestedExamId;
        this.practice = isPracticeMode;
        this.currentPageIndex = currentPageIndex;
        this.title = "Đề thi ngẫu nhiên";
        this.questions = new ArrayList<>();
        this.state = TestResult.NotStarted;
        // Sending wrong answers is enabled for real exams and disabled in practice mode.
        AppSettings.INSTANCE.setCanSendWrongAnswers(context, !isPracticeMode);
    }

    public List<QuestionViewModel> getQuestions() { return questions; }
    public String getTitle() { return title; }
    public int getAnsweredCount() { return answeredCount; }
    public int getWrongCount() { return wrongCount; }
    public int getCorrectCount() { return correctCount; }
    public TestResult getState() { return state; }
    public boolean isPractice() { return practice; }
    public int getExamId() { return examId; }
    public int getCurrentPageIndex() { return currentPageIndex; }
    public long getElapsedMillis() { return elapsedMillis; }

    public void loadQuestions() {
        // A quiz counts as random when no exam id was given, or when Exam.Companion.isRandomExamId
        // accepts the id for the current license type. This flag only picks the title.
        isRandom = (examId == 0) || Exam.Companion.isRandomExamId(AppSettings.INSTANCE.getLicenseType(), examId);
        // try-with-resources closes the Realm instance even if loading fails.
        try (Realm realm = Realm.getDefaultInstance()) {
            Exam exam;
            if (examId == 0) {
                int[] questionIds = QuestionPicker.INSTANCE.selectQuestionIds(AppSettings.INSTANCE.getLicenseType());
                exam = Exam.Companion.createExam(realm, AppSettings.INSTANCE.getLicenseType(), questionIds);
            } else {
                exam = Exam.Companion.findExam(realm, examId);
            }
            // After a random exam is created, examId holds the new exam's id, so later calls work
            // on that stored exam.
            examId = exam.getId();
            // position is incremented before use, so the first question gets 1 and the second gets
            // 2.
            int position = 0;
            // Sorting by "answerId" keeps the question order the same every time the exam is loaded.
            for (ExamAnswer examDetail : exam.getExamDetails().sort("answerId")) {
                position += 1;
                QuestionViewModel item = QuestionViewModel.factory.create(examDetail.getQuestion(), position);
                item.setSelectedAnswer(examDetail.getSelectedAnswer());
                // In practice mode every question starts with its answer shown, which makes the
                // number and status adapters colour answered cells right or wrong at once.
                item.setViewAnswer(practice);
                item.setExamDetailId(examDetail.getAnswerId());
                questions.add(item);
            }
            title = isRandom ? ("Đề ngẫu nhiên " + AppSettings.INSTANCE.getLicenseType())
                             : ("Đề thi " + exam.getExamIndex());
        }
    }

    /**
     * Grades the list, then stores the result. Only the first failing required question sets
     * state, because the check runs only while state is still NotStarted.
     */
    public void submitResult() {
        correctCount = 0;
        wrongCount = 0;
        unansweredCount = 0;
        state = TestResult.NotStarted;
        for (QuestionViewModel question : questions) {
            // Câu bắt buộc phải đúng: bỏ trống hoặc trả lời sai thì trượt.
            if (state == TestResult.NotStarted && question.getRightRequired() > 0) {
                // For example, a required question left empty fails the test with
                // FailedByRequiredAnswerEmpty, however many other answers are right.
                if (question.getSelectedAnswer() == 0) state = TestResult.FailedByRequiredAnswerEmpty;
                else if (question.getSelectedAnswer() != question.getRightAnswer()) state = TestResult.FailedByRequiredAnswerIncorrect;
            }
            if (question.getSelectedAnswer() == 0) { unansweredCount += 1; }
            else if (question.getSelectedAnswer() == question.getRightAnswer()) { correctCount += 1; }
            else { wrongCount += 1; }
        }
        // Unanswered questions are left out of answeredCount.
        answeredCount = correctCount + wrongCount;
        if (state == TestResult.NotStarted) {
            // The pass mark is compared with >=. If getPassingScore() returned 21, then 21 correct
            // answers pass and 20 fail with FailedByMark.
            state = correctCount >= AppSettings.INSTANCE.getLicenseType().getPassingScore() ? TestResult.Passed : TestResult.FailedByMark;
        }
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override public void execute(Realm trans) {
                    Exam exam = Exam.Companion.findExam(trans, examId);
                    exam.applyTestStatus(state.getCode());
                    // The time is narrowed to int before it is stored.
                    exam.applyTotalTime((int) elapsedMillis);
                    exam.applyWrongsCount(wrongCount);
                    exam.applyRightsCount(correctCount);
                    exam.applyStatus(ExamStatus.Done.getCode());
                    exam.applyStartedAt(elapsedMillis);
                    for (QuestionViewModel vm : questions) {
                        // Unanswered questions are skipped, so their stored details and the
                        // question counters stay as they were.
                        if (vm.getSelectedAnswer() == 0) continue;
                        ExamAnswer detail = null;
                        // A linear search that matches a stored detail to a view model by answer
                        // id. It runs once for each answered question.
                        for (ExamAnswer answer : exam.getExamDetails()) {
                            if (answer.getAnswerId() == vm.getExamDetailId()) { detail = answer; break; }
                        }
                        // A view model with no matching detail is passed over without an error.
                        if (detail != null) {
                            detail.applySelectedAnswer(vm.getSelectedAnswer());
                            if (vm.getSelectedAnswer() == vm.getRightAnswer()) {
                                Question q = detail.getQuestion();
                                // A right answer increments the question's rightsCount, and a
                                // wrong one its wrongsCount, which the wrong-answers list reads.
                                // Each submit increments them again.
                                q.setRightsCount(q.getRightsCount() + 1);
                            } else {
                                Question q = detail.getQuestion();
                                q.setWrongsCount(q.getWrongsCount() + 1);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setCurrentPageIndex(int index) { this.currentPageIndex = index; }
    public void setElapsedMillis(long ms) { this.elapsedMillis = ms; }

    /**
     * Rebuilds all four tallies from the current answers, unlike updateCounts, which changes them
     * one answer at a time.
     */
    public void recountAnswers() {
        correctCount = 0;
        wrongCount = 0;
        unansweredCount = 0;
        for (QuestionViewModel vm : questions) {
            if (vm.getSelectedAnswer() == vm.getRightAnswer()) correctCount += 1;
            else if (vm.getSelectedAnswer() > 0) wrongCount += 1;
            else unansweredCount += 1;
        }
        answeredCount = correctCount + wrongCount;
    }

    /**
     * Must be called before the new answer is stored in quizItem, since the old answer is read
     * from it. With right answer 2, changing 0→3 adds a wrong, 3→2 moves one from wrong to
     * correct, and 2→0 removes a correct. Passing the same answer again changes nothing.
     */
    public void updateCounts(QuestionViewModel quizItem, int newAnswer) {
        int oldAnswer = quizItem.getSelectedAnswer();
        if (newAnswer == oldAnswer) return;
        if (oldAnswer == 0) {
            if (newAnswer != quizItem.getRightAnswer()) wrongCount++; else correctCount++;
        } else if (newAnswer == quizItem.getRightAnswer()) {
            wrongCount--; correctCount++;
        } else if (newAnswer > 0) {
            // Đổi từ đáp án sai sang đáp án sai khác thì số đếm không đổi.
            if (oldAnswer == quizItem.getRightAnswer()) { wrongCount++; correctCount--; }
        } else if (oldAnswer != quizItem.getRightAnswer()) {
            wrongCount--;
        } else {
            correctCount--;
        }
        answeredCount = correctCount + wrongCount;
    }
}
