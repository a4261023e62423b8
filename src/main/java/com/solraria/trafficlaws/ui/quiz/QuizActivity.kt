/*
 * Runs one driving-test question session. Its state lives in a QuizSession built from the
 * launching intent. After the questions load on an IO coroutine, a ViewPager2 of question pages, a
 * tab strip, a drawer grid of question numbers and a two-row status summary are all built over the
 * same questions list. Page changes, grid taps and answer changes go through three listener
 * objects that keep the pager position, the grid selection and quizVM.currentPageIndex in step. In
 * exam mode a self-reposting ticker counts elapsed time against the license type's limit, and
 * finishing submits the result off the main thread before replacing this screen with the result
 * screen.
 */
package com.solraria.trafficlaws.ui.quiz

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.analytics.FirebaseAnalytics
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.helpers.AnalyticsEvents.INSTANCE as AnalyticsEvents
import com.solraria.trafficlaws.helpers.TimeFormatter.INSTANCE as TimeFormatter
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.views.QuestionViewModel
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener
import com.solraria.trafficlaws.views.recyclerview.SpacingItemDecoration
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizActivity : BaseAdActivity() {

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity, and the timer runnables run there.
     */
    private val handler = Handler()
    /**
     * One instance is kept so that removeCallbacks(timerTicker) matches the same runnable that
     * postDelayed queued.
     */
    private val timerTicker = ElapsedTimeTicker(this)
    private val pageChangeListener = PageChangeListener()
    private val gridClickListener = GridClickListener()
    private val answerListener = AnswerListener()

    /**
     * These stay null until setupQuizPager runs after the questions load, so the safe calls below
     * silently skip any event that arrives earlier.
     */
    private var pagerAdapter: QuizViewAdapter? = null
    private var summaryAdapter: StatusAdapter? = null
    private var questionGridAdapter: QuestionNoAdapter? = null
    private var questionGridView: RecyclerView? = null

    private var switchingPage: Boolean = false
    // Set once the exam is being finished, so a second finish neither submits nor opens the result again.
    private var quizFinished: Boolean = false

    /**
     * Assigned in initQuizData only when the intent carries the exam id extra.
     */
    private lateinit var quizVM: QuizSession
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Holds the activity weakly so the queued runnable does not keep a finished activity alive. It
     * reposts itself every second until the time is up or removeCallbacks runs in onPause or
     * finishAndViewQuizResult.
     */
    private class ElapsedTimeTicker(activity: QuizActivity) : Runnable {
        private val activityRef: WeakReference<QuizActivity> = WeakReference(activity)

        override fun run() {
            activityRef.get()?.let { activity ->
                val remainingTime = AppSettings.licenseType.timeLimitMillis - activity.quizVM.elapsedMillis
                activity.findViewById<TextView>(R.id.remainTimeText)?.text = TimeFormatter.formatDuration(remainingTime)
                // A difference of zero or below ends the exam and opens the result screen, and the
                // ticker is not posted again.
                if (remainingTime <= 0) {
                    activity.finishAndViewQuizResult()
                    return
                }
                // Elapsed time advances by a fixed step rather than by measured time, so any time
                // while callbacks are removed is not counted.
                activity.quizVM.elapsedMillis += 1000L /* 1 seconds */
                activity.handler.postDelayed(this, 1000L /* 1 seconds */)
            }
        }
    }

    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Leaving a page in exam mode reveals the answer of the page being left if one was chosen
         * and not yet revealed. quizVM.currentPageIndex is only moved to the new position after
         * the old page has been refreshed.
         */
        override fun onPageSelected(position: Int) {
            // The highlights move in both modes, before the practice-mode return below.
            summaryAdapter?.setSelectedPosition(position)
            questionGridAdapter?.selectedPosition = position
            switchingPage = false
            if (quizVM.isPractice) return
            // When the new position already equals the stored index, for example on the page
            // restored in setupQuizPager, nothing is revealed.
            if (quizVM.currentPageIndex != position) {
                // If no view model is found for the old index, currentPageIndex is left unchanged.
                val vm = pagerAdapter?.getQuestionViewModel(quizVM.currentPageIndex)
                if (vm != null) {
                    // A selectedAnswer above zero counts as chosen, and zero or below counts as
                    // unanswered.
                    if (vm.selectedAnswer > 0 && !vm.isViewAnswer) {
                        vm.isViewAnswer = true
                        switchingPage = true
                        // The summary cell, the pager page and the grid cell are all refreshed for
                        // the same index so their revealed state agrees.
                        summaryAdapter?.notifyItemChanged(quizVM.currentPageIndex)
                        pagerAdapter?.refreshHolderAt(quizVM.currentPageIndex)
                        questionGridAdapter?.notifyItemChangedIfIdle(quizVM.currentPageIndex)
                    }
                    quizVM.currentPageIndex = position
                    questionGridAdapter?.selectedPosition = position
                }
            }
            // The check button belongs to the page just left, so it is hidden on every page change
            // until AnswerListener shows it again.
            findViewById<ExtendedFloatingActionButton>(R.id.quizCheckAnswerFloatButton)?.visibility = View.GONE
        }
    }

    private inner class GridClickListener : RecyclerItemTouchListener.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // oldPos is null before the grid adapter exists; then only the drawer closes.
            val oldPos = questionGridAdapter?.selectedPosition
            if (oldPos != null && oldPos != position) {
                questionGridAdapter?.selectedPosition = position
                // Guards against a stored selection outside the adapter's range, such as a
                // negative one, before notifying it.
                if (oldPos >= 0 && oldPos < (questionGridAdapter?.itemCount ?: 0)) {
                    questionGridAdapter?.notifyItemChanged(oldPos)
                }
                questionGridAdapter?.notifyItemChanged(position)
                // Setting currentItem fires onPageSelected, which moves the highlights and, in
                // exam mode, reveals the page being left.
                findViewById<ViewPager2>(R.id.quizPager)?.currentItem = position
            }
            // The drawer closes on every tap, including one on the number that is already
            // selected.
            findViewById<DrawerLayout>(R.id.quizDrawerLayout).closeDrawers()
        }

        override fun onItemLongClick(view: View, position: Int) {
        }
    }

    private inner class AnswerListener : QuizViewAdapter.AnswerChangeListener {
        override fun onAnswerChanged(id: Int, selection: Int) {
            // The question is looked up by quizVM.currentPageIndex, not by the id argument.
            val vm: QuestionViewModel? = pagerAdapter?.getQuestionViewModel(quizVM.currentPageIndex)
            // The check button appears only for a positive selection on a question whose answer is
            // not yet revealed.
            var showBtnCheckAnswer = selection > 0
            if (vm != null) {
                if (vm.isViewAnswer) {
                    showBtnCheckAnswer = false
                }
                recordAnswer(vm, selection)
            }
            findViewById<ExtendedFloatingActionButton>(R.id.quizCheckAnswerFloatButton)?.visibility = if (showBtnCheckAnswer) View.VISIBLE else View.GONE

            // With 25 questions, the answer that brings answeredCount to 25 opens the finish
            // dialog. Answering an already revealed question does not, because showBtnCheckAnswer
            // is false then.
            if (showBtnCheckAnswer && quizVM.answeredCount == quizVM.questions.size) {
                // false always shows the confirmation dialog, in practice mode too.
                confirmFinish(false)
            }
        }
    }

    /**
     * Called from each onResume, so the timer restarts with its first tick one second after the
     * screen returns.
     */
    private fun updateRemainingTime() {
        if (quizVM.isPractice) {
            findViewById<TextView>(R.id.remainTimeText)?.visibility = View.INVISIBLE
        } else {
            val timeLimit = AppSettings.licenseType.timeLimitMillis
            val remainTime = timeLimit - quizVM.elapsedMillis
            findViewById<TextView>(R.id.remainTimeText)?.text = TimeFormatter.formatDuration(remainTime)
            findViewById<TextView>(R.id.remainTimeText)?.visibility = View.VISIBLE
            // Paired with removeCallbacks in onPause so that only one chain of ticks runs at a
            // time.
            handler.postDelayed(timerTicker, 1000L)
        }
    }

    private fun updateAnsweredCount() {
        // Recounts from the question state, while recordAnswer updates the counts for one answer
        // at a time.
        quizVM.recountAnswers()
        findViewById<TextView>(R.id.countNumberAnswerText)?.let {
            it.text = "${quizVM.answeredCount}/${quizVM.questions.size}"
        }
    }

    /**
     * The quiz is finished right after the result screen starts, so going back from the result
     * does not return here.
     */
    private fun startResultActivity() {
        startActivity(QuizResultActivity.createIntent(this, quizVM.examId))
        finish()
    }

    /**
     * true skips the dialog. Callers pass quizVM.isPractice, so practice ends at once and an exam
     * asks first.
     */
    private fun confirmFinish(autoFinish: Boolean) {
        if (autoFinish) {
            finishAndViewQuizResult()
        }
        else {
            createDialogBuilder().setTitle(R.string.alert_title_finish_quiz)
                .setMessage(R.string.alert_message_finish_quiz)
                .setPositiveButton(R.string.alert_yes_finish_quiz) { _, _ ->
                    finishAndViewQuizResult()
                }
                .setNegativeButton(R.string.alert_no_finish_quiz, null)
                .show()
        }
    }

    private fun finishAndViewQuizResult() {
        // The ticker, the dialog and the menu can all reach this method, and the flag lets only
        // the first call proceed.
        if (quizFinished) return
        quizFinished = true
        // Unregistering first stops late page-selected callbacks from revealing answers while the
        // screen is leaving.
        findViewById<ViewPager2>(R.id.quizPager)?.unregisterOnPageChangeCallback(pageChangeListener)
        if (quizVM.isPractice) {
            startResultActivity()
        }
        else {
            // The ticker is stopped before submission so it does not keep firing during the
            // background work.
            handler.removeCallbacks(timerTicker)
            findViewById<ProgressBar>(R.id.quizProgressBar)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.quizProgressBar)?.invalidate()
            // submitResult runs on the IO dispatcher, and the views are touched only after
            // switching back to Main.
            GlobalScope.launch(Dispatchers.IO) {
                quizVM.submitResult()
                delay(50)
                withContext(Dispatchers.Main) {
                    findViewById<ProgressBar>(R.id.quizProgressBar)?.visibility = View.GONE
                    startResultActivity()
                }
            }
        }
    }

    private fun initQuizData() {
        findViewById<ProgressBar>(R.id.quizProgressBar)?.visibility = View.VISIBLE

        // These extra keys must match the ones written by createIntent, and missing extras fall
        // back to 0 or false.
        if (intent.hasExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID")) {
            quizVM = QuizSession(this,
                intent.getIntExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID", 0),
                intent.getBooleanExtra("com.solraria.drivingtest600.EXTRA_IS_VIEW_RESULT", false),
                intent.getBooleanExtra("com.solraria.drivingtest600.EXTRA_IS_RESTART", false),
                intent.getIntExtra("com.solraria.drivingtest600.EXTRA_SELECTED_PAGE_INDEX", 0)
            )
        }
        // Reaching here without the exam id extra leaves quizVM unassigned, and using it would
        // fail.
        GlobalScope.launch(Dispatchers.IO) {
            quizVM.loadQuestions()
            delay(50)
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.countNumberAnswerText)?.let {
                    // The counter starts at zero here. Practice mode recounts it in
                    // setupQuizPager.
                    it.text = "0/${quizVM.questions.size}"
                }

                // The action bar is set in onCreate before this load starts.
                supportActionBar!!.title = quizVM.title
                setupQuizPager()
                findViewById<ProgressBar>(R.id.quizProgressBar)?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a plain-text send intent whose subject and body carry the question number, and offers
     * it through a chooser.
     */
    private fun sendFeedbackEmail(questionNumber: Int) {
        val feedback = Intent(Intent.ACTION_SEND).apply {
            data = Uri.parse("mailto:feedback@apps.example")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@apps.example"))
            putExtra(Intent.EXTRA_SUBJECT, "[600 câu] Báo lỗi câu $questionNumber.")
            putExtra(Intent.EXTRA_TEXT, "Hãy kiểm tra và xác nhận câu hỏi $questionNumber.")
            type = "text/plain"
        }
        startActivity(Intent.createChooser(feedback, "Chọn email của bạn"))
    }

    private fun showFeedbackDialog() {
        val vm = pagerAdapter?.getQuestionViewModel(quizVM.currentPageIndex)
        if (vm != null) {
            // -1 preselects no item, so OK does nothing until the user picks one.
            var selected = -1
            val items = resources.getStringArray(R.array.feedback_about_questions)
            AlertDialog.Builder(this@QuizActivity)
                .setTitle(R.string.alert_feedback_title)
                .setSingleChoiceItems(R.array.feedback_about_questions, selected) { _, which -> selected = which }
                .setPositiveButton(R.string.alert_feedback_ok) { _, _ ->
                    if (selected >= 0 && selected < items.size) {
                        // The first item opens the email draft, and every other item is logged as
                        // an analytics event with its text.
                        when (selected) {
                            0 -> sendFeedbackEmail(vm.questionId)
                            else -> AnalyticsEvents.logFeedbackEvent(firebaseAnalytics, vm.questionId, items[selected])

                        }
                    }
                }
                .setNegativeButton(R.string.alert_feedback_cancel) { _, _ -> }
                .show()
        }
    }

    private fun setupQuizPager() {
        val viewModels = quizVM.questions
        // The pager, the number grid and the summary all share one questions list, so the answer
        // and revealed state on a QuestionViewModel shows in all three.
        pagerAdapter = QuizViewAdapter(viewModels, answerListener)
        findViewById<ViewPager2>(R.id.quizPager).apply {
            adapter = pagerAdapter
        }

        // Each tab label is the adapter's question-number text for that position.
        TabLayoutMediator(
            findViewById(R.id.quizTabLayout),
            findViewById(R.id.quizPager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = pagerAdapter?.getQuestionNumberText(position)
            }).attach()

        // move to the selected question page
        findViewById<ViewPager2>(R.id.quizPager).apply {
            // The callback is registered before currentItem is set, so selecting the restored page
            // reaches onPageSelected and updates the highlights.
            registerOnPageChangeCallback(pageChangeListener)
            currentItem = quizVM.currentPageIndex
        }

        questionGridAdapter = QuestionNoAdapter(this, quizVM.questions)
        questionGridView = findViewById<RecyclerView>(R.id.quiz_question_no_recycler_view).apply {
            setHasFixedSize(true)
            // The decoration below also uses 3 columns and must stay equal to this span count.
            layoutManager = GridLayoutManager(this@QuizActivity, 3)
            adapter = questionGridAdapter
            itemAnimator = DefaultItemAnimator()
            // Taps on the number grid go to GridClickListener.
            addOnItemTouchListener(RecyclerItemTouchListener(this@QuizActivity, this, gridClickListener))
            addItemDecoration(
                SpacingItemDecoration(
                    3, resources.getDimensionPixelSize(R.dimen.quiz_question_no_grid_space),
                    true, 0
                )
            )
        }

        setupSummaryGrid(quizVM.questions)

        // In practice mode the grid is redrawn and the counter is recounted from the questions,
        // replacing the 0/n set during loading.
        if (quizVM.isPractice) {
            questionGridAdapter?.notifyDataSetChanged()
            updateAnsweredCount()
        }
        findViewById<ProgressBar>(R.id.quizProgressBar)?.visibility = View.GONE
    }

    private fun setupSummaryGrid(viewModels: List<QuestionViewModel>) {
        summaryAdapter = StatusAdapter(this, viewModels)
        findViewById<RecyclerView>(R.id.questionSummaryRecyclerView).apply {
            setHasFixedSize(true)
            // Lays the questions out in two rows. 25 questions give 13 columns (13 and 12 items),
            // and 20 give 10. An empty list gives a span count of 0, which GridLayoutManager does
            // not accept.
            val columns = (viewModels.size + 1) / 2
            layoutManager = GridLayoutManager(this@QuizActivity, columns)
            adapter = summaryAdapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                SpacingItemDecoration(
                    columns, resources.getDimensionPixelSize(R.dimen.quiz_question_status_grid_space),
                    true, 0
                )
            )
        }
    }

    private fun recordAnswer(vm: QuestionViewModel, choiceId: Int) {
        // Updates the counts incrementally for this one answer rather than recounting every
        // question.
        quizVM.updateCounts(vm, choiceId)
        findViewById<TextView>(R.id.countNumberAnswerText)?.text = "${quizVM.answeredCount}/${quizVM.questions.size}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        setSupportActionBar(findViewById(R.id.quiz_toolbar))
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            // The menu icon serves as the home indicator, and onOptionsItemSelected opens the
            // drawer for it.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp)
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Runs last because it needs the content view and the action bar that were set up above.
        initQuizData()
    }

    override fun onBackPressed() {
        // Back leaves practice mode at once and asks for confirmation in an exam.
        confirmFinish(quizVM.isPractice)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.quiz, menu)
        return true
    }

    override fun onDestroy() {
        findViewById<ViewPager2>(R.id.quizPager)?.unregisterOnPageChangeCallback(pageChangeListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_action_feedback -> {
            showFeedbackDialog()
            true
        }
        R.id.menu_action_quiz_finish -> {
            confirmFinish(quizVM.isPractice)
            true
        }
        android.R.id.home -> {
            onSummaryClicked(null)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Stops the ticking while the screen is not in front, so elapsed time does not grow in the
        // background.
        handler.removeCallbacks(timerTicker)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the timer, or hides it in practice mode. quizVM is already assigned by onCreate
        // at this point.
        updateRemainingTime()
    }

    /**
     * Does something only in exam mode, where it reveals the current answer and refreshes the same
     * three views as onPageSelected.
     */
    fun onCheckAnswerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (!quizVM.isPractice) {
            val vm = pagerAdapter?.getQuestionViewModel(quizVM.currentPageIndex)
            if (vm != null && !vm.isViewAnswer && vm.selectedAnswer > 0) {
                vm.isViewAnswer = true
                summaryAdapter?.notifyItemChanged(quizVM.currentPageIndex)
                pagerAdapter?.refreshHolderAt(quizVM.currentPageIndex)
                questionGridAdapter?.notifyItemChangedIfIdle(quizVM.currentPageIndex)

                findViewById<ExtendedFloatingActionButton>(R.id.quizCheckAnswerFloatButton)?.visibility = View.GONE
            }
        }
    }

    /**
     * The view is nullable so the home menu item can call this with null. The grid is redrawn on
     * each opening so its revealed state is current.
     */
    fun onSummaryClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        findViewById<DrawerLayout>(R.id.quizDrawerLayout).openDrawer(Gravity.START)
        questionGridAdapter?.notifyDataSetChanged()
    }

    companion object Starter {

        /**
         * The extras written here are the ones initQuizData reads. By default the session starts
         * on the first page with no view-result or restart flag.
         */
        fun createIntent(context: Context, examId: Int, isViewResult: Boolean = false, isRestart: Boolean = false, selectedPageIndex: Int = 0) : Intent {
            return Intent(context, QuizActivity::class.java).apply {
                putExtra("com.solraria.drivingtest600.EXTRA_EXAM_ID", examId)
                putExtra("com.solraria.drivingtest600.EXTRA_IS_VIEW_RESULT", isViewResult)
                putExtra("com.solraria.drivingtest600.EXTRA_IS_RESTART", isRestart)
                putExtra("com.solraria.drivingtest600.EXTRA_SELECTED_PAGE_INDEX", selectedPageIndex)
            }
        }
    }

}
