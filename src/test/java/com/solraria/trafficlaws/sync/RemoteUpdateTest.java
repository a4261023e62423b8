/*
 * Covers two paths. Push messages go into AppFirebaseMessagingService, and the test reads which
 * screen the posted notification's content intent would open. The remote question update goes
 * through MainActivity, with FirebaseRemoteConfig and FirebaseFirestore pointed at a temporary
 * properties file and a folder of JSON documents through system properties. Those properties are
 * shared process state, so clearRemote removes them after every test and no later test sees remote
 * data. The update test relies on an order: write the files, set the properties, import, choose a
 * licence, sign in, and only then open home.
 */
package com.solraria.trafficlaws.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solraria.trafficlaws.AppFirebaseMessagingService;
import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.AppSettings;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.ui.MainActivity;
import com.solraria.trafficlaws.ui.MiotoActivity;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Jobs 16 and 17: push messages and the remote question update. */
public class RemoteUpdateTest extends AppHost {
    /**
     * A new folder is made for each test and deleted after it, so remote.properties and the
     * document files never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearRemote() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        System.clearProperty(FirebaseFirestore.DIR_PROPERTY);
    }

    private static Question question(Realm realm, int id) {
        return realm.where(Question.class).equalTo("id", id).findFirst();
    }

    /**
     * Reads the notification posted under id 0 and returns the activity class its PendingIntent
     * would start. The push test relies on every message posting under that same id, so each call
     * sees the latest one.
     */
    private String openedScreen(ShadowNotificationManager notifications) {
        Intent intent = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        return intent.getComponent().getClassName();
    }

    @Test
    public void pushShowsANotificationOpeningTheCampaignOrHome() {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        RemoteMessage.Notification shown = new RemoteMessage.Notification("Tin mới", "Nội dung");

        // A message with a notification but no data posts nothing, so the list is still empty.
        service.onMessageReceived(new RemoteMessage("sender", null, shown));
        assertTrue(notifications.getAllNotifications().isEmpty());

        // The url key does two things: it routes the notification to MiotoActivity, and it stores
        // the url in AppSettings for that screen to load.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap(
                "com.solraria.trafficlaws2.pushnotification_url", "https://campaign.example/a.html"), shown));
        assertEquals(MiotoActivity.class.getName(), openedScreen(notifications));
        assertEquals("https://campaign.example/a.html", AppSettings.INSTANCE.getHtmlAssetUrl());

        // The update flag opens MainActivity instead and sets isAppUpdateRequired.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("app_update_required", "1"), shown));
        assertEquals(MainActivity.class.getName(), openedScreen(notifications));
        assertTrue(AppSettings.INSTANCE.isAppUpdateRequired());

        // A notification with a title and no body is still shown, with an empty text.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("app_update_required", "1"),
                new RemoteMessage.Notification("Chỉ tiêu đề", null)));
        assertEquals("Chỉ tiêu đề", shadowOf(notifications.getNotification(0)).getContentTitle().toString());
    }

    @Test
    public void higherRemoteVersionFetchesTheQuestions() throws IOException {
        // The remote version is 5. The local version is read from preferences with a default of 0,
        // so 5 is higher and the fetch runs.
        File config = folder.newFile("remote.properties");
        Files.write(config.toPath(), "questions_version=5\n".getBytes(StandardCharsets.UTF_8));
        // newFolder makes firestore/questions, and DIR_PROPERTY gets its parent. The collection
        // name is therefore the subfolder, and 17.json is the document for question 17.
        File documents = folder.newFolder("firestore", "questions");
        Files.write(new File(documents, "17.json").toPath(),
                "{\"id\": 17, \"content\": \"Câu 17 mới\", \"right_answer\": 2, \"a1_no\": 150}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        System.setProperty(FirebaseFirestore.DIR_PROPERTY, documents.getParent());
        importData();
        useLicense(LicenseType.A1);
        // The splash screen signs in before home opens.
        FirebaseAuth.getInstance().signInAnonymously();

        // Opening home is what starts the version check and the fetch. The assertions that follow
        // assume start has let that work finish.
        start(MainActivity.class, new Intent(app, MainActivity.class));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals("Câu 17 mới", question(realm, 17).getContent());
            assertEquals(2, question(realm, 17).getRightAnswer());
            assertEquals(150, question(realm, 17).getA1No());
            assertEquals("Câu hỏi 18", question(realm, 18).getContent());
            // After the fetch, the remote version 5 is stored as a long in the data_settings
            // preferences.
            assertEquals(5L, app.getSharedPreferences("data_settings", 0).getLong("questions_version", 0));

            // The stored version is not lower than the remote one any more: nothing is fetched.
            realm.executeTransaction(r -> question(r, 17).updateContent("Câu hỏi 17"));
            // The provider is driven by hand. loadVersions reads the stored 5, and
            // onRemoteConfigFetched compares it with the remote 5. Equal versions mean no fetch,
            // and settle lets any queued work run before the text is checked.
            DataUpdateProvider provider = new DataUpdateProvider();
            provider.loadVersions(app);
            provider.onRemoteConfigFetched(FirebaseRemoteConfig.getInstance());
            settle();
            assertEquals("Câu hỏi 17", question(realm, 17).getContent());
        }
    }
}
