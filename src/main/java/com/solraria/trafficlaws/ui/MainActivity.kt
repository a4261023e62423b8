/*
 * Main home screen: on creation it sets up the toolbar, banner ad, analytics and rating prompt,
 * then runs the database check, remote config fetch, license check and store redirect in that
 * order. The database import runs on an IO coroutine while the menu table is hidden behind a
 * progress bar, which is swapped back on the main thread when the import ends. The license picker
 * is opened for result both on first use and from the settings menu. onResume rereads the license
 * type from AppSettings, so a license chosen in the picker is shown on return, and onHomeItemClick
 * routes each home tile to its screen.
 */
package com.solraria.trafficlaws.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.model.LicenseType
import com.solraria.trafficlaws.importer.ExamImporter.INSTANCE as ExamImporter
import com.solraria.trafficlaws.importer.QuestionImporter.INSTANCE as QuestionImporter
import com.solraria.trafficlaws.sync.DataUpdateProvider
import com.solraria.trafficlaws.ui.ads.BaseAdActivity
import com.solraria.trafficlaws.ui.questions.QuestionFilter
import com.solraria.trafficlaws.ui.questions.QuestionListActivity
import com.solraria.trafficlaws.ui.questions.QuestionTypeActivity.Companion as QuestionTypeActivity
import com.solraria.trafficlaws.ui.quiz.QuizActivity
import com.solraria.trafficlaws.ui.SelectLicenseActivity.Companion as SelectLicenseActivity

