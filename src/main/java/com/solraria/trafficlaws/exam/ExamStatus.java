/*
 * Lists the exam lifecycle states, each stored in Exam.status as its fixed int code from 0 to 3.
 */
package com.solraria.trafficlaws.exam;

public enum ExamStatus {
    New(0),
    Doing(1),
    Paused(2),
    Done(3);

    private final int code;

    ExamStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
