/*
 * Carries one survey answer, made up of a choice, a question, free text, a customer and a survey,
 * all under plain @Expose. Setters cover every field except survey, which stays 0 unless
 * deserialization fills it.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyAnswer extends BaseResponse2 {
    @Expose
    @SerializedName("choice")
    private int choice;
    @Expose
    @SerializedName("question")
    private int question;
    /**
     * answer_text stays null until setAnswerText is called.
     */
    @Expose
    @SerializedName("answer_text")
    private String answerText;
    @Expose
    @SerializedName("customer")
    private int customer;
    @Expose
    @SerializedName("survey")
    private int survey;

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public void setQuestion(int question) {
        this.question = question;
    }
}
