/*
 * Lists license classes with their exam parameters: a code, a passing score, a time limit in
 * milliseconds, and a sortIndex that AppSettings stores. toString and LicenseTypeLookup map values
 * back to constants by comparing them against each constant in turn, falling through to a default
 * at the end.
 */
package com.solraria.trafficlaws.model;

public enum LicenseType {
    /**
     * Unknown uses code 0, a time limit of 0 and sort index 99, so it is the fallback for any
     * value that matches nothing.
     */
    Unknown(0, 0, 0, 0, 99),
    /**
     * Arguments are code, passing score, question count, time limit and sort index; for example,
     * A1 passes at 21 with 1140000 ms, which is 19 minutes.
     */
    A1(1, 21, 25, 1140000L, 0),
    A2(2, 23, 25, 1140000L, 1),
    A3(3, 23, 25, 1140000L, 2),
    /**
     * A4 shares code 3 with A3, and E and F share code 8 with D, so code alone cannot tell them
     * apart, while each sortIndex is distinct.
     */
    A4(3, 23, 25, 1140000L, 3),
    B1(5, 27, 30, 1200000L, 4),
    B2(6, 32, 35, 1320000L, 5),
    C(7, 36, 40, 1440000L, 6),
    D(8, 41, 45, 1560000L, 7),
    E(8, 41, 45, 1560000L, 8),
    F(8, 41, 45, 1560000L, 9);

    public static final LicenseTypeLookup LOOKUP = new LicenseTypeLookup();
    private final int code;
    private final int passingScore;
    private final long timeLimitMillis;
    private final int sortIndex;

    public final int getSortIndex() {
        return sortIndex;
    }

    public final int getCode() {
        return code;
    }

    public final int getPassingScore() {
        return passingScore;
    }

    public final long getTimeLimitMillis() {
        return timeLimitMillis;
    }

    @Override
    public String toString() {
        // Returns the display label for a license; Unknown's index 99 matches no branch, so it
        // returns an empty string.
        int index = sortIndex;
        return index == A1.sortIndex ? "Bằng A1"
                : index == A2.sortIndex ? "Bằng A2"
                : index == A3.sortIndex ? "Bằng A3"
                : index == A4.sortIndex ? "Bằng A4"
                : index == B1.sortIndex ? "Bằng B1"
                : index == B2.sortIndex ? "Bằng B2"
                : index == C.sortIndex ? "Bằng C"
                : index == D.sortIndex ? "Bằng D"
                : index == E.sortIndex ? "Bằng E"
                : index == F.sortIndex ? "Bằng F" : "";
    }


    LicenseType(int code, int passingScore, int questionCount, long timeLimitMillis, int sortIndex) {
        this.code = code;
        this.passingScore = passingScore;
        this.timeLimitMillis = timeLimitMillis;
        this.sortIndex = sortIndex;
    }

    public static final class LicenseTypeLookup {
        /**
         * Checks only A1, A2, A3, B1, B2, C and D, so code 3 returns A3 and code 8 returns D; any
         * unlisted code, such as 0, gives Unknown.
         */
        public final LicenseType fromCode(int code) {
            return code == LicenseType.A1.getCode() ? LicenseType.A1
                    : code == LicenseType.A2.getCode() ? LicenseType.A2
                    : code == LicenseType.A3.getCode() ? LicenseType.A3
                    : code == LicenseType.B1.getCode() ? LicenseType.B1 : code == LicenseType.B2.getCode() ? LicenseType.B2 : code == LicenseType.C.getCode() ? LicenseType.C : code == LicenseType.D.getCode() ? LicenseType.D : LicenseType.Unknown;
        }

        /**
         * Covers all ten non-Unknown constants; any other index, including 99 or a negative
         * number, gives Unknown.
         */
        public final LicenseType fromSortIndex(int index) {
            return index == LicenseType.A1.getSortIndex() ? LicenseType.A1
                    : index == LicenseType.A2.getSortIndex() ? LicenseType.A2
                    : index == LicenseType.A3.getSortIndex() ? LicenseType.A3
                    : index == LicenseType.A4.getSortIndex() ? LicenseType.A4
                    : index == LicenseType.B1.getSortIndex() ? LicenseType.B1
                    : index == LicenseType.B2.getSortIndex() ? LicenseType.B2
                    : index == LicenseType.C.getSortIndex() ? LicenseType.C : index == LicenseType.D.getSortIndex() ? LicenseType.D : index == LicenseType.E.getSortIndex() ? LicenseType.E : index == LicenseType.F.getSortIndex() ? LicenseType.F : LicenseType.Unknown;
        }

        /**
         * The private constructor makes LOOKUP the only instance.
         */
        private LicenseTypeLookup() {
        }
    }
}
