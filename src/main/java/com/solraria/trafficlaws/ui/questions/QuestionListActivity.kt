/*
 * Shows driving-test questions in a swipeable pager with tabs, plus a bottom-sheet grid of
 * question numbers for jumping between them, and lets the user search within the loaded set.
 * onCreate wires the views and reads the filter kind and question type from the launching intent.
 * It then loads questions from Realm on an IO coroutine and hands the result to both adapters
 * through filterQuestions on the main thread. During every reload or filter, the pager's page
 * callback and the grid's touch listener are detached and then reattached. The id of the visible
 * question is tracked as pages change, saved on pause for the All view and restored after loading.
 */
package com.solraria.trafficlaws.ui.questions

import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evernote.android.state.State
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.google.firebase.analytics.FirebaseAnalytics
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.helpers.AnalyticsEvents.INSTANCE as AnalyticsEvents
import com.solraria.trafficlaws.exam.Question.Companion as Question
import com.solraria.trafficlaws.model.LicenseType
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.ui.questions.QuestionFilter as QuestionsViewType
import com.solraria.trafficlaws.ui.questions.QuestionFilter.Companion as QuestionFilterCompanion
import com.solraria.trafficlaws.views.QuestionViewModel
import com.solraria.trafficlaws.views.recyclerview.GridSpacingItemDecoration
import com.solraria.trafficlaws.views.recyclerview.RecyclerItemTouchListener
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends BaseAdActivity, whose buildAdRequest supplies the request for the interstitial loaded in
 * onCreate.
 */
class QuestionListActivity : BaseAdActivity() {

    private lateinit var layoutBottomSheet: ConstraintLayout
    private lateinit var sheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var leftButton: MaterialButton
    private lateinit var rightButton: MaterialButton
    private lateinit var upDownNavBottomButton: MaterialButton
    /**
     * Icons swapped by updateNavIcon: the up arrow while the sheet is collapsed, the down arrow in
     * any other state; ContextCompat.getDrawable may give null, and setIcon then shows no icon.
     */
    private var arrowUpDrawable: Drawable? = null
    private var arrowDownDrawable: Drawable? = null

    private lateinit var questionListAdapter: QuestionListAdapter
    private lateinit var questionNumberAdapter: QuestionNumberAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Holds every question of the current load; loadQuestions replaces the whole list object
     * instead of adding to it.
     */
    private var allQuestions: MutableList<QuestionViewModel> = mutableListOf()
    /**
     * Starts as the same list object as allQuestions, and filterQuestions points it back to
     * allQuestions for a blank query, so with no search both names refer to one list.
     */
    private var filteredQuestions: MutableList<QuestionViewModel> = allQuestions
    private var searchView: SearchView? = null
    /**
     * Last query given to filterQuestions; a finished load reapplies it, so a search typed during
     * loading still applies. null or blank means no filter.
     */
    private var searchQuery: String? = null
    /**
     * Blocks a second load while one is running; set on the main thread before the coroutine
     * starts and cleared in its main-thread completion block.
     */
    private var isLoading = false

    @State
    var mViewQuestionsType: QuestionsViewType = QuestionsViewType.All

    /**
     * Id of the question on screen, set by the page callback and restoreCurrentQuestion;
     * showFeedbackDialog does nothing while it is zero or below.
     */
    @State
    var mCurrentQuestionNo: Int = 0

    /**
     * Chooses the query for the All view in loadQuestions: 0 loads every question, 8 the required
     * ones, and any other value is used as a type id.
     */
    @State
    var mQuestionTypeIndex: Int = 0

