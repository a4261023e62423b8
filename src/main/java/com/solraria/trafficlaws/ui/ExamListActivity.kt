/*
 * Shows the exam sets of the current license type in a grid and opens each exam as either its
 * result or a quiz. The activity keeps one Realm instance for its lifetime, queries exams by
 * AppSettings.licenseType into a RealmBaseAdapter, and requeries in onResume so the grid follows
 * the current setting. Clearing results goes through a confirmation dialog, resets the data on a
 * background thread with its own Realm, and shows a spinner until it finishes.
 */
package com.solraria.trafficlaws.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.exam.Exam
import com.solraria.trafficlaws.exam.Exam.Companion as ExamCompanion
import com.solraria.trafficlaws.exam.ExamStatus
import com.solraria.trafficlaws.exam.TestResult
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.ui.quiz.QuizActivity
import com.solraria.trafficlaws.ui.quiz.QuizResultActivity

import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmBaseAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExamListActivity : BaseAdActivity() {

    private lateinit var adapter: ExamListAdapter
    /**
     * Opened when the activity is constructed and closed in onDestroy; the adapter's results come
     * from this instance, so it must stay open while the grid shows them.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * Chooses the screen from the exam's stored status code: a Done exam opens its result screen,
     * and any other status, including unstarted, opens the quiz for that exam id.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        val exam = adapter.getItem(position)
        // getItem can return null, and a tap on such a position does nothing.
        if (exam != null) {

            val intent = when (exam.status) {
                ExamStatus.Done.code -> {
                    QuizResultActivity.createIntent(this, exam.id)
                }
                else -> {
                    QuizActivity.Starter.createIntent(this, exam.id)
                }
            }

            startActivity(intent)
        }
    }

    /**
     * Only the positive button starts the reset; the negative button has no listener, so it only
     * closes the dialog.
     */
    private fun showClearConfirmDialog() {
        createDialogBuilder().setTitle(R.string.alert_title_exam_clear)
                .setMessage(R.string.alert_message_exam_clear)
                .setPositiveButton(R.string.alert_yes_exam_clear) { _, _ ->
                    clearAllExamResults()
                }
                .setNegativeButton(R.string.alert_no_exam_clear, null)
                .show()
    }

    private fun clearAllExamResults() {
        showProgress()
        // Resets the stored results of the current license off the main thread
        GlobalScope.launch(Dispatchers.IO) {
            // Realm instances belong to the thread that opened them, so the IO coroutine opens its
            // own, and use closes it when the reset returns or throws.
            Realm.getDefaultInstance().use {
                ExamCompanion.resetLicense(it, AppSettings.licenseType)
            }
            // The spinner stays until the reset is done. The grid's results are live, so they
            // show the reset once it commits.
            withContext(Dispatchers.Main) { hideProgress() }
        }
        // Runs right after the launch, on the main thread, so it binds a fresh query for the same
        // license while the reset may still be in progress.
        adapter.updateData(ExamCompanion.findExamsByLicense(realm, AppSettings.licenseType))
        adapter.notifyDataSetChanged()
    }

    private fun hideProgress() {
        progressBarExamList?.isIndeterminate = false
        progressBarExamList?.visibility = View.GONE
    }

    private fun showProgress() {
        progressBarExamList?.visibility = View.VISIBLE
        progressBarExamList?.isIndeterminate = true
    }

    /**
     * Back ends this screen directly.
     */
    override fun onBackPressed() {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_list)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title string takes the license type's text form as its format argument.
        title = resources.getString(R.string.title_activity_exam_list, AppSettings.licenseType.toString())

        // Must be assigned before onResume, which reads the lateinit adapter.
        adapter = ExamListAdapter(ExamCompanion.findExamsByLicense(realm, AppSettings.licenseType))

        examResultGridView.adapter = adapter
        examResultGridView.onItemClickListener = itemClickListener

        // Loads the banner view into the layout's adView slot through the base ad activity.
        loadAdView(R.id.adView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.exam_list, menu)
        // The inflated menu holds the clear-all action handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()

        realm.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_action_clear_all -> {
                showClearConfirmDialog()
                return true
            }

            // The up arrow, enabled in onCreate, closes the screen the same way Back does.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // Requeries on every return, so results stored while a quiz or result screen was open, or
        // a changed license type, show up.
        adapter.updateData(ExamCompanion.findExamsByLicense(realm, AppSettings.licenseType))
        adapter.notifyDataSetChanged()
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, ExamListActivity::class.java)
        }
    }

    class ExamListAdapter(realmResults: OrderedRealmCollection<Exam>) : RealmBaseAdapter<Exam>(realmResults) {

        /**
         * Reuses cells through a holder kept in the view tag, so each cell's views are found only
         * once; bind must reset every view that differs between exams because a recycled cell
         * keeps its old state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var row = convertView
            val holder: ExamResultListItemView

            if (row == null) {

                row = LayoutInflater
                        .from(parent.context).inflate(R.layout.exam_gridview_cell, parent, false)

                holder = ExamResultListItemView(row)

                row.tag = holder

                // A clickable cell would take the touch itself, and the grid's item click listener
                // would not fire for it.
                row.isClickable = false

            } else {
                holder = row.tag as ExamResultListItemView
            }

            holder.bind(getItem(position))

            return row!!
        }

        class ExamResultListItemView(view: View) {

            private var examNumberView: TextView = view.findViewById(R.id.exam_number_id)
            private var prefixView: TextView = view.findViewById(R.id.examNumberPrefixView)
            private var rightsView: TextView = view.findViewById(R.id.exam_result_count_right)
            private var wrongsView: TextView = view.findViewById(R.id.exam_result_count_wrong)
            private var resultLayout: LinearLayout = view.findViewById(R.id.exam_result_layout)
            private var gridRowLayout: LinearLayout = view.findViewById(R.id.exam_item_grid_view_row_layout)

            private fun render(exam: Exam) {

                prefixView.setText(R.string.exam_number_text)
                examNumberView.visibility = View.VISIBLE
                examNumberView.text = exam.examIndex.toString()
                examNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f)

                var backgroundRes: Int

                // Picks the background from two codes: not Done gives the neutral cell, Done with
                // testStatus Passed gives the pass cell, and Done with any other testStatus gives
                // the fail cell.
                if (exam.status != ExamStatus.Done.code) {

                    // INVISIBLE keeps the result row's space, so unfinished and finished cells
                    // stay the same height.
                    resultLayout.visibility = View.INVISIBLE

                    backgroundRes = R.drawable.exam_cell_background
                } else {
                    wrongsView.text = exam.wrongsCount.toString()
                    rightsView.text = exam.rightsCount.toString()
                    resultLayout.visibility = View.VISIBLE

                    backgroundRes = if (exam.testStatus == TestResult.Passed.code) {
                        R.drawable.exam_cell_background_pass
                    } else {
                        R.drawable.exam_cell_background_fail
                    }
                }

                gridRowLayout.setBackgroundResource(backgroundRes)
            }

            fun bind(exam: Exam) {
                render(exam)
            }
        }
    }

    /**
     * Both views are looked up again on every access, so they can be read only after
     * setContentView.
     */
    private val progressBarExamList: ProgressBar get() = findViewById(R.id.progressBarExamList)
    private val examResultGridView: GridView get() = findViewById(R.id.examResultGridView)
}
