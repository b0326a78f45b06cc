/*
 * Realm-persisted target date held as a long, with a flag that says whether it has been set; the
 * flag starts false.
 */
package com.example.juny.studytimer.model;

import io.realm.RealmObject;

public class Dday extends RealmObject {
    private boolean isSetting;
    private long date;

    public Dday() {
        this.isSetting = false;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }
}
