/*
 * Reads pipe-separated rows from the exams asset, each holding a license code, an exam index and a
 * question number. For every usable row it finds or creates the Exam and the ExamAnswer in Realm,
 * links the answer to its stored Question, and appends the answer to the exam's detail list.
 * examsMap keeps the exams already seen in one run, so each exam is looked up and has its license
 * and index set only once.
 */
package com.solraria.trafficlaws.importer;

import android.content.Context;

import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.ExamAnswer;
import com.solraria.trafficlaws.exam.Question;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Builds Exam and ExamAnswer objects from data/exams.csv. createObject is called directly, so the
 * caller must already hold a Realm write transaction.
 */
public final class ExamImporter {
    public static final ExamImporter INSTANCE = new ExamImporter();

    private ExamImporter() {
    }

    public final void importExams(Context context, Realm realm) {
        Reader inStream = null;
        try {
            inStream = new InputStreamReader(context.getAssets().open("data/exams.csv"), StandardCharsets.UTF_8);
            // withNullString("") makes empty fields come back as null, which is why each value is
            // null-checked before toIntOrNull.
            CSVFormat format = CSVFormat.newFormat('|').withSkipHeaderRecord().withNullString("");
            CSVParser parser = new CSVParser(inStream, format);
            // Keyed by examId; rows for an exam already in the map reuse it without another query.
            HashMap<Integer,Exam> examsMap = new HashMap<>();

            for (CSVRecord record : parser) {
                String licenseIdStr = record.get(0);
                // Both a null field and non-numeric text end as 0; a license id of 0 is passed to
                // fromCode like any other code.
                Integer licenseId = licenseIdStr != null ? kotlin.text.StringsKt.toIntOrNull(licenseIdStr) : null;
                if (licenseId == null) {
                    licenseId = 0;
                }
                String examIndexStr = record.get(1);
                Integer examIndexVal = examIndexStr != null ? kotlin.text.StringsKt.toIntOrNull(examIndexStr) : null;
                if (examIndexVal == null) {
                    examIndexVal = 0;
                }
                String questionNoStr = record.get(2);
                Integer questionNoVal = questionNoStr != null ? kotlin.text.StringsKt.toIntOrNull(questionNoStr) : null;
                if (questionNoVal == null) {
                    questionNoVal = 0;
                }
                LicenseType licenseType = LicenseType.LOOKUP.fromCode(licenseId);
                // Rows are skipped unless all three keys are usable; for example, "2||15" has an
                // empty exam index, which becomes 0, so the row is dropped.
                if (licenseType != LicenseType.Unknown && examIndexVal != 0 && questionNoVal != 0) {
                    int examId = Exam.Companion.examIdFor(licenseType, examIndexVal);

                    // find or create the parent Exam
                    Exam exam = examsMap.get(examId);
                    if (exam == null) {
                        // The Realm is searched before createObject, so an exam stored by an
                        // earlier run is updated instead of being created again under the same
                        // primary key.
                        RealmQuery<Exam> query = realm.where(Exam.class);
                        query.equalTo("id", examId);
                        exam = query.findFirst();
                        if (exam == null) {
                            exam = realm.createObject(Exam.class, examId);
                        }
                        // Runs for found and new exams alike, so stored license and index values
                        // are overwritten from the file.
                        exam.applyLicenseId(licenseId.intValue());
                        exam.applyExamIndex(examIndexVal.intValue());
                        examsMap.put(examId, exam);
                    }

                    // ensure ExamAnswer exists
                    int examDetailId = ExamAnswer.Companion.createKey(licenseType, examIndexVal, questionNoVal);
                    RealmQuery<ExamAnswer> answerQuery = realm.where(ExamAnswer.class);
                    answerQuery.equalTo("answerId", examDetailId);
                    ExamAnswer examDetail = answerQuery.findFirst();
                    if (examDetail == null) {
                        examDetail = realm.createObject(ExamAnswer.class, examDetailId);
                    }

                    // apply data
                    examDetail.applyExamId(examId);
                    // The Question must already be stored for the link to be set; otherwise
                    // findFirst gives null, and that null is passed to applyQuestion as is.
                    RealmQuery<Question> questionQuery = realm.where(Question.class);
                    questionQuery.equalTo("id", questionNoVal);
                    Question question = questionQuery.findFirst();
                    examDetail.applyQuestion(question);

                    // A detail already listed by an earlier import is not added again
                    if (!exam.getExamDetails().contains(examDetail)) {
                        exam.getExamDetails().add(examDetail);
                    }
                }
            }
        } catch (IOException e) {
            // Opening or parsing errors leave as the same IOException, unwrapped, after the
            // finally block has closed the reader.
            throw sneakyThrow(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