    /**
     * Used as the title only for the All view; kept as is when the intent has no title extra.
     */
    @State
    var mActivityTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)
        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // question navigation bottom sheet
        layoutBottomSheet = findViewById(R.id.questionListBottomSheetLayout)
        // BottomSheetBehavior.from throws IllegalArgumentException unless the layout's parent is a
        // CoordinatorLayout that gives it a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(layoutBottomSheet)

        // Keeps the up/down arrow on the toggle button matching the sheet state whenever the sheet
        // moves.
        sheetBehavior.addBottomSheetCallback(sheetCallback)

        leftButton = findViewById(R.id.leftButton)
        rightButton = findViewById(R.id.rightButton)
        upDownNavBottomButton = findViewById(R.id.upDownButton)

        arrowDownDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_down_black_24dp)
        arrowUpDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_up_black_24dp)

        // Must run before loadQuestions, because loadQuestions removes recyclerListener, a
        // lateinit set here, and reading it earlier throws UninitializedPropertyAccessException.
        setupViews()
        // parse parameters
        setupTitle()

        // Load the questions of the selected view type
        loadQuestions(mViewQuestionsType, mQuestionTypeIndex)

        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId(resources.getString(R.string.ads_uid_question_list))
        // Load the first ad
        val adRequest = buildAdRequest()
        interstitialAd.loadAd(adRequest)
        // The listener is attached right after loadAd; onAdLoaded shows the interstitial as soon
        // as it is ready, so it appears over the list without any user action.
        interstitialAd.setAdListener(object : AdListener() {

            override fun onAdLoaded() {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show();
                }
            }

        });
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_question_list, menu)

        // search view
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu.findItem(R.id.action_search)
        // The cast assumes the menu item's action view is an appcompat SearchView.
        searchView = searchMenuItem.actionView as SearchView
        searchView?.let {
            it.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            it.queryHint = it.resources.getString(R.string.search_hint)
            // An unbounded max width lets the expanded search field span the whole toolbar.
            it.maxWidth = Int.MAX_VALUE;
            // listening to search query text change
            it.setOnQueryTextListener(searchQueryListener)
            // expand search view
            it.setIconifiedByDefault(false);
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_action_feedback -> {
                showFeedbackDialog()
                true
            }
            // Consumed here because the search field in the action view handles its own input.
            R.id.action_search -> {
                true
            }
            // The toolbar up arrow finishes this activity rather than navigating to a parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns false before the menu exists (searchView null). Because setIconifiedByDefault(false)
     * keeps the field expanded, isIconified is normally false and back finishes.
     */
    override fun onBackPressed() {
        val isSearchIconified = searchView?.let {
            it.isIconified
        } ?: false

        // When the field reports iconified, back clears the filter and keeps the activity open
        // instead of finishing.
        if (isSearchIconified) {
            filterQuestions(null)
        } else {
            finish()
        }
    }

    /**
     * Typing does not filter live: only clearing the text (empty string) resets the list, and
     * submitting applies the query. Returning false leaves the SearchView's default handling in
     * place.
     */
    private val searchQueryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
            if (newText.isEmpty()) {
                filterQuestions(newText)
            }
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            filterQuestions(query)
            return false
        }

    }

    /**
     * Filters the loaded questions by question number or by the text of the question and its answers.
     */
    private fun filterQuestions(query: String?) {
        // Disable listener
        questionListNoRecyclerView.removeOnItemTouchListener(recyclerListener)
        // Both listeners stay detached while the adapters swap data, so page changes caused by the
        // swap do not reach pageChangeListener or mCurrentQuestionNo.
        questionListViewPaper.unregisterOnPageChangeCallback(pageChangeListener)

        searchQuery = query
        // Example: "12" is numeric and shorter than 4 characters, so it matches only the question
        // whose id is exactly 12; "1234" or "stop" search the text of the question and its answers
        // instead.
        filteredQuestions = if (query.isNullOrBlank()) {
            allQuestions
        } else if (query.length < 4 && query.toIntOrNull() != null) {
            // if user input a number only
            allQuestions.filter { it.questionId.toString() == query }.toMutableList()
        } else {
            // Lowercasing uses the default locale; answers 3 and 4 are searched only when present.
            val lowerQuery = query.toLowerCase()
            allQuestions.filter {
                it.content.toLowerCase().contains(lowerQuery) ||
                        it.answer1.toLowerCase().contains(lowerQuery) ||
                        it.answer2.toLowerCase().contains(lowerQuery) ||
                        (it.answer3.isNotEmpty() && it.answer3.toLowerCase().contains(lowerQuery)) ||
                        (it.answer4.isNotEmpty() && it.answer4.toLowerCase().contains(lowerQuery))
            }.toMutableList()
        }
        // Both adapters receive the same list object, so pager positions and grid positions refer
        // to the same questions.
        questionListAdapter.setQuestions(filteredQuestions)
        questionNumberAdapter.setQuestions(filteredQuestions)
        // The toggle button shows how many questions the pager now holds.
        upDownNavBottomButton.text = "${questionListAdapter.itemCount} câu hỏi"
        // Switches between the pager and the empty-result text based on the new count.
        updateEmptyState()

        // Enable listener
        questionListViewPaper.registerOnPageChangeCallback(pageChangeListener)
        questionListNoRecyclerView.addOnItemTouchListener(recyclerListener)
    }


    /**
     * Bottom sheet callback for handling up-down action
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Only STATE_COLLAPSED gives the up arrow; expanded, dragging, settling and hidden all
            // show the down arrow.
            val isStateCollapsed = newState == BottomSheetBehavior.STATE_COLLAPSED
            updateNavIcon(isStateCollapsed)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    }

    private fun updateNavIcon(isCollapsed: Boolean) {
        upDownNavBottomButton.setIcon(if (isCollapsed) arrowUpDrawable else arrowDownDrawable)
    }

    /**
     * Assigned in setupViews; filterQuestions and loadQuestions detach and reattach this same
     * instance.
     */
    private lateinit var recyclerListener: RecyclerItemTouchListener

    private fun setupViews() {
        val questionPrefix = resources.getString(R.string.question_prefix)
        // pager for questions
        questionListAdapter = QuestionListAdapter(mutableListOf())
        // The pager starts with an empty list, which filterQuestions fills after the first load.
        questionListViewPaper.setAdapter(questionListAdapter)

        // Tab layout pager
        TabLayoutMediator(
            questionListTabLayout,
            questionListViewPaper,
            TabConfigurationStrategy { tab, position ->
                tab.text = questionListAdapter.getQuestionLabel(position)
            }).attach()

        questionNumberAdapter = QuestionNumberAdapter(mutableListOf())

        // Grid view for questions
        recyclerListener = RecyclerItemTouchListener(this, questionListNoRecyclerView,
            object : RecyclerItemTouchListener.OnItemClickListener {
                // Selects the tapped number: the old cell is redrawn only if its index is still in
                // range, because a filter may have shrunk the list since it was selected. Then the
                // pager scrolls there, which fires onPageSelected. Tapping the already-selected
                // cell only collapses the sheet.
                override fun onItemClick(view: View, position: Int) {
                    val select = questionNumberAdapter.selectedPosition
                    if (select != position) {
                        questionNumberAdapter.selectedPosition = position
                        if (select >= 0 && select < questionNumberAdapter.itemCount) {
                            questionNumberAdapter.notifyItemChanged(select)
                        }
                        questionNumberAdapter.notifyItemChanged(position)
                        questionListViewPaper.setCurrentItem(position, true)
                    }
                    // close bottom sheet (collapse it)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
                }

                override fun onItemLongClick(view: View, position: Int) {
                }
            })
        questionListNoRecyclerView.apply {
            // Declares that item changes do not resize the RecyclerView, so it can skip relayout
            // of itself on adapter updates.
            setHasFixedSize(true)

            adapter = questionNumberAdapter
            itemAnimator = DefaultItemAnimator()
            addOnItemTouchListener(recyclerListener)

            // Use the grid space defined in the dimension resources
            val space = resources.getDimensionPixelSize(R.dimen.view_question_no_grid_space)
            addItemDecoration(GridSpacingItemDecoration(space, 2))
        }
    }

    /**
     * Find current selected question type in all questions by parsing [intent].
     * Otherwise, restore name and type from saving state.
     */
    private fun setupTitle() {
        // Example: createIntent(ctx, Incorrect) puts only the view type, so the type index is read
        // as 0 and the title extra is absent, leaving mActivityTitle unchanged.
        intent?.let { intent ->
            mViewQuestionsType =
                QuestionFilterCompanion.fromValue(
                    intent.getIntExtra(
                        "com.solraria.drivingtest600.VIEW_TYPE",
                        QuestionsViewType.All.value
                    )
                )
            mQuestionTypeIndex =
                intent.getIntExtra("com.solraria.drivingtest600.QUESTION_TYPE", 0)
            if (intent.hasExtra("com.solraria.drivingtest600.TITLE")) {
                mActivityTitle = intent.getStringExtra("com.solraria.drivingtest600.TITLE") ?: ""
            }
        }

        // Filtered views take their titles from string resources; only the All view uses the
        // passed title and swaps the empty text for the search-result message.
        when (mViewQuestionsType) {
            QuestionsViewType.Incorrect ->
                setTitle(R.string.title_question_wrong_activity)
            QuestionsViewType.CorrectRequired ->
                setTitle(R.string.title_question_required_activity)
            QuestionsViewType.Top50 -> {
                setTitle(R.string.title_question_top50_activity)
            }
            else -> {
                setTitle(mActivityTitle)
                findViewById<TextView>(R.id.questionListEmptyTextView).apply {
                    text = resources.getString(R.string.search_result_empty)
                }
            }
        }
        // The empty text stays hidden until updateEmptyState runs after the first load.
        findViewById<TextView>(R.id.questionListEmptyTextView).apply {
            visibility = View.GONE
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {

        // The range check ignores positions outside the loaded list. This records the selection
        // that onItemClick compares against and the id that feedback and onPause use.
        override fun onPageSelected(position: Int) {
            // Update number grid view
            if (position >= 0 && position < questionListAdapter.itemCount) {
                questionNumberAdapter.selectedPosition = position
                questionListAdapter.getQuestion(position)?.questionId?.let {
                    mCurrentQuestionNo = it
                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    private fun loadQuestions(viewQuestionsType: QuestionsViewType, questionType: Int) {
        // A call made while a load is running is dropped, not queued.
        if (isLoading) {
            return
        }
        progressBarQuestionList?.visibility = View.VISIBLE
        progressBarQuestionList?.isIndeterminate = true

        // Disable listener
        questionListNoRecyclerView.removeOnItemTouchListener(recyclerListener)
        // Detached until filterQuestions, called at the end of the load, attaches them again.
        questionListViewPaper.unregisterOnPageChangeCallback(pageChangeListener)

        isLoading = true
        // Each load fills a fresh list off the main thread, and it becomes allQuestions only on the
        // main thread, so a search during the load never reads a list that is still growing.
        allQuestions = mutableListOf()
        filteredQuestions = allQuestions
        val loadedQuestions = mutableListOf<QuestionViewModel>()
        // The Realm instance is opened and closed on this IO thread by use, so all Realm results
        // are read inside the block and only the plain view models leave it.
        GlobalScope.launch(Dispatchers.IO) {
            Realm.getDefaultInstance().use {
                val questions = when (viewQuestionsType) {
                    QuestionsViewType.Incorrect -> Question.findWithWrongs(it, AppSettings.licenseType)
                    QuestionsViewType.CorrectRequired -> Question.findRightRequired(it, AppSettings.licenseType)
                    // Top50 ignores questionType; like the other filtered views it depends only on
                    // the license.
                    QuestionsViewType.Top50 -> Question.findByIds(it, AppSettings.licenseType)
                    else -> {
                        when (questionType) {
                            // Type index 8 shares the CorrectRequired query rather than being
                            // treated as a type id.
                            0 -> {
                                // All questions
                                Question.findWithPositiveNumber(it, AppSettings.licenseType)
                            }
                            8 -> {
                                // Required questions
                                Question.findRightRequired(it, AppSettings.licenseType)
                            }
                            else -> {
                                // Questions of this type
                                Question.findByTypeAndLicense(it, questionType, AppSettings.licenseType)
                            }
                        }
                    }
                }
                // Questions are added in the order the query returns them, which is the order of
                // pager pages and grid cells.
                for (question in questions) {
                    // The number shown depends on the license. A3 and A4 share a3No, and any other
                    // license falls back to question.id.
                    val questionNoInList = when (AppSettings.licenseType) {
                        LicenseType.A1 -> question.a1No
                        LicenseType.A2 -> question.a2No
                        LicenseType.A3, LicenseType.A4 -> question.a3No
                        else -> {
                            question.id
                        }
                    }
                    // The number chosen above becomes the view model's question number shown in
                    // the list.
                    val questionViewModel = QuestionViewModel.factory.create(
                        question,
                        questionNoInList
                    )
                    // select the right answer
                    questionViewModel.selectedAnswer = question.rightAnswer
                    // show the answer right away
                    questionViewModel.isViewAnswer = true
                    // Each question arrives with its right answer selected and revealed, so the
                    // pager shows answers rather than asking them.
                    loadedQuestions.add(questionViewModel)
                }
            }
            // Publishing the list and clearing isLoading happen on the main thread, where
            // filterQuestions and the views are used.
            withContext(Dispatchers.Main) {
                allQuestions = loadedQuestions
                // Reapplies any query typed during the load; this also reattaches both listeners
                // and updates the count and empty state.
                filterQuestions(searchQuery)

                progressBarQuestionList!!.visibility = View.GONE
                progressBarQuestionList!!.isIndeterminate = false
                isLoading = false
                // Only the All view resumes the saved question; filtered views start at the first
                // page.
                if (mViewQuestionsType == QuestionsViewType.All) {
                    // Restore current question no
                    restoreCurrentQuestion()
                } else {
                    updateEmptyState()
                }
            }
        }
    }

    private fun restoreCurrentQuestion() {
        // Example: a saved id of 0 or less falls back to the id of the first loaded question, or
        // to 0 if the list is empty.
        mCurrentQuestionNo = AppSettings.getCurrentQuestionNo(this)
        if (mCurrentQuestionNo <= 0) {
            mCurrentQuestionNo = questionListAdapter.getQuestion(0)?.questionId ?: 0
        }

        val position = questionListAdapter.findPositionByNumber(mCurrentQuestionNo)
        // A result of 0 or below goes to the first page without a Snackbar; a found position such
        // as 5 scrolls there and shows the restored number.
        if (position <= 0) {
            questionListViewPaper.setCurrentItem(0, true)
            return
        }

        if (position < questionListAdapter.itemCount) {
            questionListViewPaper.setCurrentItem(position, true)

            Snackbar.make(
                questionListViewPaper,
                resources.getString(
                    R.string.restore_question_no,
                    mCurrentQuestionNo
                ), Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Opens a chooser for an email with the question number in its subject and body.
     */
    private fun sendFeedbackEmail(questionNo: Int) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.data = Uri.parse("mailto:feedback@mail.example")
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("feedback@mail.example")
        )
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "[600 câu] Báo lỗi câu $questionNo."
        )
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Hãy kiểm tra và xác nhận câu hỏi $questionNo."
        )
        emailIntent.type = "text/plain"
        startActivity(Intent.createChooser(emailIntent, "Chọn email của bạn"))
    }

    private fun showFeedbackDialog() {
        if (mCurrentQuestionNo <= 0) return

        // -1 means no choice is preselected, so pressing OK without choosing does nothing.
        var selectedFeedback = -1
        val feedbackChoices = resources.getStringArray(R.array.feedback_about_questions)
        val builder = AlertDialog.Builder(this).apply {
            setTitle(R.string.alert_feedback_title)
            setSingleChoiceItems(R.array.feedback_about_questions, selectedFeedback) { _, index ->
                selectedFeedback = index
            }

            setPositiveButton(R.string.alert_feedback_ok) { _, _ ->
                if (selectedFeedback in 0 until feedbackChoices.size) {
                    // The first choice sends an email; any other choice logs its label text to
                    // analytics with the current question id.
                    if (selectedFeedback == 0) {
                        sendFeedbackEmail(mCurrentQuestionNo)
                    } else {
                        val feedback = feedbackChoices[selectedFeedback]
                        AnalyticsEvents.logFeedbackEvent(
                            firebaseAnalytics,
                            mCurrentQuestionNo,
                            feedback
                        )
                    }
                }
            }
            setNegativeButton(R.string.alert_feedback_cancel) { _, _ -> }
        }
        val dialog: Dialog? = builder.create()
        dialog?.show()
    }

    private fun updateEmptyState() {
        // Relies on the pager adapter's count, which filterQuestions has just set.
        questionListViewPaper.visibility =
            if (questionListAdapter.itemCount == 0) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.questionListEmptyTextView).apply {
            visibility = if (questionListAdapter.itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    fun onToggleClick(view: View) {
        // change the state of the bottom sheet
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    fun onLeftClick(view: View) {
        // Moves one page back, never below the first page.
        if (questionListViewPaper.currentItem > 0 && questionListAdapter.itemCount > 0) {
            questionListViewPaper.currentItem -= 1
        }
    }

    fun onRightClick(view: View) {
        // With an empty list the limit is -1, so page 0 does not move.
        if (questionListViewPaper.currentItem < questionListAdapter.itemCount - 1) {
            questionListViewPaper.currentItem += 1
        }
    }

    /**
     * Saves the id of the visible page before super.onPause; filtered views never overwrite the
     * saved position.
     */
    override fun onPause() {
        // Save current question only when viewing all questions.
        if (mViewQuestionsType == QuestionsViewType.All) {
            questionListViewPaper.currentItem.let {
                questionListAdapter.getQuestion(it)?.questionId?.let { no ->
                    AppSettings.setCurrentQuestionNo(this, no)
                }
            }
        }
        super.onPause()
    }

    companion object {
        /**
         * Filtered views carry only the view type, so the receiving setupTitle uses type index 0
         * and keeps its current title. These extra keys must match those read in setupTitle.
         */
        fun createIntent(
            context: Context,
            questionsViewType: QuestionsViewType = QuestionsViewType.All,
            questionType: Int = 0,
            shortTitle: String = ""
        ): Intent {
            return Intent(context, QuestionListActivity::class.java).apply {
                putExtra("com.solraria.drivingtest600.VIEW_TYPE", questionsViewType.value)
                // question type and title are passed only when viewing all questions
                if (questionsViewType == QuestionsViewType.All) {
                    putExtra("com.solraria.drivingtest600.QUESTION_TYPE", questionType)
                    putExtra("com.solraria.drivingtest600.TITLE", shortTitle)
                }
            }
        }
    }

    /**
     * Each access calls findViewById again; nothing is cached.
     */
    private val questionListNoRecyclerView: RecyclerView get() = findViewById(R.id.questionListNoRecyclerView)
    private val questionListViewPaper: ViewPager2 get() = findViewById(R.id.questionListViewPaper)
    private val questionListTabLayout: TabLayout get() = findViewById(R.id.questionListTabLayout)
    private val progressBarQuestionList: ProgressBar get() = findViewById(R.id.progressBarQuestionList)
}
