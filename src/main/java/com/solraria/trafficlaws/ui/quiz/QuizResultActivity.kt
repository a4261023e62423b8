/*
 * Shows the outcome of one exam: the time, the mark, pass or fail, a count per answer type, and a
 * four-column grid of its questions that can be filtered. onCreate wires up the views and filter
 * buttons and binds an empty summary. It then calls loadQuizExam, which reads the exam from Realm
 * on an IO coroutine, builds the grid items and a summary, and switches to the main thread to
 * build the grid and bind the real numbers. The selectedIndex field is shared by the touch
 * listener, setupResultButtons and setupResultGrid, so the pressed button and the grid filter stay
 * in step. Tapping a cell or a menu action opens QuizActivity for the same exam and then closes
 * this screen.
 */
package com.solraria.trafficlaws.ui.quiz

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.exam.Exam.Companion as Exam
import com.solraria.trafficlaws.exam.TestResult
import com.solraria.trafficlaws.exam.TestResult.Companion as TestResultCompanion
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.helpers.AnalyticsEvents.INSTANCE as AnalyticsEvents
import com.solraria.trafficlaws.helpers.TimeFormatter.INSTANCE as TimeFormatter
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener
import com.solraria.trafficlaws.views.recyclerview.SpacingItemDecoration
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizResultActivity : BaseAdActivity() {

    companion object {
        /**
         * The extra key must match the one onCreate checks and reads; otherwise examId stays 0.
         */
        fun createIntent(context: Context, examId: Int): Intent {
            val intent = Intent(context, QuizResultActivity::class.java)
            intent.putExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID", examId)
            return intent
        }
    }

    private lateinit var analytics: FirebaseAnalytics
    // The exam load, cancelled when the screen is destroyed.
    private var loadJob: Job? = null
    private var adapter: ResultGridAdapter? = null
    private lateinit var mTotalTimeView: TextView
    private lateinit var mMarkView: TextView
    private lateinit var mResultTextView: TextView
    private lateinit var mResultTotalButton: MaterialButton
    private lateinit var mResultRightButton: MaterialButton
    private lateinit var mResultWrongButton: MaterialButton
    private lateinit var mResultUnansweredButton: MaterialButton
    // 0 = all, 1 = right, 2 = wrong, 3 = unanswered
    private var selectedIndex = 0
    private var examId = 0
    private var isRandomExam = false

    /**
     * The all-zero, NotStarted defaults let onCreate bind a blank summary before loading finishes.
     * requiredNo is the 1-based grid position of the first question with rightRequired above zero,
     * or 0 if there is none.
     */
    data class QuizResultSummary(
                             var totalQuestion: Int = 0,
                             var rightAnswerCount: Int = 0,
                             var wrongAnswerCount: Int = 0,
                             var noAnswerCount: Int = 0,
                             var totalTestingTime: Long = 0,
                             var requiredNo: Int = 0,
                             var testResult: TestResult = TestResult.NotStarted)

    // Keeps exactly one filter button pressed and filters the grid by that button's tag
    private val touchListener = View.OnTouchListener { view, _ ->
        val button: Button? = when (selectedIndex) {
            0 -> mResultTotalButton
            1 -> mResultRightButton
            2 -> mResultWrongButton
            else -> mResultUnansweredButton
        }
        /**
         * A touch on the button that is already pressed is consumed without filtering again.
         * Returning true here consumes every touch on these buttons, so their normal press
         * handling never runs, which is why isPressed is set by hand.
         */
        if (button == view) {
            return@OnTouchListener true
        }
        button!!.isPressed = false
        (view as Button).isPressed = true
        val tag = view.tag
        /**
         * The cast relies on setupResultButtons having set each tag to an Int from 0 to 3.
         */
        selectedIndex = tag as Int
        /**
         * The index is passed as text, for example "2" when the wrong-answer button is touched. If
         * the grid is not built yet, adapter is null and nothing is filtered; setupResultGrid
         * applies the choice later.
         */
        adapter?.filter?.filter("$selectedIndex")
        return@OnTouchListener true
    }

    private val itemClickListener = object : RecyclerItemTouchListener.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            adapter!!.setSelectedPosition(position)
            // Item indexes start at 1 (set in loadQuizExam), so an item with index 5 opens
            // QuizActivity at position 4.
            startActivity(QuizActivity.createIntent(this@QuizResultActivity, examId, true, false, adapter!!.getItem(position).index - 1))
            finish()
        }

        override fun onItemLongClick(view: View?, position: Int) {}
    }

    /**
     * Back behaves the same as the Up button: it only closes this screen.
     */
    public override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        // The load runs in GlobalScope, so it is not tied to this activity. Cancelling it makes
        // the withContext switch to Main throw instead of touching views that have been destroyed.
        loadJob?.cancel()
        super.onDestroy()
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_result)
        analytics = FirebaseAnalytics.getInstance(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mTotalTimeView = findViewById(R.id.quiz_result_total_time)
        mMarkView = findViewById(R.id.quiz_result_mark)
        mResultTextView = findViewById(R.id.quiz_result_title)
        mResultTotalButton = findViewById(R.id.quiz_result_total_button)
        mResultRightButton = findViewById(R.id.quiz_result_right_button)
        mResultWrongButton = findViewById(R.id.quiz_result_wrong_button)
        mResultUnansweredButton = findViewById(R.id.quiz_result_unanswered_button)
        // Without the extra, examId stays 0 and the exam is treated as not random.
        if (intent.hasExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID")) {
            examId = intent.getIntExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID", 0)
            isRandomExam = Exam.isRandomExamId(AppSettings.licenseType, examId)
        }
        // This sets the random title early; loadQuizExam sets the title again once data arrives.
        if (isRandomExam) {
            setTitle(R.string.title_activity_quiz_result_random)
        }
        setupResultButtons()
        loadAdView(R.id.adView)
        // Binding defaults first shows zeros and the fail styling, because NotStarted falls into
        // the else branch of bindSummary, until the real summary is bound.
        bindSummary(QuizResultSummary())
        loadQuizExam(examId)
    }

    @Override
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.quiz_result_menu, menu)
        return true
    }

    @Override
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.quiz_result_menu_view_result -> {
                // This always opens the review at the first question (position 0).
                startActivity(QuizActivity.createIntent(this, examId, true, false, 0))
                finish()
                true
            }
            R.id.quiz_result_menu_restart -> {
                // The exam is reset only if the user confirms the dialog; "no" just dismisses it.
                createDialogBuilder()
                        .setTitle(R.string.alert_title_quiz_result_restart)
                        .setMessage(R.string.alert_message_quiz_result_restart)
                        .setPositiveButton(R.string.alert_yes_quiz_result_restart, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                restartExam()
                            }
                        })
                        .setNegativeButton(R.string.alert_no_quiz_result_restart, null)
                        .show()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The tags 0–3 match the meanings of selectedIndex that the touch listener reads back. At
     * creation selectedIndex is still 0, so the total button is the one marked pressed.
     */
    private fun setupResultButtons() {

        mResultTotalButton.tag = 0
        mResultTotalButton.setOnTouchListener(touchListener)
        if (selectedIndex == 0) {
            mResultTotalButton.isPressed = true
        }

        mResultRightButton.tag = 1
        mResultRightButton.setOnTouchListener(touchListener)
        if (selectedIndex == 1) {
            mResultRightButton.isPressed = true
        }

        mResultWrongButton.tag = 2
        mResultWrongButton.setOnTouchListener(touchListener)
        if (selectedIndex == 2) {
            mResultWrongButton.isPressed = true
        }

        mResultUnansweredButton.tag = 3
        mResultUnansweredButton.setOnTouchListener(touchListener)
        if (selectedIndex == 3) {
            mResultUnansweredButton.isPressed = true
        }


    }

    /**
     * A new adapter is built for every load. The spacing decoration is given the same four columns
     * as the layout manager so the gaps line up.
     */
    private fun setupResultGrid(items: List<QuizResultItem>) {
        adapter = ResultGridAdapter(items)
        val recyclerView = findViewById<RecyclerView>(R.id.quizResultDetailRecyclerView)
        recyclerView.setHasFixedSize(true)

        val layoutManager = GridLayoutManager(this, 4)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addOnItemTouchListener(RecyclerItemTouchListener(this, recyclerView, itemClickListener))
        val spacing = resources.getDimensionPixelSize(R.dimen.quiz_question_no_grid_space)
        recyclerView.addItemDecoration(SpacingItemDecoration(4, spacing, true, 0))

        // This re-applies a filter the user chose while loading, when adapter was still null.
        if (selectedIndex != 0) {
            adapter?.filter?.filter("$selectedIndex")
        }

        logQuestionEvents(items)
    }

    /**
     * The progress bar is shown here and hidden on the main thread after the data is bound.
     */
    private fun loadQuizExam(examId: Int) {

        findViewById<View>(R.id.quizResultProgressBar).visibility = View.VISIBLE

        // Both objects are filled only on the IO thread and read only after withContext switches
        // to Main, so they are never used by two threads at once.
        val items = arrayListOf<QuizResultItem>()
        val result = QuizResultSummary()

        var index = 0
        var examIndex = 0
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            Realm.getDefaultInstance().use { realm ->
                val exam = Exam.findExam(realm, examId)
                // If no exam is found, items stays empty and result keeps its defaults, so the
                // grid is empty and the summary shows zeros.
                if (exam != null) {
                    // Sorting by answerId fixes the grid order. The pre-increment gives the first
                    // detail index 1.
                    for (examDetail in exam.examDetails.sort("answerId")) {
                        val item = QuizResultItem.factory.fromExamDetail(examDetail)
                        item.index = ++index
                        items.add(item)

                        // Only the first required question is recorded: if positions 3 and 7 are
                        // required, requiredNo stays 3.
                        if (examDetail.question!!.rightRequired > 0 && result.requiredNo == 0) {
                            result.requiredNo = index
                        }
                    }

                    examIndex = exam.examIndex
                    // Unanswered is derived from the other counts: 25 questions with 20 right and
                    // 3 wrong give 2.
                    result.noAnswerCount = exam.examDetails.size - exam.rightsCount - exam.wrongsCount
                    result.rightAnswerCount = exam.rightsCount
                    result.wrongAnswerCount = exam.wrongsCount
                    result.totalTestingTime = exam.totalTime.toLong()
                    result.totalQuestion = exam.examDetails.size
                    result.testResult = TestResultCompanion.fromCode(exam.testStatus)
                }
            }

            // View work has to happen on the main thread, after the Realm instance has been closed
            // by use.
            withContext(Dispatchers.Main) {
                findViewById<View>(R.id.quizResultProgressBar).visibility = View.GONE

                val titleText = if (isRandomExam) {
                    resources.getString(R.string.title_activity_quiz_result_random)
                } else {
                    String.format(resources.getString(R.string.title_activity_quiz_result), examIndex)
                }
                setTitle(titleText)

                setupResultGrid(items)
                bindSummary(result)
            }

        }

    }

    /**
     * The grid is hidden and the progress bar shown while Realm resets the exam off the main
     * thread. The exam is then reopened in QuizActivity and this screen is closed.
     */
    private fun restartExam() {

        findViewById<View>(R.id.quizResultDetailRecyclerView).visibility = View.INVISIBLE
        findViewById<View>(R.id.quizResultProgressBar).visibility = View.VISIBLE

        GlobalScope.launch(Dispatchers.IO) {
            Realm.getDefaultInstance().use {
                Exam.resetExam(it, examId)
            }

            withContext(Dispatchers.Main) {
                findViewById<View>(R.id.quizResultDetailRecyclerView).visibility = View.VISIBLE
                findViewById<View>(R.id.quizResultProgressBar).visibility = View.GONE

                startActivity(QuizActivity.createIntent(this@QuizResultActivity, examId, false, true, 0))
                finish()
            }
        }

    }

    /**
     * This is one-shot: the flag is cleared before logging, so later loads skip it until the flag
     * is set again.
     */
    private fun logQuestionEvents(items: List<QuizResultItem>) {

        if (AppSettings.canSendWrongAnswers) {
            AppSettings.setCanSendWrongAnswers(this@QuizResultActivity, false)

            for (item in items) {

                // Items with a selectedAnswer of 0 or less are skipped, so only answered-but-wrong
                // questions are logged.
                if (item.selectedAnswer > 0 && item.selectedAnswer != item.rightAnswer) {
                    AnalyticsEvents.logWrongAnswerEvent(analytics, item.questionId)
                }

            }

        }

    }

    /**
     * Called twice per load: once with defaults from onCreate, once with the loaded summary. Each
     * call overwrites every field it touches.
     */
    private fun bindSummary(result: QuizResultSummary) {

        mTotalTimeView.text = TimeFormatter.formatDuration(result.totalTestingTime)

        mResultRightButton.text = result.rightAnswerCount.toString()
        mResultWrongButton.text = result.wrongAnswerCount.toString()
        mResultUnansweredButton.text = result.noAnswerCount.toString()
        mResultTotalButton.text = result.totalQuestion.toString()

        (findViewById<View>(R.id.quizResultRequiredTextView) as TextView).text = "Câu " + result.requiredNo

        // The mark is right answers over total, for example 20 right of 25 shows "20/25".
        mMarkView.text = String.format("%d/%d", result.rightAnswerCount, result.totalQuestion)

        when (result.testResult) {
            TestResult.Passed -> {
                mResultTextView.setText(R.string.exam_result_pass_text)
                TextViewCompat.setTextAppearance(mResultTextView, R.style.QuizResultPassText)
                mResultTextView.setBackgroundResource(R.drawable.result_text_pass_background)
            }
            // Both required-answer failures share the same text and style and also swap the
            // required-question icon. Every other status, including NotStarted, uses the plain
            // fail styling.
            TestResult.FailedByRequiredAnswerIncorrect, TestResult.FailedByRequiredAnswerEmpty -> {
                mResultTextView.setText(R.string.exam_result_failed_required_text)
                TextViewCompat.setTextAppearance(mResultTextView, R.style.QuizResultFailText)
                mResultTextView.setBackgroundResource(R.drawable.result_text_fail_required_answer_background)
                val imageView = this@QuizResultActivity.findViewById<ImageView>(R.id.quizResultRequiredImageView)
                imageView.setImageResource(R.drawable.ic_stars_failed_24dp)
            }
            else -> {
                mResultTextView.setText(R.string.exam_result_fail_text)
                TextViewCompat.setTextAppearance(mResultTextView, R.style.QuizResultFailText)
                mResultTextView.setBackgroundResource(R.drawable.result_text_fail_background)
            }
        }
    }
}
