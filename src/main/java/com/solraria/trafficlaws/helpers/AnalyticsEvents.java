/*
 * Sends Firebase Analytics events, each carrying one string parameter in a Bundle, through the
 * FirebaseAnalytics instance the caller passes in; the singleton keeps no state.
 */
package com.solraria.trafficlaws.helpers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsEvents {
    public static final AnalyticsEvents INSTANCE = new AnalyticsEvents();

    public final void logWrongAnswerEvent(FirebaseAnalytics firebaseAnalytics, int questionNo) {
        Bundle bundle = new Bundle();
        // The question number is sent as text, for example 42 becomes "42".
        bundle.putString("question_no", String.valueOf(questionNo));
        firebaseAnalytics.logEvent("wrong_600questions", bundle);
    }

    public final void logBannerClick(FirebaseAnalytics firebaseAnalytics, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("mioto_banner_click", bundle);
    }

    public final void logFeedbackEvent(FirebaseAnalytics firebaseAnalytics, int questionNo, String answer) {
        Bundle bundle = new Bundle();
        // Joins the number and the answer, so question 12 with answer "B" gives "12: B".
        bundle.putString("feebback_content", questionNo + ": " + answer);
        firebaseAnalytics.logEvent("feedback_600questions", bundle);
    }

    private AnalyticsEvents() {
    }
}
