/*
 * Checks QuizSession directly on A1 exam 1, without any screen. It covers the order of the loaded
 * questions, the running right, wrong and answered counts as one answer changes, and the grade
 * stored with the exam. Each test builds a fresh session and calls loadQuestions before reading
 * its questions. In grading, answers are set on the models first; submitResult then grades them
 * and saves them to the Exam row, which is read back from Realm.
 */
package com.solraria.trafficlaws.ui.quiz;

import static org.junit.Assert.assertEquals;

import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamStatus;
import com.solraria.trafficlaws.exam.TestResult;
import com.solraria.trafficlaws.views.QuestionViewModel;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** QuizSession's rules on A1 exam 1 (id 1010): question order, running counts and grading. */
public class QuizSessionTest extends AppHost {
    @Before
    public void data() {
        importData();
        useLicense(LicenseType.A1);
    }

    private QuizSession load() {
        // Takes the same arguments as the exam-1 intent in QuizFlowTest; loadQuestions must run
        // before getQuestions is read.
        QuizSession session = new QuizSession(app, 1010, false, false, 0);
        session.loadQuestions();
        return session;
    }

    /** The exam's rows come in answer-key order (licence, exam, question id), not in the file's order. */
    @Test
    public void questionsComeInAnswerKeyOrder() {
        List<Integer> ids = new ArrayList<>();
        for (QuestionViewModel question : load().getQuestions()) {
            // Each detail id is 100000 + 1000 + the question id, so question 8 has detail id
            // 101008.
            assertEquals(100000 + 1000 + question.getQuestionId(), question.getExamDetailId());
            ids.add(question.getQuestionId());
        }
        assertEquals(Arrays.asList(8, 32, 61, 64, 92, 94, 95, 101, 196, 228, 235, 268, 285, 317, 319, 355, 362,
                372, 401, 407, 414, 421, 429, 460, 464), ids);
    }

    /** Each change of one answer moves it between unanswered, right and wrong. */
    @Test
    public void updateCountsFollowsEachChange() {
        QuizSession session = load();
        QuestionViewModel question = session.getQuestions().get(0); // question 8, right answer 1 (mask 1)
        // Example: 8 is not the right mask 1, so the counts become right 0, wrong 1. The next
        // step, 1, moves the answer to right 1, wrong 0.
        change(session, question, 8, 0, 1);
        change(session, question, 1, 1, 0);
        change(session, question, 2, 0, 1);
        change(session, question, 4, 0, 1);
        // Clearing the answer to 0 removes it from both counts.
        change(session, question, 0, 0, 0);
        change(session, question, 1, 1, 0);
        // Choosing the same right answer again leaves right at 1, so a repeat is not counted
        // twice.
        change(session, question, 1, 1, 0);
        change(session, question, 0, 0, 0);
    }

    private static void change(QuizSession session, QuestionViewModel question, int answer, int right, int wrong) {
        // updateCounts runs while the model still holds the previous answer, and only then is the
        // new one saved, so the session sees both the old and the new answer.
        session.updateCounts(question, answer);
        question.setSelectedAnswer(answer);
        assertEquals("right after " + answer, right, session.getCorrectCount());
        assertEquals("wrong after " + answer, wrong, session.getWrongCount());
        assertEquals("answered after " + answer, right + wrong, session.getAnsweredCount());
    }

    /**
     * A1 passes at its passing score (21 of 25) and fails one below; a required question answered
     * wrong or left empty fails whatever the score. The grade and counts are saved with the exam.
     */
    @Test
    public void gradesByPassingScoreAndRequiredQuestion() {
        // The required question is answered right in the first two cases: 20 plain questions plus
        // the required one make 21 of 25 and pass, while 19 plus 1 make 20 and fail by mark.
        grade(20, true, TestResult.Passed, 21, 4);
        grade(19, true, TestResult.FailedByMark, 20, 5);
        // With 24 plain answers right the exam still fails on the required question. When it is
        // left empty the wrong count is 0, because an empty answer is not counted as wrong.
        grade(24, false, TestResult.FailedByRequiredAnswerIncorrect, 24, 1);
        grade(24, null, TestResult.FailedByRequiredAnswerEmpty, 24, 0);
    }

    /** Answers the plain questions right up to rightOthers and wrong after; the required one as told (null: empty). */
    private void grade(int rightOthers, Boolean requiredRight, TestResult expected, int rights, int wrongs) {
        QuizSession session = load();
        for (QuestionViewModel question : session.getQuestions()) {
            int wrongAnswer = question.getRightAnswer() == 1 ? 2 : 1;
            if (question.getRightRequired() > 0) {
                question.setSelectedAnswer(requiredRight == null ? 0 : requiredRight ? question.getRightAnswer() : wrongAnswer);
            } else {
                // rightOthers counts down, so the first rightOthers plain questions in page order
                // get the right answer and the rest get a wrong one.
                question.setSelectedAnswer(rightOthers-- > 0 ? question.getRightAnswer() : wrongAnswer);
            }
        }
        session.setElapsedMillis(90_000); // a minute and a half spent
        session.submitResult();
        assertEquals(expected, session.getState());
        try (Realm realm = Realm.getDefaultInstance()) {
            Exam exam = Exam.Companion.findExam(realm, 1010);
            assertEquals(expected.getCode(), exam.getTestStatus());
            assertEquals(ExamStatus.Done.getCode(), exam.getStatus());
            assertEquals(rights, exam.getRightsCount());
            assertEquals(wrongs, exam.getWrongsCount());
            // The elapsed time set before submitting is saved unchanged.
            assertEquals(90_000, exam.getTotalTime());
        }
    }
}
