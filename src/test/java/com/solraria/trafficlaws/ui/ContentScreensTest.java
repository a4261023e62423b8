/*
 * Opens each content screen with the bundled data and checks what it shows and what it starts
 * next. The screens covered are the exam grid, the tips page and list, the sign list and detail,
 * the image zoom, the campaign page and the practice page. Started intents are compared through
 * toUri(0), because Intent has no value equality. The text and asset helpers read a laid-out list
 * row and a bundled file, so assertions can look at the real content.
 */
package com.solraria.trafficlaws.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamStatus;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.ui.quiz.QuizActivity;
import com.solraria.trafficlaws.ui.quiz.QuizResultActivity;
import com.solraria.trafficlaws.views.recyclerview.StickyHeaderDecoration;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 10-15: exam list, tips, signs, image zoom, campaign page and practice diagram page. */
public class ContentScreensTest extends AppHost {

    /**
     * findViewByPosition returns null for a row that is not laid out, so only rows on screen can
     * be read.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Reads a whole bundled asset as UTF-8, so a test can look at the HTML a WebView was told to
     * load.
     */
    private String asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void examListShowsTheLicenceExamsOpensThemAndClearsResults() {
        importData();
        useLicense(LicenseType.A1);
        // The Realm is opened here and closed at the end rather than in try-with-resources,
        // because first is a live object that is read again after the background clear.
        Realm realm = Realm.getDefaultInstance();
        Exam first = Exam.Companion.findExam(realm, 1010);
        // A done exam opens its results when tapped, and a new one opens a quiz; this sets up both
        // cases.
        realm.executeTransaction(r -> first.applyStatus(ExamStatus.Done.getCode()));
        ActivityController<ExamListActivity> controller =
                Robolectric.buildActivity(ExamListActivity.class, ExamListActivity.Companion.createIntent(app)).setup();
        ExamListActivity list = controller.get();
        settle();
        GridView grid = list.findViewById(R.id.examResultGridView);
        // A1 has four exams, with ids rising by 10 from 1010: 1010, 1020, 1030 and 1040.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(1010 + 10 * i, ((Exam) grid.getAdapter().getItem(i)).getId());
        }

        // The view is null here because only the position reaches the click listener.
        grid.performItemClick(null, 0, 0);
        assertEquals(QuizResultActivity.Companion.createIntent(list, 1010).toUri(0), nextStartedActivity().toUri(0));
        grid.performItemClick(null, 1, 0);
        // Exam 1020 is still new, so it opens QuizActivity for 1020 with both flags false and 0.
        assertEquals(QuizActivity.Starter.createIntent(list, 1020, false, false, 0).toUri(0), nextStartedActivity().toUri(0));

        shadowOf(list).clickMenuItem(R.id.menu_action_clear_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear runs off the main thread, so the test polls the live exam until it reads New.
        settleUntil(() -> first.getStatus() == ExamStatus.New.getCode());
        assertEquals(ExamStatus.New.getCode(), first.getStatus());

        // Back on the list after choosing A2, the rows show A2's exams: its first one is done.
        realm.executeTransaction(r -> Exam.Companion.findExam(r, 2010).applyStatus(ExamStatus.Done.getCode()));
        useLicense(LicenseType.A2);
        // Pausing and resuming reloads the rows for the current licence without rebuilding the
        // activity, so grid is still the same view.
        controller.pause().resume();
        // Building row 0 straight from the adapter shows its result layout visible, which is how a
        // done exam is displayed.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, row.findViewById(R.id.exam_result_layout).getVisibility());
        realm.close();
    }

    @Test
    public void tipsPageLoadsTheBundledHtml() throws IOException {
        Tips600Activity tips = start(Tips600Activity.class, Tips600Activity.navigator.createIntent(app));
        assertEquals("file:///android_asset/html/tips600.html",
                shadowOf((WebView) tips.findViewById(R.id.webView)).getLastLoadedUrl());
        // The loaded URL alone does not prove the file is there, so reading the asset checks that
        // it exists and holds a body.
        assertTrue(asset("html/tips600.html").contains("<body"));
    }

