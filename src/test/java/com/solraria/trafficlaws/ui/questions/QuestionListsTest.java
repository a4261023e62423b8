/*
 * Checks the question lists as an A1 candidate, using data imported before each test.
 * QuestionListActivity loads in the background, so loaded waits for its progress bar to hide. The
 * tests then read the listed models from the ViewPager2 adapter, and ids checks each one against
 * its stored Question. Results are written by driving QuizSession directly and cleared from
 * ExamListActivity's menu. The last test covers paging, the number sheet, search, and the page
 * kept across activity instances.
 */
package com.solraria.trafficlaws.ui.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.ui.ExamListActivity;
import com.solraria.trafficlaws.ui.quiz.QuizSession;
import com.solraria.trafficlaws.views.QuestionViewModel;

import io.realm.Realm;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The question lists (QuestionListActivity) and review by type (QuestionTypeActivity), as an A1 candidate. */
public class QuestionListsTest extends AppHost {
    @Before
    public void data() {
        importData();
        useLicense(LicenseType.A1);
    }

    private QuestionListActivity open(QuestionFilter filter) {
        // The list opens at page 0 with an empty title, and the helper waits until it has finished
        // loading.
        return loaded(start(QuestionListActivity.class, QuestionListActivity.Companion.createIntent(app, filter, 0, "")));
    }

    private static QuestionListActivity loaded(QuestionListActivity list) {
        // The progress bar stays visible until the background load ends, so hiding it marks the
        // list as ready.
        settleUntil(() -> list.findViewById(R.id.progressBarQuestionList).getVisibility() != View.VISIBLE);
        return list;
    }

    private static QuestionListAdapter questions(QuestionListActivity list) {
        return (QuestionListAdapter) pager(list).getAdapter();
    }

    private static ViewPager2 pager(QuestionListActivity list) {
        return list.findViewById(R.id.questionListViewPaper);
    }

