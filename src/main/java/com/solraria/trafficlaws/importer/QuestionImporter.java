/*
 * Loads question rows from the pipe-separated questions asset in two ways. importQuestions builds
 * a new Question for every row and writes them all with one realm.insert. importQuestionsStreaming
 * hands the parser to a QuestionTransaction, which updates questions already stored. Both read the
 * same 18 columns and turn empty or non-numeric numbers into 0.
 */
package com.solraria.trafficlaws.importer;

import android.content.Context;

import com.solraria.trafficlaws.exam.Question;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public final class QuestionImporter {
    public static final QuestionImporter INSTANCE = new QuestionImporter();

    private QuestionImporter() {
    }

    /**
     * Nothing is written until every row has been parsed, so an exception partway through leaves
     * the Realm untouched; realm.insert needs the caller to hold a write transaction.
     */
    public final void importQuestions(Context context, Realm realm) {
        Reader inStream = null;
        try {
            inStream = new InputStreamReader(context.getAssets().open("data/questions.csv"), StandardCharsets.UTF_8);
            // Without withNullString, empty fields come back as "" rather than null, so empty
            // numeric fields reach toIntOrNull and become 0.
            CSVFormat format = CSVFormat.newFormat('|').withSkipHeaderRecord();
            CSVParser parser = new CSVParser(inStream, format);
            ArrayList<Question> questions = new ArrayList<>();
            for (CSVRecord record : parser) {
                Question question = new Question();

                // Every row needs at least 18 fields, because CSVRecord.get(i) throws on a shorter
                // record and the import stops.
                String noStr = record.get(0); // COL_NO = 0
                // A non-numeric id throws NumberFormatException, which the IOException catch does
                // not handle, so no question is inserted.
                question.updateId(Integer.parseInt(noStr));

                String contentStr = record.get(1);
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
                // For example, "2" sets right answer 2, while "" or "b" gives null and sets 0.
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
                // Guarded against null like the text fields; with this format an empty field
                // arrives as "", which still maps to 0.
                if (rightRequiredStr != null) {
                    rightRequiredVal = kotlin.text.StringsKt.toIntOrNull(rightRequiredStr);
                }
                question.updateRightRequired(rightRequiredVal != null ? rightRequiredVal.intValue() : 0);

                String hintStr = record.get(17);
                question.updateHint(hintStr != null ? hintStr : "");

                questions.add(question);
            }
            // All rows are written in one call; Realm's insert does not update, so an id already
            // stored makes it throw.
            realm.insert(questions);
        } catch (IOException e) {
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

    /**
     * The parser reads from inStream, which the finally block closes as soon as
     * realm.executeTransaction returns. The parser is therefore only usable until then.
     */
    public final void importQuestionsStreaming(Context context, Realm realm) {
        Reader inStream = null;
        try {
            inStream = new InputStreamReader(context.getAssets().open("data/questions.csv"), StandardCharsets.UTF_8);
            CSVFormat format = CSVFormat.newFormat('|').withSkipHeaderRecord();
            CSVParser parser = new CSVParser(inStream, format);
            // Counts every record the transaction reads, matched or not; this method does not read
            // it afterwards.
            final Ref.IntRef newQuestionCount = new Ref.IntRef();
            newQuestionCount.element = 0;
            // Runs the transaction body on this thread and commits when it returns; an exception
            // cancels every update made so far and propagates to the catch or to the caller.
            realm.executeTransaction(new QuestionTransaction(parser, newQuestionCount));
        } catch (IOException e) {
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
        // The erased cast rethrows the original exception unchanged, and the return type lets
        // callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
