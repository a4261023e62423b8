/*
 * Checks the launch path and the home screen. The splash screen turns push extras into AppSettings
 * flags and opens MainActivity. On first run, or with an outdated database, home imports or
 * updates the data. Without a chosen licence, home sends the user to SelectLicenseActivity, and
 * the choice is stored in preferences. Home then acts on the flags the splash screen set, and each
 * of its tiles opens a fixed screen. Several tests call loadSettings again to show that a value
 * was written to preferences and does not only sit in memory.
 */
package com.solraria.trafficlaws.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamStatus;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.ui.questions.QuestionFilter;
import com.solraria.trafficlaws.ui.questions.QuestionListActivity;
import com.solraria.trafficlaws.ui.questions.QuestionTypeActivity;
import com.solraria.trafficlaws.ui.quiz.QuizActivity;

import io.realm.Realm;

import org.junit.Test;

/** Jobs 1-4: the splash screen, the first import, choosing the licence and the home screen. */
public class LaunchAndHomeTest extends AppHost {
    /**
     * A notification launch carries this key, and the key with the _url suffix carries the
     * campaign page.
     */
    private static final String PUSH = "com.solraria.trafficlaws2.pushnotification";

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private MainActivity startHome() {
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    @Test
    public void splashAppliesPushExtrasAndOpensHome() {
        // The manifest's launcher entry must be the splash screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), className(launcher));
        // The splash screen finishes itself after starting home, so Back does not return to it.
        assertTrue(start(SplashActivity.class, launcher).isFinishing());
        assertEquals(MainActivity.class.getName(), className(nextStartedActivity()));
        assertFalse(AppSettings.INSTANCE.isCampaignPending());

        // A push launch sets the campaign as pending and stores its url; home later acts on that
        // flag.
        start(SplashActivity.class, new Intent(launcher).putExtra(PUSH, "n1")
                .putExtra(PUSH + "_url", "https://campaign.example/a.html"));
        assertEquals(MainActivity.class.getName(), className(nextStartedActivity()));
        assertTrue(AppSettings.INSTANCE.isCampaignPending());
        assertEquals("https://campaign.example/a.html", AppSettings.INSTANCE.getHtmlAssetUrl());

        start(SplashActivity.class, new Intent(launcher).putExtra("app_update_required", "1"));
        assertTrue(AppSettings.INSTANCE.isAppUpdateRequired());
    }

    @Test
    public void firstLaunchImportsQuestionsAndExams() {
        // There is no importData call here. Opening home on an empty database runs the first
        // import, and the test waits for isDatabaseOutdated to turn false.
        useLicense(LicenseType.A1);
        MainActivity home = startHome();
        settleUntil(() -> !AppSettings.INSTANCE.isDatabaseOutdated());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(600, realm.where(Question.class).findAll().size());
            // Four exams for each of A1, A2 and A3.
            assertEquals(12, realm.where(Exam.class).findAll().size());
        }
        AppSettings.INSTANCE.loadSettings(app);
        assertFalse(AppSettings.INSTANCE.isDatabaseUnset() || AppSettings.INSTANCE.isDatabaseOutdated());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainTableLayout).getVisibility());
    }

    @Test
    public void outdatedDatabaseIsUpdatedInPlace() {
        importData();
        useLicense(LicenseType.A1);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.where(Question.class).equalTo("id", 1).findFirst().updateContent("old text");
                Exam.Companion.findExam(r, 1010).applyStatus(ExamStatus.Done.getCode());
            });
        }
        // An older databaseVersion is written and loaded back, so AppSettings reports the database
        // as outdated. commit writes it before loadSettings reads the file.
        app.getSharedPreferences("AppSettingsFile", 0).edit().putInt("databaseVersion", 20200101).commit();
        AppSettings.INSTANCE.loadSettings(app);
        startHome();
        settleUntil(() -> !AppSettings.INSTANCE.isDatabaseOutdated());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The update puts the bundled question text back but leaves the exam's Done status as
            // it was.
            assertEquals("Câu hỏi 1", realm.where(Question.class).equalTo("id", 1).findFirst().getContent());
            // The update keeps what the user did.
            assertEquals(ExamStatus.Done.getCode(), Exam.Companion.findExam(realm, 1010).getStatus());
        }
    }

    @Test
    public void unknownLicenceForcesSelectionAndTheChosenRowIsStored() {
        importData();
        startHome();
        Intent select = nextStartedActivity();
        assertEquals(SelectLicenseActivity.class.getName(), className(select));
        SelectLicenseActivity activity = start(SelectLicenseActivity.class, select);
        // With a calling activity set, choosing a row finishes the screen with the choice and
        // starts nothing, as the null check below shows.
        shadowOf(activity).setCallingActivity(new ComponentName(app, MainActivity.class));
        // Row 1 is A2.
        tapRow((RecyclerView) activity.findViewById(R.id.licence_type_recycler_view), 1);
        assertEquals(LicenseType.A2, AppSettings.INSTANCE.getLicenseType());
        assertTrue(activity.isFinishing());
        assertNull(nextStartedActivity());
        AppSettings.INSTANCE.loadSettings(app);
        assertEquals(LicenseType.A2, AppSettings.INSTANCE.getLicenseType());
    }

    @Test
    public void backAndUpApplyTheListedDefault() {
        Intent select = SelectLicenseActivity.Companion.createIntent(app);
        // Back with no choice applies A1, the first listed licence, and starts home because there
        // is no calling activity.
        start(SelectLicenseActivity.class, select).onBackPressed();
        assertEquals(LicenseType.A1, AppSettings.INSTANCE.getLicenseType());
        assertEquals(MainActivity.class.getName(), className(nextStartedActivity()));

        // The licence is reset to Unknown, so the Up path starts from the same state as the Back
        // path.
        useLicense(LicenseType.Unknown);
        shadowOf(start(SelectLicenseActivity.class, select)).clickMenuItem(android.R.id.home);
        assertEquals(LicenseType.A1, AppSettings.INSTANCE.getLicenseType());
    }

    @Test
    public void homeShowsTheLicenceAndItsTilesOpenTheirScreens() {
        importData();
        useLicense(LicenseType.A2);
        MainActivity home = startHome();
        // The title and the required-question count follow the licence; A2 shows 50.
        assertEquals("Ôn thi Bằng A2", home.getTitle().toString());
        assertEquals("50 câu điểm liệt", ((TextView) home.findViewById(R.id.required_title_text_view)).getText().toString());
        // With data present and a licence set, home starts nothing by itself.
        assertNull(nextStartedActivity());

        // tiles[i] and screens[i] are paired by index, so the two arrays must keep the same order.
        int[] tiles = {R.id.exam_layout, R.id.random_layout, R.id.tip_layout, R.id.required_answer_layout,
                R.id.wrong_layout, R.id.top50_layout, R.id.review_layout, R.id.sign_layout};
        Intent[] screens = {ExamListActivity.Companion.createIntent(home),
                QuizActivity.Starter.createIntent(home, 0, false, false, 0),
                Tips600Activity.navigator.createIntent(home),
                QuestionListActivity.Companion.createIntent(home, QuestionFilter.CorrectRequired, 0, ""),
                QuestionListActivity.Companion.createIntent(home, QuestionFilter.Incorrect, 0, ""),
                QuestionListActivity.Companion.createIntent(home, QuestionFilter.Top50, 0, ""),
                QuestionTypeActivity.Companion.createIntent(home),
                SignListActivity.Companion.createIntent(home)};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].toUri(0), nextStartedActivity().toUri(0));
        }
    }

    @Test
    public void homeOpensTheCampaignAfterAPushAndTheStoreWhenAnUpdateIsFlagged() {
        importData();
        useLicense(LicenseType.A1);
        AppSettings.INSTANCE.setCampaignPending(true);
        AppSettings.INSTANCE.setAppUpdateRequired(true);
        startHome();
        // The latest start comes first.
        Intent store = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(MiotoActivity.class.getName(), className(nextStartedActivity()));
        // Home clears both flags once it acts on them, so the next time it opens it starts
        // neither.
        assertFalse(AppSettings.INSTANCE.isCampaignPending() || AppSettings.INSTANCE.isAppUpdateRequired());
    }
}
