/*
 * Keeps one shared list of SurveyQuestion objects. Both constructors are non-public, and
 * getInstance hands out the single instance held in InstanceHolder, so callers share whatever list
 * setQuestions last stored.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SurveyList implements Parcelable {
    private ArrayList<SurveyQuestion> questions;

    private SurveyList() {
    }

    public ArrayList<SurveyQuestion> getQuestions() {
        return questions;
    }

    /**
     * Stores the given list itself, so later changes the caller makes show through getQuestions.
     */
    public void setQuestions(ArrayList<SurveyQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected SurveyList(Parcel in) {
    }

    public static final Creator<SurveyList> CREATOR = new Creator<SurveyList>() {
        @Override
        public SurveyList createFromParcel(Parcel in) {
            return new SurveyList(in);
        }

        @Override
        public SurveyList[] newArray(int size) {
            return new SurveyList[size];
        }
    };

    public static SurveyList getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Holds the lazily created shared instance.
    private static final class InstanceHolder {
        /**
         * The JVM initializes this class on the first getInstance call and runs that
         * initialization only once under a lock, so every thread sees the same instance.
         */
        public static final SurveyList INSTANCE = new SurveyList();
    }
}
