/*
 * Builds the rows of a question-category list from a string array and counts each category's
 * questions in Realm for the chosen licence. The Companion's load opens one default Realm for the
 * whole loop and runs one count query per row. It returns an array in which each row sits at the
 * index equal to its id.
 */
package com.solraria.trafficlaws.ui.questions;

import android.content.Context;

import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.model.LicenseType;
import com.solraria.trafficlaws.exam.Question;

import io.realm.Realm;

/**
 * A row of the review-by-type list. Id 0 stands for all questions, 8 for the required ones and any
 * other id for that question type, as QuestionListActivity reads it.
 */
public final class QuestionType {
    public static final Companion Companion = new Companion();
    private final int id;
    private final String name;
    private final String description;

    public QuestionType(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    public static final class Companion {
        private Companion() {
        }

        /**
         * One row per name of question_type_name_array, its index being the id. The description
         * counts the row's questions for the license, e.g. "25 câu".
         */
        public final QuestionType[] load(Context context, LicenseType licenseType) {
            String[] names = context.getResources().getStringArray(R.array.question_type_name_array);
            // Same length as the names, so every slot is filled; an empty names array gives an
            // empty result, though Realm is still opened.
            QuestionType[] questionTypes = new QuestionType[names.length];
            // The try-with-resources closes the Realm only after every count is taken, and only
            // plain ints leave the block.
            try (Realm realm = Realm.getDefaultInstance()) {
                for (int id = 0; id < names.length; id++) {
                    int count;
                    if (id == 0) {
                        // Row 0 has its own query rather than a sum of the other rows.
                        count = Question.Companion.findWithPositiveNumber(realm, licenseType).size();
                    } else if (id == 8) {
                        count = Question.Companion.findRightRequired(realm, licenseType).size();
                    } else {
                        count = Question.Companion.findByTypeAndLicense(realm, id, licenseType).size();
                    }
                    // The id is the array index, so names[id] and questionTypes[id] always
                    // describe the same row.
                    questionTypes[id] = new QuestionType(id, names[id], count + " câu");
                }
            }
            return questionTypes;
        }
    }
}
