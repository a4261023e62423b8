/*
 * The common base for the app's Robolectric tests. Before each test it creates the content
 * provider a device would create, clears the Realm store, reloads the settings and clears two
 * settings flags and the logged analytics events. It also offers helpers: importing the bundled
 * data, choosing a licence, starting an activity, waiting for background work, tapping a list row
 * and reading the next started activity.
 */
package com.solraria.trafficlaws;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.importer.ExamImporter;
import com.solraria.trafficlaws.importer.QuestionImporter;
import com.squareup.picasso.PicassoProvider;

import io.realm.Realm;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the Robolectric tests: the host's part (the declared PicassoProvider), an empty store and
 * freshly loaded settings before each test, and the app's own first-launch import on demand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Set anew before each test and used by every helper that needs a Context.
     */
    protected Application app;

    @Before
    public void setUpHost() {
        // Robolectric does not create manifest providers on its own, so PicassoProvider is set up
        // here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deleting everything inside one transaction gives each test an empty store, whatever
            // earlier tests left.
            realm.executeTransaction(Realm::deleteAll);
        }
        // The settings singleton is reloaded from the fresh preferences, so values from an earlier
        // test do not carry over.
        AppSettings.INSTANCE.loadSettings(app);
        // Both flags are cleared after the load, so no test starts with either set.
        AppSettings.INSTANCE.setCampaignPending(false);
        AppSettings.INSTANCE.setAppUpdateRequired(false);
        // Tests then see only the events they logged themselves.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
    }

    /** Imports the bundled questions and exams as the first launch does, and stores the version. */
    protected void importData() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Both imports run in one transaction, so they commit together or not at all.
            realm.executeTransaction(r -> {
                QuestionImporter.INSTANCE.importQuestions(app, r);
                ExamImporter.INSTANCE.importExams(app, r);
            });
        }
        // The version is stored only after the transaction has committed.
        AppSettings.INSTANCE.updateDatabaseVersion(app);
    }

    protected void useLicense(LicenseType licenseType) {
        // Stores the licence through the same call the app uses.
        AppSettings.INSTANCE.saveLicenseType(app, licenseType, null);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start and resume before the looper is settled.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until background work started by the screen has handed back its results. */
    protected static void settle() {
        // Ten rounds of idling with 20 ms sleeps give worker threads time to post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep allowed to be posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds (background work such as an import), for at most about 20 s. */
    protected static void settleUntil(BooleanSupplier done) {
        // Checks the condition before each round and gives up after 100 rounds; each round sleeps
        // at least 200 ms, so about 20 s in all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Taps the row at an adapter position as a finger would (down and up at its centre). */
    protected static void tapRow(RecyclerView list, int position) {
        // The row must already be laid out; findViewByPosition returns null for a row off screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, so the point is in the coordinates the list's
        // own touch events use.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share one event time, so the gesture is a tap and never a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected Intent nextStartedActivity() {
        // Each call takes one recorded intent, so calling it twice does not return the same
        // intent.
        return shadowOf(app).getNextStartedActivity();
    }
}
