/*
 * Keeps the app's preferences in static fields and mirrors them into the private "AppSettingsFile"
 * SharedPreferences. loadSettings reads the stored values into the fields and writes defaults for
 * keys that are missing. Each setter updates its field and writes the key with apply(), which is
 * asynchronous. Getters and the database-version checks read only the in-memory fields, so they
 * match storage only after loadSettings, updateDatabaseVersion or the matching setter has run in
 * this process.
 */
package com.solraria.trafficlaws;

import android.content.Context;
import android.content.SharedPreferences;

import com.solraria.trafficlaws.model.LicenseType;

import kotlin.jvm.internal.Intrinsics;

/**
 * All values live in static fields shared by every caller. appUpdateRequired, campaignPending and
 * htmlAssetUrl are kept only in memory and reset when the process restarts.
 */
public final class AppSettings {
    /**
     * Stays 0 until loadSettings or updateDatabaseVersion runs, and 0 is also what loadSettings
     * reads when the key is absent; the three version checks below depend on this.
     */
    private static int databaseVersion;
    /**
     * After loadSettings this is -1 if the key is missing, but getCurrentQuestionNo substitutes 0
     * for the same missing key.
     */
    private static int currentQuestionNo;
    private static boolean canSendWrongAnswers;
    private static LicenseType licenseType;
    private static boolean campaignPending;
    private static boolean appUpdateRequired;
    private static String htmlAssetUrl;
    public static final AppSettings INSTANCE = new AppSettings();

    public final void updateDatabaseVersion(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE).edit();
        // Stores the constant that isDatabaseOutdated compares against, so that check returns
        // false from here on.
        databaseVersion = 20200728;
        editor.putInt("databaseVersion", databaseVersion);
        editor.apply();
    }

    /**
     * Reads from storage on every call and overwrites the cached field, so a value written by
     * setCurrentQuestionNo is returned even before loadSettings runs.
     */
    public final int getCurrentQuestionNo(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE);
        currentQuestionNo = settings.getInt("currentQuestionNoInQuestionList", 0);
        return currentQuestionNo;
    }

    public final boolean isAppUpdateRequired() {
        return appUpdateRequired;
    }

    public final boolean isCampaignPending() {
        return campaignPending;
    }

    public final LicenseType getLicenseType() {
        return licenseType;
    }

    public final String getHtmlAssetUrl() {
        return htmlAssetUrl;
    }

    public final boolean getCanSendWrongAnswers() {
        return canSendWrongAnswers;
    }

    public final boolean isDatabaseUnset() {
        return databaseVersion == 0;
    }

    /**
     * Any stored version below 20200728 counts, including 0, so an unset database is also reported
     * as outdated.
     */
    public final boolean isDatabaseOutdated() {
        return 20200728 > databaseVersion;
    }

    /**
     * Covers 1 to 199 inclusive: 150 is both legacy and outdated, while 0 is unset but not legacy.
     */
    public final boolean isLegacyDatabase() {
        return 1 <= databaseVersion && 200 > databaseVersion;
    }

    public final void loadSettings(Context context) {
        SharedPreferences settings = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Defaults to Unknown's sort index, 99, which is written back when no license type has
        // been stored.
        int licenseTypeSortIndex = LicenseType.Unknown.getSortIndex();
        if (!settings.contains("licenseType")) {
            editor.putInt("licenseType", licenseTypeSortIndex);
        } else {
            licenseTypeSortIndex = settings.getInt("licenseType", LicenseType.Unknown.getSortIndex());
        }
        // Maps by sort index, not code; an index that matches no license, such as 99, becomes
        // Unknown.
        licenseType = LicenseType.LOOKUP.fromSortIndex(licenseTypeSortIndex);
        if (!settings.contains("viewResultQuizAnswer")) {
            editor.putInt("viewResultQuizAnswer", 1);
        } else {
            settings.getInt("viewResultQuizAnswer", 1);
        }
        currentQuestionNo = settings.getInt("currentQuestionNoInQuestionList", -1);
        if (!settings.contains("canSenWrongAnswers")) {
            // When the key is absent, this stores the current field value (false in a fresh
            // process) instead of reading it.
            editor.putBoolean("canSenWrongAnswers", canSendWrongAnswers);
        } else {
            canSendWrongAnswers = settings.getBoolean("canSenWrongAnswers", false);
        }
        databaseVersion = settings.getInt("databaseVersion", 0);
        // Writes every missing default in a single apply.
        editor.apply();
    }

    public final void setCurrentQuestionNo(Context context, int currentQuestionNoInList) {
        currentQuestionNo = currentQuestionNoInList;
        SharedPreferences.Editor editor = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE).edit();
        editor.putInt("currentQuestionNoInQuestionList", currentQuestionNo);
        editor.apply();
    }

    /**
     * Stores the license by sortIndex so that loadSettings can map it back; a null
     * viewResultQuizAnswer leaves the stored key unchanged.
     */
    public final void saveLicenseType(Context context, LicenseType licenseType, Integer viewResultQuizAnswer) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE).edit();
        AppSettings.licenseType = licenseType;
        editor.putInt("licenseType", licenseType.getSortIndex());
        if (viewResultQuizAnswer != null) {
            editor.putInt("viewResultQuizAnswer", viewResultQuizAnswer);
            viewResultQuizAnswer.intValue();
        }
        editor.apply();
    }

    public final void setCanSendWrongAnswers(Context context, boolean newValue) {
        // Compares with the in-memory field, so nothing is written when the new value equals that
        // field, even if storage holds something else.
        if (canSendWrongAnswers != newValue) {
            canSendWrongAnswers = newValue;
            SharedPreferences.Editor editor = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE).edit();
            editor.putBoolean("canSenWrongAnswers", canSendWrongAnswers);
            editor.apply();
        }
    }

    public final void setAppUpdateRequired(boolean required) {
        appUpdateRequired = required;
    }

    public final void setCampaignPending(boolean pending) {
        campaignPending = pending;
    }

    public final void setHtmlAssetUrl(String url) {
        htmlAssetUrl = url;
    }

    /**
     * Returns true and stores the id when none is stored yet or when the new id differs from the
     * stored one. Otherwise nothing is written.
     */
    public final boolean updateNotificationId(Context context, String notificationId) {
        SharedPreferences settings = context.getSharedPreferences("AppSettingsFile", Context.MODE_PRIVATE);
        boolean needUpdate = false;
        if (settings.contains("notificationId")) {
            // Uses null-safe equality between the new id and the stored string.
            needUpdate = !Intrinsics.areEqual(notificationId, settings.getString("notificationId", ""));
        } else {
            needUpdate = true;
        }
        if (needUpdate) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("notificationId", notificationId);
            editor.apply();
        }
        return needUpdate;
    }

    private AppSettings() {
    }
    static {
        // Until loadSettings runs, the license is Unknown and the HTML URL points to a bundled
        // asset file.
        licenseType = LicenseType.Unknown;
        htmlAssetUrl = "file:///android_asset/data/mioto.html";
    }
}
