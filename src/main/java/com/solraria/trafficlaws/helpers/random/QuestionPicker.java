/*
 * Draws a set of question ids for a license from per-group pools and a pool of required ids. All
 * of this is held in static fields that every caller shares. applyLicense rebuilds the pools only
 * when the license changes, so successive calls for one license draw without replacement until a
 * pool runs low and is refilled. selectQuestionIds works through the group rules in order, then
 * adds one id from QuestionIdTable's list for the license.
 */
package com.solraria.trafficlaws.helpers.random;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.solraria.trafficlaws.model.LicenseType;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class QuestionPicker {
    public static final QuestionPicker INSTANCE = new QuestionPicker();

    /**
     * Starts as Unknown, so the first call with any other license builds the pools.
     */
    private static LicenseType currentLicense = LicenseType.Unknown;

    private static RandomExamQuestion[] groups = new RandomExamQuestion[0];
    private static HashMap<Integer, List<Integer>> questionIdsByGroup = new HashMap<>();
    private static ArrayList<Integer> requiredIds = new ArrayList<>();

    private static final Random random = new Random();

    private QuestionPicker() {}

    private final void applyLicense(LicenseType licenseType) {
        if (licenseType != currentLicense) {
            currentLicense = licenseType;
            groups = RandomExamQuestion.Companion.getRulesForExamType(licenseType.getCode());

            questionIdsByGroup.clear();
            for (RandomExamQuestion group : groups) {
                questionIdsByGroup.put(group.getGroup(), CollectionsKt.toMutableList(group.getAvailableNumbers()));
            }

            requiredIds.clear();
            requiredIds.addAll(ArraysKt.toList(QuestionIdTable.INSTANCE.idsForLicense(licenseType.getCode())));
        }
    }

    private final int takeRequiredId() {
        if (requiredIds.isEmpty()) {
            requiredIds.addAll(ArraysKt.toList(QuestionIdTable.INSTANCE.idsForLicense(currentLicense.getCode())));
        }
        // Draws by position and removes with remove(int), which drops that position; an Integer
        // argument would remove by value instead.
        int requiredRandomIndex = random.nextInt(requiredIds.size());
        int result = requiredIds.get(requiredRandomIndex);
        requiredIds.remove(requiredRandomIndex);
        return result;
    }

    public final int[] selectQuestionIds(LicenseType licenseType) {
        applyLicense(licenseType);
        ArrayList<Integer> resultIds = new ArrayList<>();
        for (RandomExamQuestion rule : groups) {
            int group = rule.getGroup();

            List<Integer> questionIds = questionIdsByGroup.get(group);
            if (questionIds == null) {
                continue;
            }

            // With a count of 2 and a pool of 5, the first call draws 2 and leaves 3, and the next
            // leaves 1. The third call sees 1 < 2, refills to 5 and draws 2. A pool exactly equal
            // to the count is taken whole and refilled at once.
            if (questionIds.size() == rule.getCount()) {
                resultIds.addAll(questionIds);
                questionIdsByGroup.put(group, CollectionsKt.toMutableList(rule.getAvailableNumbers()));
            } else {
                if (questionIds.size() < rule.getCount()) {
                    questionIds = CollectionsKt.toMutableList(rule.getAvailableNumbers());
                }

                for (int i = 1; i <= rule.getCount(); i++) {
                    int questionIndex = random.nextInt(questionIds.size());
                    int questionId = questionIds.get(questionIndex);
                    resultIds.add(questionId);
                    questionIds.remove(questionIndex);
                }

                questionIdsByGroup.put(group, questionIds);
            }
        }

        resultIds.add(takeRequiredId());

        // distinct drops an id picked twice, such as a required id also drawn from a group. In
        // that case the array holds fewer than the sum of counts plus one.
        return CollectionsKt.toIntArray(CollectionsKt.distinct(resultIds));
    }
}
