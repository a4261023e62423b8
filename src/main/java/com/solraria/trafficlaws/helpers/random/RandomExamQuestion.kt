/*
 * Describes how a random practice exam is assembled for each licence type. Each rule covers an
 * inclusive range of question numbers, which is one group, and says how many questions to draw
 * from it. getRulesForExamType picks the rule array for an exam type code. getAvailableNumbers
 * lists the numbers in a rule's range that are not among the ids QuestionIdTable returns for that
 * exam type and range. Equality and hashing compare the group, bounds, count and those ids, but
 * not examTypeId.
 */
package com.solraria.trafficlaws.helpers.random

import com.solraria.trafficlaws.model.LicenseType
import com.solraria.trafficlaws.helpers.random.QuestionIdTable.INSTANCE as QuestionIdTable

/**
 * min and max are inclusive question numbers, and count is how many questions this group
 * contributes to one exam.
 */
class RandomExamQuestion constructor(
    private val examTypeId: Int,
    val group: Int,
    private val min: Int,
    private val max: Int,
    val count: Int,
) {
    /**
     * Fetched once when the rule is constructed, and compared by content in equals and hashCode
     * below.
     */
    private val requiredIds = QuestionIdTable.idsInRange(examTypeId, min, max)

    fun getAvailableNumbers(): List<Int> {
        val available = mutableListOf<Int>()

        // The range is inclusive. For example, for A1 group 1 (1..14) with ids 3 and 7 in
        // requiredIds, the loop returns 12 numbers. With no ids, it returns all 14.
        for (i in min..max) {
            if (requiredIds.isEmpty() || !requiredIds.contains(i)) {
                available.add(i)
            }
        }

        return available
    }

    /**
     * examTypeId is left out, so rules from two exam types with the same group, bounds and count
     * are equal whenever their requiredIds match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RandomExamQuestion

        if (group != other.group) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (count != other.count) return false
        if (!requiredIds.contentEquals(other.requiredIds)) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal rules hash alike. For example, group 1, min 1, max
     * 14, count 1 gives 31187 before the last step, then 31187*31 plus the ids' content hash.
     */
    override fun hashCode(): Int {
        var result = group
        result = 31 * result + min
        result = 31 * result + max
        result = 31 * result + count
        result = 31 * result + requiredIds.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "RandomExamQuestion(examTypeId=$examTypeId, group=$group, min=$min, max=$max, count=$count)"
    }

    companion object {
        /**
         * Any code not matched here, including B2 itself and unknown codes, falls back to the B2
         * rules.
         */
        fun getRulesForExamType(examType: Int): Array<RandomExamQuestion> {
            return when {
                examType == LicenseType.A1.code -> rulesA1
                examType == LicenseType.A2.code -> rulesA2
                examType == LicenseType.A3.code -> rulesA3
                examType == LicenseType.B1.code -> rulesB1
                examType == LicenseType.C.code -> rulesC
                examType == LicenseType.D.code -> rulesD
                else -> rulesB2
            }
        }

        /**
         * The ranges run contiguously over 1..200, and the counts add up to 24 questions.
         */
        private val rulesA1 = arrayOf(
            RandomExamQuestion(LicenseType.A1.code, 1, 1, 14, 1),
            RandomExamQuestion(LicenseType.A1.code, 2, 15, 68, 6),
            RandomExamQuestion(LicenseType.A1.code, 3, 69, 83, 1),
            RandomExamQuestion(LicenseType.A1.code, 4, 84, 88, 1),
            RandomExamQuestion(LicenseType.A1.code, 5, 89, 100, 1),
            RandomExamQuestion(LicenseType.A1.code, 6, 101, 165, 7),
            RandomExamQuestion(LicenseType.A1.code, 7, 166, 200, 7)
        )

        /**
         * The ranges run contiguously over 1..450, and the counts add up to 24 questions.
         */
        private val rulesA2 = arrayOf(
            RandomExamQuestion(LicenseType.A2.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.A2.code, 2, 17, 100, 6),
            RandomExamQuestion(LicenseType.A2.code, 3, 101, 139, 1),
            RandomExamQuestion(LicenseType.A2.code, 4, 140, 160, 1),
            RandomExamQuestion(LicenseType.A2.code, 5, 161, 185, 1),
            RandomExamQuestion(LicenseType.A2.code, 6, 186, 367, 7),
            RandomExamQuestion(LicenseType.A2.code, 7, 368, 450, 7)
        )

        /**
         * The ranges run contiguously over 1..500, and the counts add up to 24 questions.
         */
        private val rulesA3 = arrayOf(
            RandomExamQuestion(LicenseType.A3.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.A3.code, 2, 17, 123, 6),
            RandomExamQuestion(LicenseType.A3.code, 3, 124, 166, 1),
            RandomExamQuestion(LicenseType.A3.code, 4, 167, 187, 1),
            RandomExamQuestion(LicenseType.A3.code, 5, 188, 204, 1),
            RandomExamQuestion(LicenseType.A3.code, 6, 205, 386, 7),
            RandomExamQuestion(LicenseType.A3.code, 7, 387, 500, 7)
        )

        /**
         * There is no group 4, so numbers 167..192 are never drawn for B1. The counts add up to 29
         * questions.
         */
        private val rulesB1 = arrayOf(
            RandomExamQuestion(LicenseType.B1.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.B1.code, 2, 17, 123, 6),
            RandomExamQuestion(LicenseType.B1.code, 3, 124, 166, 1),
            RandomExamQuestion(LicenseType.B1.code, 5, 193, 213, 1),
            RandomExamQuestion(LicenseType.B1.code, 6, 214, 269, 1),
            RandomExamQuestion(LicenseType.B1.code, 7, 270, 304, 1),
            RandomExamQuestion(LicenseType.B1.code, 8, 305, 486, 9),
            RandomExamQuestion(LicenseType.B1.code, 9, 487, 600, 9)
        )

        /**
         * The ranges run contiguously over 1..600, and the counts add up to 34 questions.
         */
        private val rulesB2 = arrayOf(
            RandomExamQuestion(LicenseType.B2.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.B2.code, 2, 17, 123, 7),
            RandomExamQuestion(LicenseType.B2.code, 3, 124, 166, 1),
            RandomExamQuestion(LicenseType.B2.code, 4, 167, 192, 1),
            RandomExamQuestion(LicenseType.B2.code, 5, 193, 213, 1),
            RandomExamQuestion(LicenseType.B2.code, 6, 214, 269, 2),
            RandomExamQuestion(LicenseType.B2.code, 7, 270, 304, 1),
            RandomExamQuestion(LicenseType.B2.code, 8, 305, 486, 10),
            RandomExamQuestion(LicenseType.B2.code, 9, 487, 600, 10)
        )

        /**
         * The ranges match B2, but groups 8 and 9 draw more, for a total of 39 questions.
         */
        private val rulesC = arrayOf(
            RandomExamQuestion(LicenseType.C.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.C.code, 2, 17, 123, 7),
            RandomExamQuestion(LicenseType.C.code, 3, 124, 166, 1),
            RandomExamQuestion(LicenseType.C.code, 4, 167, 192, 1),
            RandomExamQuestion(LicenseType.C.code, 5, 193, 213, 1),
            RandomExamQuestion(LicenseType.C.code, 6, 214, 269, 2),
            RandomExamQuestion(LicenseType.C.code, 7, 270, 304, 1),
            RandomExamQuestion(LicenseType.C.code, 8, 305, 486, 14),
            RandomExamQuestion(LicenseType.C.code, 9, 487, 600, 11)
        )

        /**
         * The ranges match B2, and group 9 draws 16, for a total of 44 questions.
         */
        private val rulesD = arrayOf(
            RandomExamQuestion(LicenseType.D.code, 1, 1, 16, 1),
            RandomExamQuestion(LicenseType.D.code, 2, 17, 123, 7),
            RandomExamQuestion(LicenseType.D.code, 3, 124, 166, 1),
            RandomExamQuestion(LicenseType.D.code, 4, 167, 192, 1),
            RandomExamQuestion(LicenseType.D.code, 5, 193, 213, 1),
            RandomExamQuestion(LicenseType.D.code, 6, 214, 269, 2),
            RandomExamQuestion(LicenseType.D.code, 7, 270, 304, 1),
            RandomExamQuestion(LicenseType.D.code, 8, 305, 486, 14),
            RandomExamQuestion(LicenseType.D.code, 9, 487, 600, 16)
        )
    }
}
