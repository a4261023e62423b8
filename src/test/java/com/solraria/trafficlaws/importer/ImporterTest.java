/*
 * Checks the bundled-data importers by reading their results back: importData fills the default
 * Realm, and the tests then look up questions and exams by id, while signs are loaded straight
 * from SignRepository with no Realm involved. The rule under test is that an empty cell in a row
 * becomes empty text for a string field and zero for a numeric one. The exam test also runs
 * ExamImporter a second time on the same Realm and checks that the stored rows are reused rather
 * than added again.
 */
package com.solraria.trafficlaws.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solraria.trafficlaws.AppHost;
import com.solraria.trafficlaws.exam.Exam;
import com.solraria.trafficlaws.exam.Question;
import com.solraria.trafficlaws.exam.TrafficSign;

import io.realm.Realm;

import java.util.List;

import org.junit.Test;

/** The importers on the bundled data: good cells, and the empty cells the data has. */
public class ImporterTest extends AppHost {

    @Test
    public void questionCellsAreReadAndEmptyCellsGiveEmptyTextOrZero() {
        importData();
        try (Realm realm = Realm.getDefaultInstance()) {
            // 53|Câu hỏi 53|Ý A|Ý B|Ý C|Ý D||8|4|31|51|50|||||1|Câu điểm liệt: ...
            Question full = realm.where(Question.class).equalTo("id", 53).equalTo("type", 4).findFirst();
            assertNotNull(full);
            assertEquals("Câu hỏi 53", full.getContent());
            assertEquals("Ý D", full.getAnswer4());
            assertEquals(8, full.getRightAnswer());
            assertEquals(31, full.getA1No());
            assertEquals(1, full.getRightRequired());
            assertEquals("Câu điểm liệt: trả lời sai là trượt.", full.getHint());

            // 1|Câu hỏi 1|Ý A|Ý B|Ý C|||2|1|0|1|1||||||
            Question sparse = realm.where(Question.class).equalTo("id", 1).findFirst();
            assertEquals("", sparse.getAnswer4());
            assertEquals("", sparse.getImageFile());
            assertEquals(0, sparse.realmGet$b1No()); // b1No, an empty numeric cell
            assertEquals(0, sparse.getRightRequired());
            assertEquals("", sparse.getHint());
        }
    }

    @Test
    public void examRowsBuildExamsWithTheirQuestions() {
        importData();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Exam 1010 is the first A1 exam: it has index 1 and 25 detail rows, and each row
            // links to one question.
            Exam exam = Exam.Companion.findExam(realm, 1010);
            assertEquals(1, exam.getExamIndex());
            assertEquals(25, exam.getExamDetails().size());
            // The first row, 1|1|8, puts question 8 first.
            assertEquals(8, exam.getExamDetails().get(0).getQuestion().getId());

            // Importing the exams again reuses the stored rows and lists none of them twice.
            realm.executeTransaction(r -> ExamImporter.INSTANCE.importExams(app, r));
            assertEquals(25, exam.getExamDetails().size());
        }
    }

    @Test
    public void signRowsKeepEmptyCellsAsEmptyText() {
        // No importData call is needed, because the signs are read through app rather than from
        // Realm. The list keeps the row order, so index 0 is the first row of the data.
        List<TrafficSign> signs = SignRepository.INSTANCE.loadSigns(app);
        assertEquals(12, signs.size());
        // 1||Biển báo cấm||
        TrafficSign header = signs.get(0);
        assertEquals(1, header.getHeaderSession());
        assertEquals("", header.getSignNo());
        assertEquals("Biển báo cấm", header.getSignTitle());
        assertEquals("", header.getDescription());
        // 2|P.101|Đường cấm|Cấm mọi loại xe đi lại cả hai hướng.|101
        TrafficSign sign = signs.get(1);
        assertEquals(2, sign.getHeaderSession());
        assertEquals("P.101", sign.getSignNo());
        assertEquals("Đường cấm", sign.getSignTitle());
    }
}
