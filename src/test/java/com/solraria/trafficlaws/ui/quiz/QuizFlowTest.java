/*
 * Drives the quiz and result screens end to end under Robolectric, on imported data with the A1
 * licence chosen before each test. Each test starts a screen from an intent built by
 * QuizActivity.Starter or QuizResultActivity.Companion, or from one the app started, and lets the
 * main looper run until the screen is ready. It then acts through views, menu items and the latest
 * dialog, and checks both the widgets and the Exam row read back from the default Realm. Screens
 * do not start each other by themselves: the test takes the intent a screen launched from the
 * started activities and passes it to startQuiz or startResult.
 */
package com.solraria.trafficlaws.ui.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamAnswer;
import com.solraria.trafficlaws.exam.ExamStatus;
import com.solraria.trafficlaws.exam.TestResult;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.views.QuestionView;
import com.solraria.trafficlaws.views.QuestionViewModel;

import io.realm.Realm;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Taking an exam (QuizActivity) and its result (QuizResultActivity), as an A1 candidate. */
public class QuizFlowTest extends AppHost {
    /**
     * Answer check boxes by position. An answer mask picks its box by its lowest set bit, so mask
     * 1 is index 0 and mask 8 is index 3.
     */
    private static final int[] BOXES = {R.id.answer1CheckBox, R.id.answer2CheckBox, R.id.answer3CheckBox, R.id.answer4CheckBox};

    /**
     * Runs before every test, so each test sees the imported data with the A1 licence selected.
     */
    @Before
    public void data() {
        importData();
        useLicense(LicenseType.A1);
    }

    private QuizActivity startQuiz(Intent intent) {
        QuizActivity quiz = start(QuizActivity.class, intent);
        // Returns only once the pager has an adapter, because every helper below reads pages and
        // question models through that adapter.
        settleUntil(() -> pager(quiz).getAdapter() != null);
        return quiz;
    }

    private QuizResultActivity startResult(Intent intent) {
        QuizResultActivity screen = start(QuizResultActivity.class, intent);
        // The result screen counts as ready once its progress bar is no longer visible, so the
        // tests read its texts only after that.
        settleUntil(() -> screen.findViewById(R.id.quizResultProgressBar).getVisibility() != View.VISIBLE);
        return screen;
    }

    private static ViewPager2 pager(QuizActivity quiz) {
        return quiz.findViewById(R.id.quizPager);
    }

    private static QuestionViewModel question(QuizActivity quiz, int page) {
        // Reads the model from the adapter, not from a laid-out page, which is why the random-exam
        // test can read all 25 pages without scrolling.
        return ((QuizViewAdapter) pager(quiz).getAdapter()).getQuestionViewModel(page);
    }

    /** The answer box for an answer mask (1, 2, 4, 8) on the page shown. */
    private static CheckBox box(QuizActivity quiz, int mask) {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. The current item must
        // already be laid out, or findViewHolderForAdapterPosition gives null and this line
        // throws.
        RecyclerView pages = (RecyclerView) pager(quiz).getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(pager(quiz).getCurrentItem()).itemView;
        // Example: mask 4 has two trailing zeros, so it picks answer3CheckBox.
        return page.findViewById(BOXES[Integer.numberOfTrailingZeros(mask)]);
    }

