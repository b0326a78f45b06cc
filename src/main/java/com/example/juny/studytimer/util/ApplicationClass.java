package com.example.juny.studytimer.util;

import android.app.Application;

import io.realm.Realm;

/**
 * Opens the app's Realm once; the activities and StudyService's receiver all use this instance.
 */
public class ApplicationClass extends Application {
    public Realm realm;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        realm = Realm.getDefaultInstance();
    }
}
