/*
 * Realm transaction body that walks a CSV parser and, for each record whose first column matches a
 * stored Question id, overwrites that question's text, answers, image name and numeric fields.
 * Records without a matching question are skipped but still counted. The parser and counter come
 * from QuestionImporter.importQuestionsStreaming, and the parser must still be open when execute
 * runs.
 */
package com.solraria.trafficlaws.importer;

import com.solraria.trafficlaws.exam.Question;

import io.realm.Realm;
import io.realm.RealmQuery;

import kotlin.jvm.internal.Ref;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

final class QuestionTransaction implements Realm.Transaction {
    /**
     * Read in a single pass, so a second call to execute would find no records left.
     */
    final CSVParser parser;

    /**
     * Shared with the caller and increased once per record read.
     */
    final Ref.IntRef counter;

    QuestionTransaction(final CSVParser parser,
                        final Ref.IntRef counter) {
        this.parser = parser;
        this.counter = counter;
    }

    @Override
    public final void execute(Realm realm) {
        for (CSVRecord record : parser) {
            final Realm trans = realm;
            RealmQuery<Question> query = trans.where(Question.class);
            String noStr = record.get(0); // COL_NO = 0
            // A non-numeric id throws NumberFormatException out of execute, so Realm cancels the
            // whole transaction, including updates from earlier rows.
            query.equalTo("id", Integer.parseInt(noStr));
            Question question = query.findFirst();
            // No Question is created for an unknown id; the row only adds to the counter.
            if (question != null) {

                String contentStr = record.get(1);
                // The format has no null string, so empty fields arrive as "" and these null
                // guards keep text fields from being set to null.
                question.updateContent(contentStr != null ? contentStr : "");

                String answer1Str = record.get(2);
                question.updateAnswer1(answer1Str != null ? answer1Str : "");

                String answer2Str = record.get(3);
                question.updateAnswer2(answer2Str != null ? answer2Str : "");

                String answer3Str = record.get(4);
                question.updateAnswer3(answer3Str != null ? answer3Str : "");

                String answer4Str = record.get(5);
                question.updateAnswer4(answer4Str != null ? answer4Str : "");

                String imageFileStr = record.get(6);
                question.updateImageFile(imageFileStr != null ? imageFileStr : "");

                String rightAnswerStr = record.get(7); // COL_RIGHT_ANSWER = 7
                // Empty or non-numeric numbers give null from toIntOrNull and are stored as 0; for
                // example, "3" stores 3.
                Integer rightAnswerVal = kotlin.text.StringsKt.toIntOrNull(rightAnswerStr);
                question.updateRightAnswer(rightAnswerVal != null ? rightAnswerVal.intValue() : 0);

                String typeStr = record.get(8); // COL_TYPE = 8
                Integer typeVal = kotlin.text.StringsKt.toIntOrNull(typeStr);
                question.updateType(typeVal != null ? typeVal.intValue() : 0);

                String a1Str = record.get(9); // COL_A1 = 9
                Integer a1Val = kotlin.text.StringsKt.toIntOrNull(a1Str);
                question.updateA1No(a1Val != null ? a1Val.intValue() : 0);

                String a2Str = record.get(10); // COL_A2 = 10
                Integer a2Val = kotlin.text.StringsKt.toIntOrNull(a2Str);
                question.updateA2No(a2Val != null ? a2Val.intValue() : 0);

                String a3a4Str = record.get(11); // COL_A3A4 = 11
                Integer a3a4Val = kotlin.text.StringsKt.toIntOrNull(a3a4Str);
                question.updateA3No(a3a4Val != null ? a3a4Val.intValue() : 0);

                String b1Str = record.get(12); // COL_B1 = 12
                Integer b1Val = kotlin.text.StringsKt.toIntOrNull(b1Str);
                question.updateB1No(b1Val != null ? b1Val.intValue() : 0);

                String b2Str = record.get(13); // COL_B2 = 13
                Integer b2Val = kotlin.text.StringsKt.toIntOrNull(b2Str);
                question.updateScore(b2Val != null ? b2Val.intValue() : 0);

                String cStr = record.get(14); // COL_C = 14
                Integer cVal = kotlin.text.StringsKt.toIntOrNull(cStr);
                question.updateMarked(cVal != null ? cVal.intValue() : 0);

                String defStr = record.get(15); // COL_DEF = 15
                Integer defVal = kotlin.text.StringsKt.toIntOrNull(defStr);
                question.updatePriority(defVal != null ? defVal.intValue() : 0);

                String rightRequiredStr = record.get(16);
                Integer rightRequiredVal = null;
                if (rightRequiredStr != null) {
                    rightRequiredVal = kotlin.text.StringsKt.toIntOrNull(rightRequiredStr);
                }
                question.updateRightRequired(rightRequiredVal != null ? rightRequiredVal.intValue() : 0);

                String hintStr = record.get(17);
                question.updateHint(hintStr != null ? hintStr : "");
            }
            // Counts matched and unmatched records alike; for example, 10 records with 7 matches
            // leave the counter at 10.
            counter.element++;
        }
    }
}
