/*
 * Tests of AppSettings, covering stored licence and question number, the database version flags
 * and notification ids. A last test covers the licence and filter lookups from stored codes. Every
 * test starts from the fresh preferences and reloaded settings AppHost sets up.
 */
package com.solraria.trafficlaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.ui.questions.QuestionFilter;

import org.junit.Test;

/** The stored settings and the licence and filter lookups they rest on. */
public class AppSettingsTest extends AppHost {
    /**
     * A shared singleton; AppHost reloads it before each test.
     */
    private final AppSettings settings = AppSettings.INSTANCE;

    private void storeDatabaseVersion(int version) {
        // Writes the stored version directly into the preferences, then reloads, so a flag can be
        // checked for any chosen value.
        app.getSharedPreferences("AppSettingsFile", 0).edit().putInt("databaseVersion", version).commit();
        settings.loadSettings(app);
    }

    @Test
    public void licenceAndQuestionNumberSurviveAReload() {
        // With nothing stored, the licence reads as Unknown and the question number as 0.
        assertEquals(LicenseType.Unknown, settings.getLicenseType());
        assertEquals(0, settings.getCurrentQuestionNo(app));
        settings.saveLicenseType(app, LicenseType.A4, null);
        settings.setCurrentQuestionNo(app, 42);
        // A reload reads both values back from the preferences, not from memory.
        settings.loadSettings(app);
        assertEquals(LicenseType.A4, settings.getLicenseType());
        assertEquals(42, settings.getCurrentQuestionNo(app));

        // A stored licence code the lookup does not know reads back as Unknown.
        app.getSharedPreferences("AppSettingsFile", 0).edit().putInt("licenseType", 42).commit();
        settings.loadSettings(app);
        assertEquals(LicenseType.Unknown, settings.getLicenseType());
    }

    @Test
    public void databaseFlagsFollowTheStoredVersion() {
        // With no stored version, the database is both unset and outdated, but not legacy.
        assertTrue(settings.isDatabaseUnset() && settings.isDatabaseOutdated());
        assertFalse(settings.isLegacyDatabase());

        // A stored 150 reads as legacy and outdated, but no longer unset.
        storeDatabaseVersion(150);
        assertTrue(settings.isLegacyDatabase() && settings.isDatabaseOutdated());
        assertFalse(settings.isDatabaseUnset());

        // This larger stored value is still outdated, but neither legacy nor unset.
        storeDatabaseVersion(20200101);
        assertTrue(settings.isDatabaseOutdated());
        assertFalse(settings.isLegacyDatabase() || settings.isDatabaseUnset());

        // updateDatabaseVersion stores the app's current version, and after a reload all three
        // flags are false.
        settings.updateDatabaseVersion(app);
        settings.loadSettings(app);
        assertFalse(settings.isDatabaseOutdated() || settings.isLegacyDatabase() || settings.isDatabaseUnset());
    }

    @Test
    public void onlyANewNotificationIdCounts() {
        // Only an id different from the last stored one returns true: n1 counts once, and then n2
        // counts.
        assertTrue(settings.updateNotificationId(app, "n1"));
        assertFalse(settings.updateNotificationId(app, "n1"));
        assertTrue(settings.updateNotificationId(app, "n2"));
    }

    @Test
    public void lookupsOfUnknownValuesFallBack() {
        // Codes 3 and 8 map to A3 and D, while code 4 has no licence and falls back to Unknown.
        assertEquals(LicenseType.A3, LicenseType.LOOKUP.fromCode(3));
        assertEquals(LicenseType.D, LicenseType.LOOKUP.fromCode(8));
        assertEquals(LicenseType.Unknown, LicenseType.LOOKUP.fromCode(4));
        // Sort index 9 maps to F, and 42 falls back to Unknown.
        assertEquals(LicenseType.F, LicenseType.LOOKUP.fromSortIndex(9));
        assertEquals(LicenseType.Unknown, LicenseType.LOOKUP.fromSortIndex(42));
        // Filter value 3 maps to CorrectRequired, and the unknown value 7 falls back to All.
        assertEquals(QuestionFilter.CorrectRequired, QuestionFilter.Companion.fromValue(3));
        assertEquals(QuestionFilter.All, QuestionFilter.Companion.fromValue(7));
    }
}
