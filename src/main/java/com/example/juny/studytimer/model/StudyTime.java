/*
 * Realm-persisted study record for one calendar day. The date is kept as strings, which
 * StudyService fills from the "yyyy", "MM" and "dd" patterns. The study time is a count of
 * seconds: the service adds 1 on each one-second tick and multiplies by 1000 to get milliseconds.
 * A new record starts with empty date strings, zero time and both flags false.
 */
package com.example.juny.studytimer.model;

import io.realm.RealmObject;

public class StudyTime extends RealmObject {
    private String year;
    private String month;
    private String day;
    private int studyTime;
    private boolean isStart;
    private boolean isSuccess;

    public StudyTime() {
        this.year = "";
        this.month = "";
        this.day = "";
        this.studyTime = 0;
        this.isStart = false;
        this.isSuccess = false;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(int studyTime) {
        this.studyTime = studyTime;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
