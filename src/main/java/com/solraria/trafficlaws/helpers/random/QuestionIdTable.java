/*
 * Keeps fixed, ascending lists of question ids per license. A1, A2 and A3 each have their own
 * list, and any other license code gets the default list. idsForLicense picks a list and
 * idsInRange filters one to an inclusive range. idsForLicense hands out the stored array itself,
 * so writing into it changes the list for every later caller.
 */
package com.solraria.trafficlaws.helpers.random;

import java.util.ArrayList;

import com.solraria.trafficlaws.model.LicenseType;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class QuestionIdTable {
    public static final QuestionIdTable INSTANCE = new QuestionIdTable();

    private static final int[] defaultIds = {
        17,
        18,
        19,
        20,
        21,
        22,
        23,
        24,
        25,
        26,
        27,
        28,
        29,
        30,
        33,
        35,
        36,
        37,
        40,
        43,
        45,
        46,
        47,
        48,
        49,
        50,
        51,
        52,
        53,
        84,
        91,
        99,
        101,
        109,
        112,
        114,
        118,
        119,
        143,
        145,
        147,
        150,
        153,
        154,
        161,
        199,
        200,
        210,
        211,
        214,
        221,
        227,
        231,
        242,
        245,
        248,
        258,
        260,
        261,
        262
    };

    private static final int[] a1Ids = {
        15, 16, 17, 18, 19,
        23,
        26, 27, 28, 29, 30, 31, 32, 33, 34,
        58, 61,
        77,
        89,
        94
    };

    private static final int[] a2Ids = {
        17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
        27, 28, 29, 30, 33, 35, 36, 37, 40, 43,
        45, 46, 47, 48, 49, 50, 51, 52, 53,
        68, 75, 82, 88, 91, 93, 97,
        120,
        122, 124, 127,
        130,
        146, 147,
        157,
        158,
        161,
        165,
        167, 171, 172,
    };

    private static final int[] a3Ids = {
        17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
        27, 28, 29, 30, 33, 35, 36, 37, 40, 43,
        45, 46, 47, 48, 49, 50, 51, 52, 53,
        84, 91, 99, 101, 109,
        112,
        114,
        118, 119,
        143, 145, 147, 150, 153, 154, 161,
        173, 174, 184, 185, 188,
        192, 194, 197, 198
    };

    private QuestionIdTable() {}

    public final int[] idsForLicense(int licenseCode) {
        if (licenseCode == LicenseType.A1.getCode()) {
            return a1Ids;
        }
        if (licenseCode == LicenseType.A2.getCode()) {
            return a2Ids;
        }
        if (licenseCode == LicenseType.A3.getCode()) {
            return a3Ids;
        }
        return defaultIds;
    }

    public final int[] idsInRange(int licenseCode, int lower, int upper) {
        int[] licenseIds = idsForLicense(licenseCode);
        // Quick rejection: the range misses every id when it ends below the first id or starts
        // above the last. This relies on each list being sorted ascending. When lower exceeds
        // upper the loop simply finds nothing.
        if (upper >= ArraysKt.first(licenseIds) && lower <= ArraysKt.last(licenseIds)) {
            ArrayList<Integer> resultIds = new ArrayList<>();
            for (int id : licenseIds) {
                // Both bounds are inclusive: for A1 and the range 20 to 30 the result is 23, 26,
                // 27, 28, 29, 30.
                if (lower <= id && upper >= id) {
                    resultIds.add(id);
                }
            }
            // distinct keeps the first occurrence of each id in list order, so the ascending order
            // survives.
            return CollectionsKt.toIntArray(CollectionsKt.distinct(resultIds));
        }
        return new int[0];
    }
}