    @Test
    public void tipsListShowsTipsUnderTheirTypeHeaders() {
        TipsListActivity tips = start(TipsListActivity.class, new Intent(app, TipsListActivity.class));
        RecyclerView list = tips.findViewById(R.id.tipsRecyclerView);
        // The adapter is set only once loading ends, so waiting for it also means the progress bar
        // has been hidden.
        settleUntil(() -> list.getAdapter() != null);
        assertEquals(View.GONE, tips.findViewById(R.id.progressBar).getVisibility());
        // The sticky header is the second decoration added to the list, at index 1.
        assertTrue(list.getItemDecorationAt(1) instanceof StickyHeaderDecoration);
        // Row 0 is the header for entry 1 of question_type_name_array, and row 1 is the first tip
        // under it.
        assertEquals(app.getResources().getStringArray(R.array.question_type_name_array)[1],
                text(list, 0, R.id.titleTextView));
        assertEquals("Câu có cụm \"bị nghiêm cấm\" thường chọn đáp án có \"bị nghiêm cấm\".",
                text(list, 1, R.id.tipItemTextView));
    }

    @Test
    public void signsListOpensTheTappedSign() {
        SignListActivity signs = start(SignListActivity.class, SignListActivity.Companion.createIntent(app));
        RecyclerView list = signs.findViewById(R.id.trafficSignRecyclerView);
        settleUntil(() -> list.getAdapter() != null);
        assertTrue(list.getItemDecorationAt(1) instanceof StickyHeaderDecoration);
        assertEquals("Biển báo cấm", text(list, 0, R.id.titleTextView));
        // Row 0 is a header, and tapping it starts nothing.
        tapRow(list, 0);
        assertNull(nextStartedActivity());

        tapRow(list, 1);
        // The intent started by the list is passed unchanged to the detail screen, so the detail
        // shows only what the list put into it.
        SignDetailActivity detail = start(SignDetailActivity.class, nextStartedActivity());
        // The title joins the sign number and the sign title from the second sign row.
        assertEquals("Biển P.101: Đường cấm", detail.getTitle().toString());
        assertEquals("Biển P.101: Đường cấm", ((TextView) detail.findViewById(R.id.noTextView)).getText().toString());
        assertEquals("Cấm mọi loại xe đi lại cả hai hướng.",
                ((TextView) detail.findViewById(R.id.descriptionTextView)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.signImageView)).getDrawable());
    }

    @Test
    public void questionImageOpensForZooming() {
        importData();
        String imageFile;
        try (Realm realm = Realm.getDefaultInstance()) {
            // The file name is read as a plain String while the Realm is open. It is then passed
            // on after the Realm closes.
            imageFile = realm.where(Question.class).equalTo("id", 120).findFirst().getImageFile();
        }
        TouchImageViewActivity zoom = start(TouchImageViewActivity.class,
                TouchImageViewActivity.navigator.createIntent(app, imageFile));
        assertNotNull(((ImageView) zoom.findViewById(R.id.touch_image_view)).getDrawable());
    }

    @Test
    public void campaignPageShowsThePushedPageAndLogsItsButton() {
        // The campaign page loads whatever url AppSettings holds; a bundled asset here means no
        // network is needed.
        AppSettings.INSTANCE.setHtmlAssetUrl("file:///android_asset/data/mioto.html");
        MiotoActivity campaign = start(MiotoActivity.class, new Intent(app, MiotoActivity.class));
        assertEquals("file:///android_asset/data/mioto.html",
                shadowOf((WebView) campaign.findViewById(R.id.content_web_view)).getLastLoadedUrl());
        campaign.findViewById(R.id.open_app_button).performClick();
        Intent open = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Index 0 assumes the button click is the only event logged in this test.
        Pair<String, android.os.Bundle> event = FirebaseAnalytics.LOGGED_EVENTS.get(0);
        assertEquals("mioto_banner_click", event.first);
        assertEquals("Campaign Banner Screen", event.second.getString("screen_name"));
    }

    @Test
    public void practicePageHandsItsVideoLinkToAViewer() throws IOException {
        DrivingTestInDiagramActivity page = start(DrivingTestInDiagramActivity.class,
                new Intent(app, DrivingTestInDiagramActivity.class));
        WebView web = page.findViewById(R.id.content_web_view);
        assertEquals("file:///android_asset/html/practice_exam.html", shadowOf(web).getLastLoadedUrl());
        // The first href in the bundled page is the link handed to the WebView client.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(asset("html/practice_exam.html"));
        assertTrue(link.find());
        // A return of true means the WebView does not load the link itself; instead a VIEW intent
        // carries the video id to a viewer app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent viewer = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("vnd.youtube:Nc76QsbeC1Q", viewer.getDataString());

        // Any other URL also returns true, so it is not loaded either, but no activity is started
        // for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        assertNull(nextStartedActivity());
    }
}
