/*
 * Holds one survey question read from JSON, with its text, id, type and choices, together with the
 * user's current answer. selectedChoiceId and answerText have no @Expose, so a Gson built to
 * exclude unannotated fields neither reads nor writes them. They start at -1 and an empty string
 * until their setters change them.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyQuestion extends BaseResponse2 {
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("questionId")
    private int questionId;
    private int selectedChoiceId = -1;
    private String answerText = "";
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("choices")
    private List<SurveyChoice> choices;

    public String getAnswerText() {
        return answerText;
    }

    public int getSelectedChoiceId() {
        return selectedChoiceId;
    }

    /**
     * Returns the stored list itself, so changes made to it affect this question.
     */
    public List<SurveyChoice> getChoices() {
        return choices;
    }

    public int getType() {
        return type;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getText() {
        return text;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setSelectedChoiceId(int selectedChoiceId) {
        this.selectedChoiceId = selectedChoiceId;
    }
}