    /** The ids of the listed questions; every one checked against its stored question. */
    private static Set<Integer> ids(QuestionListActivity list, Predicate<Question> each) {
        Set<Integer> ids = new HashSet<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            for (int i = 0; i < questions(list).getItemCount(); i++) {
                QuestionViewModel shown = questions(list).getQuestion(i);
                // Each shown model is matched to its stored question by id, so the predicate tests
                // the stored fields.
                Question stored = realm.where(Question.class).equalTo("id", shown.getQuestionId()).findFirst();
                assertTrue("question " + shown.getQuestionId(), each.test(stored));
                // Listed questions are shown with the right answer already selected, so the
                // selected and right answers must be equal.
                assertEquals(shown.getRightAnswer(), shown.getSelectedAnswer());
                ids.add(shown.getQuestionId());
            }
        }
        return ids;
    }

    /**
     * A question answered wrong in an exam shows in the wrong-answers list; clearing all results
     * from the exam list's menu empties that list again.
     */
    @Test
    public void wrongAnswerListedUntilResultsCleared() {
        QuestionListActivity wrong = open(QuestionFilter.Incorrect);
        // Freshly imported data has no wrong answers, so the list is empty and the empty text is
        // visible.
        assertEquals(0, questions(wrong).getItemCount());
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.questionListEmptyTextView).getVisibility());

        // Exam 1010 is answered through QuizSession alone, with no quiz screen involved.
        QuizSession session = new QuizSession(app, 1010, false, false, 0);
        session.loadQuestions();
        QuestionViewModel first = session.getQuestions().get(0); // question 8, A1 number 5
        // This always picks a wrong answer: 2 when the right answer is 1, and 1 otherwise, for
        // example 1 when it is 3.
        first.setSelectedAnswer(first.getRightAnswer() == 1 ? 2 : 1);
        session.getQuestions().get(1).setSelectedAnswer(session.getQuestions().get(1).getRightAnswer());
        // Submitting stores the counts: question 8 gets a wrong answer and question 32 gets one
        // right answer.
        session.submitResult();
        try (Realm realm = Realm.getDefaultInstance()) { // question 32, answered right, keeps its chapter
            Question right = realm.where(Question.class).equalTo("id", 32).findFirst();
            assertEquals(0, right.getChapter());
            assertEquals(1, right.getRightsCount());
        }

        // Opening the list again builds a new activity, which reads the counts just stored.
        wrong = open(QuestionFilter.Incorrect);
        assertEquals("Câu hay sai", wrong.getTitle().toString());
        assertEquals(1, questions(wrong).getItemCount());
        assertEquals(8, questions(wrong).getQuestion(0).getQuestionId());
        // The tab label uses the A1 number, 5, and not the question id 8.
        assertEquals("Câu 5", ((TabLayout) wrong.findViewById(R.id.questionListTabLayout)).getTabAt(0).getText().toString());

        ExamListActivity exams = start(ExamListActivity.class, ExamListActivity.Companion.createIntent(app));
        shadowOf(exams).clickMenuItem(R.id.menu_action_clear_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try (Realm realm = Realm.getDefaultInstance()) { // the reset runs in the background
            // With the Realm open, the query is repeated until no question has a wrong count left.
            settleUntil(() -> realm.where(Question.class).greaterThan("wrongsCount", 0).findAll().isEmpty());
            assertEquals(0, realm.where(Question.class).equalTo("id", 32).findFirst().getRightsCount());
        }
        assertEquals(0, questions(open(QuestionFilter.Incorrect)).getItemCount());
    }

    /** The required and top-50 lists hold the licence's required questions and the fixed top-50 ids, tabbed by A1 number. */
    @Test
    public void requiredAndTop50Lists() {
        QuestionListActivity required = open(QuestionFilter.CorrectRequired);
        assertEquals("Câu điểm liệt", required.getTitle().toString());
        // A1 has 20 required questions, and each listed one must be required and have an A1
        // number.
        assertEquals(20, ids(required, q -> q.getRightRequired() > 0 && q.getA1No() > 0).size());

        QuestionListActivity top50 = open(QuestionFilter.Top50);
        assertEquals("Top 50 câu hay sai", top50.getTitle().toString());
        Set<Integer> expected = new HashSet<>();
        // The list must match the fixed ids as a set, so their order does not matter.
        for (int id : Question.getIdsA1()) {
            expected.add(id);
        }
        assertEquals(expected, ids(top50, q -> true));
        // Every top-50 tab must have an A1 number above zero to label it.
        for (int i = 0; i < expected.size(); i++) assertTrue("tab " + i, questions(top50).getQuestion(i).getViewIndex() > 0);
    }

    /** Review by type lists the types with their counts; a tap on one opens that type's questions. */
    @Test
    public void typeTapOpensThatTypesList() {
        QuestionTypeActivity types = start(QuestionTypeActivity.class, QuestionTypeActivity.Companion.createIntent(app));
        RecyclerView rows = types.findViewById(R.id.question_type_recycler_view);
        // There are nine type rows; row 3 reads as 25 questions.
        assertEquals(9, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(3);
        assertEquals("Văn hóa giao thông", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("25 câu", ((TextView) row.findViewById(R.id.descriptionTextView)).getText().toString());

        tapRow(rows, 3);
        Intent opened = nextStartedActivity();
        assertEquals(QuestionListActivity.class.getName(), opened.getComponent().getClassName());
        QuestionListActivity list = loaded(start(QuestionListActivity.class, opened));
        assertEquals("Văn hóa giao thông", list.getTitle().toString());
        Set<Integer> ofType = new HashSet<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // The expected set is built from Realm: the type-3 questions that have an A1 number,
            // 25 in all.
            for (Question question : realm.where(Question.class).equalTo("type", 3).findAll()) {
                if (question.getA1No() > 0) {
                    ofType.add(question.getId());
                }
            }
        }
        assertEquals(25, ofType.size());
        assertEquals(ofType, ids(list, q -> true));
    }

    /**
     * The list of all A1 questions: tabs by A1 number, left / right, the number sheet, search by
     * number and by text, and the page kept for the next visit.
     */
    @Test
    public void allQuestionsPagerSearchAndPositionKept() {
        // The title is passed in the intent, and the screen shows it as it is.
        Intent intent = QuestionListActivity.Companion.createIntent(app, QuestionFilter.All, 0, "Tất cả câu hỏi");
        ActivityController<QuestionListActivity> controller = Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
        QuestionListActivity list = loaded(controller.get());
        assertEquals("Tất cả câu hỏi", list.getTitle().toString());
        assertEquals(200, questions(list).getItemCount());

        // Right, right, then left moves from page 0 to 2 and back to 1.
        list.findViewById(R.id.rightButton).performClick();
        list.findViewById(R.id.rightButton).performClick();
        list.findViewById(R.id.leftButton).performClick();
        settle();
        assertEquals(1, pager(list).getCurrentItem());
        // Tapping entry 5 on the number sheet jumps the pager to page 5.
        tapRow(list.findViewById(R.id.questionListNoRecyclerView), 5);
        assertEquals(5, pager(list).getCurrentItem());
        // The activity is destroyed and opened again with the same intent. It comes back on page
        // 5, so the page is stored outside the activity.
        controller.pause().stop().destroy();
        list = loaded(start(QuestionListActivity.class, intent));
        assertEquals(5, pager(list).getCurrentItem());

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // A numeric query gives one result, question 12.
        search.setQuery("12", true);
        assertEquals(1, questions(list).getItemCount());
        assertEquals(12, questions(list).getQuestion(0).getQuestionId());
        // Text search ignores case, so the upper-case query still finds question 124, whose tab
        // shows A1 number 61.
        search.setQuery("CÂU HỎI 124", true);
        assertEquals(1, questions(list).getItemCount());
        assertEquals(124, questions(list).getQuestion(0).getQuestionId());
        assertEquals("Câu 61", ((TabLayout) list.findViewById(R.id.questionListTabLayout)).getTabAt(0).getText().toString());
        // An empty query brings back all 200 questions.
        search.setQuery("", false);
        assertEquals(200, questions(list).getItemCount());
    }
}
