/*
 * Stores one exam as a Realm object and gathers the queries and transactions that create, list and
 * reset exams. Exam ids are derived from a license code and an exam index. Index 99 marks the one
 * exam per license that createExam rebuilds and that findExamsByLicense leaves out. The Companion
 * methods that write run their work through the transaction classes in this package. Those classes
 * change fields through the apply setters and clear the answers held in examDetails.
 */
package com.solraria.trafficlaws.exam;

import com.solraria.trafficlaws.model.LicenseType;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import kotlin.jvm.internal.Ref;

/**
 * Realm model of an exam. status holds an ExamStatus code and testStatus a TestResult code.
 */
public class Exam extends RealmObject {
    public static final Companion Companion = new Companion();

    /**
     * Built by Companion.examIdFor, so the id encodes license code and exam index; Realm refuses a
     * second object with the same primary key.
     */
    @PrimaryKey
    private int id;
    private int licenseId;
    private int examIndex;
    /**
     * Answers in question order; createExam fills this list once, and later calls update its
     * entries in place.
     */
    private RealmList<ExamAnswer> examDetails;

    private int rightsCount;
    private int wrongsCount;
    private int totalTime;
    private long startedAt;
    private int testStatus; // TestResult
    private int status; // ExamStatus

    /**
     * Realm needs this no-argument constructor to build objects; it starts with an empty unmanaged
     * answer list and every counter at zero.
     */
    public Exam() {
        this(0, 0, 0, new RealmList<>(), 0, 0, 0, 0L, 0, 0);
    }

    public Exam(int id, int licenseId, int examIndex, RealmList<ExamAnswer> examDetails, int rightsCount,
            int wrongsCount, int totalTime, long startedAt, int testStatus, int status) {
        this.id = id;
        this.licenseId = licenseId;
        this.examIndex = examIndex;
        this.examDetails = examDetails;
        this.rightsCount = rightsCount;
        this.wrongsCount = wrongsCount;
        this.totalTime = totalTime;
        this.startedAt = startedAt;
        this.testStatus = testStatus;
        this.status = status;
    }

    public final int getId() {
        return id;
    }

    public final int getExamIndex() {
        return examIndex;
    }

    public final RealmList<ExamAnswer> getExamDetails() {
        return examDetails;
    }

    public final int getRightsCount() {
        return rightsCount;
    }

    public final int getWrongsCount() {
        return wrongsCount;
    }

    public final int getTotalTime() {
        return totalTime;
    }

    public final long getStartedAt() {
        return startedAt;
    }

    public final int getTestStatus() {
        return testStatus;
    }

    public final int getStatus() {
        return status;
    }

    public final void applyExamIndex(int value) {
        examIndex = value;
    }

    public final void applyLicenseId(int value) {
        licenseId = value;
    }

    public final void applyTotalTime(int value) {
        totalTime = value;
    }

    public final void applyRightsCount(int value) {
        rightsCount = value;
    }

    public final void applyStatus(int value) {
        status = value;
    }

    public final void applyTestStatus(int value) {
        testStatus = value;
    }

    public final void applyStartedAt(long value) {
        startedAt = value;
    }

    public final void applyWrongsCount(int value) {
        wrongsCount = value;
    }

    public static final class Companion {
        private Companion() {}

        public final Exam findExam(Realm realm, int examId) {
            return realm.where(Exam.class)
                .equalTo("id", examId)
                .findFirst();
        }

        public final RealmResults<Exam> findExamsByLicense(Realm realm, LicenseType license) {
            // Index 99 gives code*1000 + 990, for example 2990 for a code of 2, and that exam is
            // excluded from the list. findAllAsync returns at once and loads in the background, so
            // callers should observe the results rather than read them right away.
            int newExamId = examIdFor(license, 99);
            return realm.where(Exam.class)
                .equalTo("licenseId", license.getCode())
                .and()
                .notEqualTo("id", newExamId)
                .sort("id")
                .findAllAsync();
        }

        /**
         * Packs the license code above the index: code 3 and index 4 give 3040. Ids stay distinct
         * across licenses only while index*10 stays below 1000, that is for indexes 0 to 99.
         */
        public final int examIdFor(LicenseType license, int index) {
            return license.getCode() * 1000 + index * 10;
        }

        public final boolean isRandomExamId(LicenseType license, int examId) {
            return examId == examIdFor(license, 99);
        }

        /**
         * executeTransaction runs synchronously, so when it returns, the ObjectRef holder filled
         * inside the transaction holds the managed exam.
         */
        public final Exam createExam(Realm realm, LicenseType license, int[] questionIdArr) {
            int newExamId = examIdFor(license, 99);
            Ref.ObjectRef<Exam> result = new Ref.ObjectRef<>();
            result.element = null;

            realm.executeTransaction(new ExamCreateTransaction(result, newExamId, questionIdArr, license));

            return result.element;
        }

        /**
         * Covers every exam stored under this license, the index 99 one included, and the counters
         * of every question.
         */
        public final void resetLicense(Realm realm, LicenseType license) {
            realm.executeTransaction(new ExamResetLicenseTransaction(realm, license));
        }

        /**
         * An id with no stored exam leaves everything unchanged.
         */
        public final void resetExam(Realm realm, int examId) {
            realm.executeTransaction(new ExamResetTransaction(examId));
        }
    }
}