import hotchemi.android.rate.AppRate
import io.realm.Realm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseAdActivity() {
    /**
     * Assigned in initRemoteConfig and read only inside its fetch completion listener.
     */
    private lateinit var remoteConfig: FirebaseRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        loadAdView(R.id.adView)
        FirebaseAnalytics.getInstance(this)
        // The flag is cleared before the campaign screen starts, so it is shown once for each time
        // the flag is set.
        if (AppSettings.isCampaignPending) {
            AppSettings.isCampaignPending = false
            startActivity(Intent(this@MainActivity, MiotoActivity::class.java))
        }
        val appRate = AppRate.with(this)
        // monitor() records this launch before showRateDialogIfMeetsConditions checks it, so the
        // dialog can appear once 5 launches have been counted.
        appRate.setLaunchTimes(5)
        appRate.setTitle(R.string.app_rate_dialog_title)
        appRate.setMessage(R.string.app_rate_dialog_message)
        appRate.setTextRateNow(R.string.app_rate_dialog_ok)
        appRate.setTextLater(R.string.app_rate_dialog_cancel)
        appRate.setTextNever(R.string.app_rate_dialog_no)
        appRate.monitor()
        AppRate.showRateDialogIfMeetsConditions(this)
        // The import is asynchronous, so the license picker opened by initLicense can appear on
        // top while the progress bar is still showing.
        upgradeDatabaseIfNeeded()
        initRemoteConfig()
        initLicense()
        openStoreIfUpdateRequired()
    }

    private fun openStoreIfUpdateRequired() {
        // Reset first, so the store opens only once for each time the flag is set.
        if (AppSettings.isAppUpdateRequired) {
            AppSettings.isAppUpdateRequired = false
            val appPackageName = packageName
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }
    }

    private fun openLicenseSelection() {
        // Request code 999; onResume refreshes the title and required-question label when the
        // picker closes.
        startActivityForResult(SelectLicenseActivity.createIntent(this), 999)
    }

    private fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig
        // 86400 seconds is 24 hours, so fetches within a day reuse the cached values.
        val configSettings = remoteConfigSettings { minimumFetchIntervalInSeconds = 86400L }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(this@MainActivity) { task ->
            if (task.isSuccessful) {
                val updated = task.result
                // The Boolean result is true only when newly fetched values were activated; false
                // or null skips the data update.
                if (updated == true) {
                    val vendor = DataUpdateProvider()
                    vendor.loadVersions(this)
                    vendor.onRemoteConfigFetched(remoteConfig)
                }
            }
        }
    }

    private fun initLicense() {
        if (AppSettings.licenseType == LicenseType.Unknown) {
            openLicenseSelection()
        }
    }

    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            // INVISIBLE keeps the table's layout space, while GONE below removes the progress bar
            // from layout entirely.
            findViewById<TableLayout>(R.id.mainTableLayout).visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<TableLayout>(R.id.mainTableLayout).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    private fun updateRequiredTitle() {
        val textView = findViewById<TextView>(R.id.required_title_text_view)
        // A1 shows 20, A2 shows 50, and every other license type, including Unknown, shows 54.
        val requiredCount: String = when (AppSettings.licenseType) {
            LicenseType.A1 -> {
                "20 câu điểm liệt"
            }
            LicenseType.A2 -> {
                "50 câu điểm liệt"
            }
            else -> {
                "54 câu điểm liệt"
            }
        }
        textView.text = requiredCount
    }

    private fun upgradeDatabaseIfNeeded() {
        // Either flag triggers the import; when neither is set, the stored data is left as it is.
        if (AppSettings.isDatabaseUnset || AppSettings.isDatabaseOutdated) {
            upgradeDatabaseOrImport()
        }
    }

    private fun upgradeDatabaseOrImport() {
        setLoadingState(true)
        // Runs on the IO dispatcher so the import does not block the UI thread; use closes the
        // Realm instance on that same thread.
        GlobalScope.launch(Dispatchers.IO) {
            Realm.getDefaultInstance().use { tempRealm ->
                if (AppSettings.isLegacyDatabase || AppSettings.isDatabaseUnset) {
                    // Full re-import: wipe all stored data first
                    tempRealm.executeTransaction { realm ->
                        realm.deleteAll()
                        // The imports share the transaction with deleteAll, so an exception rolls
                        // back the wipe as well.
                        QuestionImporter.importQuestions(applicationContext, realm)
                        ExamImporter.importExams(applicationContext, realm)
                    }
                } else {
                    // Existing non-legacy data is updated in place without deleting anything
                    // first.
                    QuestionImporter.importQuestionsStreaming(this@MainActivity, tempRealm)
                }
            }
            // The version is saved only after the import returns, so the next launch skips
            // upgradeDatabaseIfNeeded.
            AppSettings.updateDatabaseVersion(this@MainActivity)
            // View changes must run on the main thread.
            withContext(Dispatchers.Main) { setLoadingState(false) }
        }
    }

    override fun onBackPressed() {
        // Finishes the activity directly instead of using the default back handling.
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        // The settings item reopens the license picker so the user can change the license type.
        if (id == R.id.action_settings) {
            openLicenseSelection()
            return true
        }

        // The toolbar's home button closes this screen.
        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The title is formatted with the license type's string form, so it follows the current
        // setting each time the screen resumes.
        title = resources.getString(
            R.string.title_activity_main,
            AppSettings.licenseType.toString()
        )
        updateRequiredTitle()
    }

    /**
     * Tile click handler: each home tile id selects the intent to start, and an unmatched id
     * returns without starting anything.
     */
    fun onHomeItemClick(view: View) {
        val intent: Intent
        when (view.id) {
            R.id.exam_layout -> intent = ExamListActivity.createIntent(this)
            R.id.random_layout -> intent = QuizActivity.Starter.createIntent(this, 0)
            R.id.tip_layout -> intent = Tips600Activity.navigator.createIntent(this)
            R.id.required_answer_layout -> intent = QuestionListActivity.Companion
                    .createIntent(this, QuestionFilter.CorrectRequired)
            R.id.wrong_layout -> intent = QuestionListActivity.Companion
                    .createIntent(this, QuestionFilter.Incorrect)
            R.id.top50_layout -> intent = QuestionListActivity.Companion
                    .createIntent(this, QuestionFilter.Top50)
            R.id.review_layout -> intent = QuestionTypeActivity.createIntent(this)
            R.id.sign_layout -> intent = SignListActivity.createIntent(this)
            else -> return
        }
        startActivity(intent)
    }
}