    private static int wrongAnswer(QuestionViewModel question) {
        // Any answer other than the right one counts as wrong: mask 2 when the right answer is 1,
        // otherwise mask 1. Example: right answer 4 gives 1.
        return question.getRightAnswer() == 1 ? 2 : 1;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last, and waits for the screen it starts. */
    private Intent confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The one-slot array lets the lambda store the intent it polls for, because a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        settleUntil(() -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Exam 1 shows its own 25 questions; each is reached from the number drawer and answered right
     * (the first one checked on the spot); answering the last offers to finish. The exam is saved
     * as passed and the result screen says so.
     */
    @Test
    public void listedExamAnsweredRightPasses() {
        // Exam id 1010 is A1 exam 1; the same id is read back from Realm after finishing.
        QuizActivity quiz = startQuiz(QuizActivity.Starter.createIntent(app, 1010, false, false, 0));
        assertEquals("Đề thi 1", quiz.getSupportActionBar().getTitle().toString());
        assertEquals(25, pager(quiz).getAdapter().getItemCount());
        // Pages follow the exam's answer-key order, so page 0 is question 8 and page 1 is question
        // 32, as QuizSessionTest lists in full.
        assertEquals(8, question(quiz, 0).getQuestionId());
        assertEquals(32, question(quiz, 1).getQuestionId());

        RecyclerView drawer = quiz.findViewById(R.id.quiz_question_no_recycler_view);
        for (int page = 0; page < 25; page++) {
            // The answered-count text opens the number drawer. The row must be scrolled into view
            // and laid out before tapRow can reach it.
            quiz.findViewById(R.id.countNumberAnswerText).performClick();
            drawer.scrollToPosition(page);
            settle();
            tapRow(drawer, page);
            // The tap must move the pager to this page, or box() below would answer a different
            // question.
            assertEquals(page, pager(quiz).getCurrentItem());
            box(quiz, question(quiz, page).getRightAnswer()).performClick();
            settle();
            // Only the first question is checked on the spot. After the check its answers are
            // revealed and its boxes stop taking clicks, which the asserts prove.
            if (page == 0) {
                View check = quiz.findViewById(R.id.quizCheckAnswerFloatButton);
                assertEquals(View.VISIBLE, check.getVisibility());
                check.performClick();
                settle();
                assertTrue(question(quiz, 0).isViewAnswer());
                assertFalse(box(quiz, question(quiz, 0).getRightAnswer()).isClickable());
            }
        }
        // With all 25 answered the counter reads 25/25. The last answer has already offered to
        // finish, and confirm accepts that dialog.
        assertEquals("25/25", text(quiz, R.id.countNumberAnswerText));
        Intent result = confirm();
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        // The exam is saved before the result screen is started, so Realm already holds Done,
        // Passed and 25 rights.
        try (Realm realm = Realm.getDefaultInstance()) {
            Exam exam = Exam.Companion.findExam(realm, 1010);
            assertEquals(ExamStatus.Done.getCode(), exam.getStatus());
            assertEquals(TestResult.Passed.getCode(), exam.getTestStatus());
            assertEquals(25, exam.getRightsCount());
        }
        QuizResultActivity screen = startResult(result);
        assertEquals("ĐẠT", text(screen, R.id.quiz_result_title));
        assertEquals("25/25", text(screen, R.id.quiz_result_mark));
    }

    /**
     * A random A1 exam shows 25 distinct A1 questions, one of them required, stored as the
     * licence's random exam; finished from the menu unanswered, it fails on the empty required one.
     */
    @Test
    public void randomExamShowsA1Questions() {
        // Exam id 0 asks for a random exam. For A1 it is saved under id 1990, which the finish
        // intent carries below.
        QuizActivity quiz = startQuiz(QuizActivity.Starter.createIntent(app, 0, false, false, 0));
        assertEquals("Đề ngẫu nhiên Bằng A1", quiz.getSupportActionBar().getTitle().toString());
        assertEquals(25, pager(quiz).getAdapter().getItemCount());
        Set<Integer> numbers = new HashSet<>();
        int required = 0;
        try (Realm realm = Realm.getDefaultInstance()) {
            // Each page's question is looked up by id to read its A1 number, which must lie in 1
            // to 200. The set catches repeats, and summing getRightRequired over the 25 pages must
            // give 1.
            for (int page = 0; page < 25; page++) {
                Question shown = realm.where(Question.class).equalTo("id", question(quiz, page).getQuestionId()).findFirst();
                assertTrue("A1 number " + shown.getA1No(), shown.getA1No() >= 1 && shown.getA1No() <= 200);
                numbers.add(shown.getA1No());
                required += shown.getRightRequired();
            }
        }
        assertEquals(25, numbers.size());
        assertEquals(1, required);

        // Finishing from the menu with nothing answered opens the same confirmation dialog as
        // answering the last question.
        shadowOf(quiz).clickMenuItem(R.id.menu_action_quiz_finish);
        assertEquals(1990, confirm().getIntExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID", 0));
        try (Realm realm = Realm.getDefaultInstance()) {
            Exam exam = Exam.Companion.findExam(realm, 1990);
            // An empty required answer decides the grade here rather than the zero mark, so the
            // exam fails with FailedByRequiredAnswerEmpty and not FailedByMark.
            assertEquals(TestResult.FailedByRequiredAnswerEmpty.getCode(), exam.getTestStatus());
            assertEquals(0, exam.getTotalTime()); // no second has passed
        }
    }

    /**
     * Left alone, an exam counts down the licence's 19 minutes, then ends once: one submission,
     * one result screen, which shows the time spent and the 25 unanswered questions.
     */
    @Test
    public void timeLimitEndsTheExamOnce() {
        QuizActivity quiz = startQuiz(QuizActivity.Starter.createIntent(app, 1010, false, false, 0));
        // Advances the main looper's clock one second past the A1 limit of 19 minutes, so the
        // countdown reaches zero and the exam ends by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19).plusSeconds(1));
        Intent[] started = new Intent[1];
        settleUntil(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(QuizResultActivity.class.getName(), started[0].getComponent().getClassName());
        // Five more idle seconds and a settle: a second started screen here would mean the end was
        // handled twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertNull(nextStartedActivity());
        assertEquals("00:00", text(quiz, R.id.remainTimeText));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Total time is held at the limit, 19 × 60 × 1000 = 1,140,000 ms, even though the
            // clock ran on past it.
            assertEquals(19 * 60 * 1000, Exam.Companion.findExam(realm, 1010).getTotalTime());
        }
        QuizResultActivity screen = startResult(started[0]);
        // 1,140,000 ms is shown as minutes and seconds, 19:00.
        assertEquals("19:00", text(screen, R.id.quiz_result_total_time));
        assertEquals("25", text(screen, R.id.quiz_result_unanswered_button));
    }

    /**
     * One question view bound to one question, then to another: the rebinding keeps the second
     * question's saved answer, and a box checked for the first and hidden for the second never
     * counts in the second's answer.
     */
    @Test
    public void reboundQuestionViewKeepsEachAnswer() {
        // The quiz is started here only to supply a layout inflater for the bare QuestionView.
        QuizActivity quiz = startQuiz(QuizActivity.Starter.createIntent(app, 1010, false, false, 0));
        QuestionViewModel four, three;
        try (Realm realm = Realm.getDefaultInstance()) {
            // Both models are built while the Realm is open and are still used after it closes.
            four = QuestionViewModel.factory.create(realm.where(Question.class).equalTo("id", 2).findFirst(), 1);
            three = QuestionViewModel.factory.create(realm.where(Question.class).equalTo("id", 1).findFirst(), 2);
        }
        QuestionView view = new QuestionView(quiz.getLayoutInflater(), null);
        view.bind(four);
        // Box 0 is mask 1, so the click records 1 as four's answer.
        view.getView().findViewById(BOXES[0]).performClick();
        assertEquals(1, four.getSelectedAnswer());
        three.setSelectedAnswer(2);
        // Rebinding to three must show its saved answer, mask 2, as box 1 checked.
        view.bind(three);
        assertEquals(2, three.getSelectedAnswer());
        assertTrue(((CheckBox) view.getView().findViewById(BOXES[1])).isChecked());

        view.bind(four);
        // Back on four, box 3 (mask 8) replaces the earlier answer 1 instead of adding to it, so
        // the result is 8 and not 9.
        view.getView().findViewById(BOXES[3]).performClick();
        assertEquals(8, four.getSelectedAnswer());
        view.bind(three);
        view.getView().findViewById(BOXES[1]).performClick(); // unchecks the saved answer
        // If box 3, checked for four, had carried over into three, the answer here would be 8
        // instead of 0.
        assertEquals(0, three.getSelectedAnswer());
    }

    /**
     * Exam 1 with its first question right, the second (required) and third wrong, the rest empty:
     * the summary; the grid under each filter; a tap on a cell of the filtered grid opens that
     * question's page with the answers shown; view answers; restart clears the exam.
     */
    @Test
    public void resultFiltersAndOpensTheTappedQuestion() {
        // The session is graded directly, without the quiz screen, to set up a known result:
        // question 1 right, questions 2 and 3 wrong, and 22 left empty.
        QuizSession session = new QuizSession(app, 1010, false, false, 0);
        session.loadQuestions();
        List<QuestionViewModel> questions = session.getQuestions();
        questions.get(0).setSelectedAnswer(questions.get(0).getRightAnswer());
        questions.get(1).setSelectedAnswer(wrongAnswer(questions.get(1)));
        questions.get(2).setSelectedAnswer(wrongAnswer(questions.get(2)));
        // submitResult saves the grade to exam 1010's row, which the result screen then reads by
        // id.
        session.submitResult();

        QuizResultActivity screen = startResult(QuizResultActivity.Companion.createIntent(app, 1010));
        // The required question, question 2, is answered wrong, which gives the required-question
        // failure title. One right answer of 25 gives 1/25.
        assertEquals("KHÔNG ĐẠT (sai câu điểm liệt)", text(screen, R.id.quiz_result_title));
        assertEquals("1/25", text(screen, R.id.quiz_result_mark));
        assertEquals("Câu 2", text(screen, R.id.quizResultRequiredTextView));
        // The four buttons count total, right, wrong and empty answers: 25 = 1 + 2 + 22.
        assertEquals("25", text(screen, R.id.quiz_result_total_button));
        assertEquals("1", text(screen, R.id.quiz_result_right_button));
        assertEquals("2", text(screen, R.id.quiz_result_wrong_button));
        assertEquals("22", text(screen, R.id.quiz_result_unanswered_button));
        RecyclerView grid = screen.findViewById(R.id.quizResultDetailRecyclerView);
        assertEquals(25, grid.getAdapter().getItemCount());
        // Each filter is pressed by touch, and the next count is read only after the grid has
        // changed.
        press(screen.findViewById(R.id.quiz_result_right_button), grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        press(screen.findViewById(R.id.quiz_result_unanswered_button), grid);
        assertEquals(22, grid.getAdapter().getItemCount());
        press(screen.findViewById(R.id.quiz_result_wrong_button), grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The wrong filter leaves two cells, questions 2 and 3, so row 1 is question 3 at page
        // index 2.
        tapRow(grid, 1); // the cell of question 3
        // The tapped cell starts QuizActivity; the test starts it from that intent so it can check
        // the pager.
        QuizActivity quiz = startQuiz(nextStartedActivity());
        assertEquals(2, pager(quiz).getCurrentItem());
        // Opened from the result, the page shows the answers, and the saved wrong box is checked
        // but takes no clicks.
        assertTrue(question(quiz, 2).isViewAnswer());
        CheckBox chosen = box(quiz, wrongAnswer(question(quiz, 2)));
        assertTrue(chosen.isChecked());
        assertFalse(chosen.isClickable());

        shadowOf(screen).clickMenuItem(R.id.quiz_result_menu_view_result);
        Intent answers = nextStartedActivity();
        assertTrue(answers.getBooleanExtra("com.solraria.drivingtest600.EXTRA_IS_VIEW_RESULT", false));
        // View answers opens the quiz in result mode at page 0.
        assertEquals(0, answers.getIntExtra("com.solraria.drivingtest600.EXTRA_SELECTED_PAGE_INDEX", -1));

        shadowOf(screen).clickMenuItem(R.id.quiz_result_menu_restart);
        // Restart asks for confirmation first. The confirmed intent carries the restart flag, and
        // the exam goes back to New with every saved answer 0.
        assertTrue(confirm().getBooleanExtra("com.solraria.drivingtest600.EXTRA_IS_RESTART", false));
        try (Realm realm = Realm.getDefaultInstance()) {
            Exam exam = Exam.Companion.findExam(realm, 1010);
            assertEquals(ExamStatus.New.getCode(), exam.getStatus());
            for (ExamAnswer answer : exam.getExamDetails()) {
                assertEquals(0, answer.getSelectedAnswer());
            }
        }
    }

    /** A finger on a filter button (they act on touch, not on click); the grid filters in the background. */
    private static void press(View button, RecyclerView grid) {
        // The count is taken before the touch so the wait below can spot a change. A filter that
        // leaves the count the same gives the wait no change to see.
        int shown = grid.getAdapter().getItemCount();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, because the filter buttons react to the
        // touch itself.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settleUntil(() -> grid.getAdapter().getItemCount() != shown);
        settle(); // lays the new cells out
    }
}
