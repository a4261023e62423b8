/*
 * Checks QuestionPicker's random exam for the A1 to A4 licences against each licence's table of
 * number ranges. It draws many exams in a row and checks each one's size, range counts and
 * required question. It also tracks which numbers have been seen, to check that repeats come only
 * once a pool could have run out.
 */
package com.solraria.trafficlaws.helpers.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solraria.trafficlaws.model.LicenseType;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The random exam's draw: the licence's number ranges and counts, and its required questions. */
public class QuestionPickerTest {
    // {first number, last number, questions drawn from it}, required numbers left aside
    private static final int[][] A1 = {{1, 14, 1}, {15, 68, 6}, {69, 83, 1}, {84, 88, 1}, {89, 100, 1}, {101, 165, 7}, {166, 200, 7}};
    /**
     * The per-range counts sum to 1 + 6 + 1 + 1 + 1 + 7 + 7 = 24, which with the one required
     * question makes 25; the same holds for A1 and A3.
     */
    private static final int[][] A2 = {{1, 16, 1}, {17, 100, 6}, {101, 139, 1}, {140, 160, 1}, {161, 185, 1}, {186, 367, 7}, {368, 450, 7}};
    private static final int[][] A3 = {{1, 16, 1}, {17, 123, 6}, {124, 166, 1}, {167, 187, 1}, {188, 204, 1}, {205, 386, 7}, {387, 500, 7}};

    /**
     * Every exam holds 25 distinct numbers: each range's count of plain questions and one required
     * question. Successive exams take new numbers until a range's pool runs out, and the required
     * questions come round once each before any repeats.
     */
    @Test
    public void drawsByTheLicenceRules() {
        check(LicenseType.A1, A1);
        check(LicenseType.A2, A2);
        check(LicenseType.A3, A3);
        // A4 is checked against A3's ranges.
        check(LicenseType.A4, A3);
    }

    private static void check(LicenseType licence, int[][] ranges) {
        Set<Integer> required = new HashSet<>();
        // The required numbers come from QuestionIdTable by licence code, so the test and the
        // picker share one source for them.
        for (int no : QuestionIdTable.INSTANCE.idsForLicense(licence.getCode())) {
            required.add(no);
        }
        Set<Integer> requiredSeen = new HashSet<>();
        Set<Integer> seen = new HashSet<>();
        // the pools are shared between exams, so enough exams are drawn to empty and refill each
        for (int exam = 0; exam < 3 * required.size(); exam++) {
            int[] numbers = QuestionPicker.INSTANCE.selectQuestionIds(licence);
            assertEquals(licence + " exam size", 25, numbers.length);
            int[] drawn = new int[ranges.length];
            int requiredDrawn = 0;
            for (int no : numbers) {
                if (required.contains(no)) {
                    requiredDrawn++;
                    // During the first required.size() exams a required number may not repeat;
                    // after that, repeats are allowed.
                    assertTrue(licence + " required " + no + " repeated", exam >= required.size() || requiredSeen.add(no));
                    continue;
                }
                // A required question is counted once and is not charged to any range.
                int range = rangeOf(ranges, no);
                if (range < 0) {
                    // fail throws, so a range of -1 never reaches the drawn array.
                    fail(licence + " number " + no + " outside the licence's ranges");
                }
                drawn[range]++;
                // The pool is the range's size less the required numbers inside it; for A1's 15 to
                // 68 with none inside, that is 54.
                int pool = ranges[range][1] - ranges[range][0] + 1 - countIn(required, ranges[range]);
                // A number may come back only once exam reaches pool divided by the range's count,
                // for example 54 / 6 = 9 exams.
                assertTrue(licence + " number " + no + " drawn again too soon",
                        exam >= pool / ranges[range][2] || seen.add(no));
            }
            // Exactly one required question in each exam.
            assertEquals(licence + " required questions", 1, requiredDrawn);
            for (int range = 0; range < ranges.length; range++) {
                // Each range must give exactly its listed count, so no range can make up for
                // another.
                assertEquals(licence + " range " + ranges[range][0] + "-" + ranges[range][1], ranges[range][2], drawn[range]);
            }
        }
    }

    private static int rangeOf(int[][] ranges, int no) {
        for (int range = 0; range < ranges.length; range++) {
            if (no >= ranges[range][0] && no <= ranges[range][1]) {
                return range;
            }
        }
        // -1 marks a number outside every range of the table.
        return -1;
    }

    private static int countIn(Set<Integer> numbers, int[] range) {
        int count = 0;
        for (int no : numbers) {
            if (no >= range[0] && no <= range[1]) {
                count++;
            }
        }
        return count;
    }
}
