/*
 * Clears progress for every exam of one license in a single transaction. Counters, total time and
 * status are reset through bulk setValue, then each exam's answer selections are cleared through
 * the answers' examId. The right and wrong counts of every stored Question are also zeroed,
 * whatever its license.
 */
package com.solraria.trafficlaws.exam;

import com.solraria.trafficlaws.model.LicenseType;

import io.realm.Realm;
import io.realm.RealmResults;

final class ExamResetLicenseTransaction implements Realm.Transaction {
    private final Realm realm;
    private final LicenseType license;

    ExamResetLicenseTransaction(Realm realm, LicenseType license) {
        this.realm = realm;
        this.license = license;
    }

    @Override
    public final void execute(Realm trans) {
        RealmResults<Exam> examsQuery = realm.where(Exam.class)
            .equalTo("licenseId", license.getCode())
            .findAll();
        // setValue writes the field on every matched object at once, without an explicit loop.
        examsQuery.setValue("rightsCount", 0);
        examsQuery.setValue("wrongsCount", 0);
        examsQuery.setValue("totalTime", 0);
        examsQuery.setValue("status", ExamStatus.New.getCode());
        for (Exam exam : examsQuery) {
            RealmResults<ExamAnswer> answers = realm.where(ExamAnswer.class)
                .equalTo("examId", exam.getId())
                .findAll();
            answers.setValue("selectedAnswer", 0);
        }

        RealmResults<Question> questionsQuery = realm.where(Question.class).findAll();
        questionsQuery.setValue("rightsCount", 0);
        questionsQuery.setValue("wrongsCount", 0);
    }
}
