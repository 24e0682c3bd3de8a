/*
 * Holds one survey prompt with its ordered option texts and the position of the option marked as
 * default.
 */
package com.jalrilix.android.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerChoices implements Serializable{

    private String text;
    private List<String> options;
    private int index;
    private int defaultIndex;

    public AnswerChoices(String text, int index){
        options = new ArrayList<>();
        // A defaultIndex of -1 means no option is the default until addOption marks one.
        defaultIndex = -1;
        this.index = -1;
        this.text = text;
        this.index = index;
    }

    /**
     * Each default overrides the one before it: adding "A" false, "B" true, then "C" true leaves
     * defaultIndex at 2.
     */
    public void addOption(String text, boolean isDefault){
        options.add(text);
        if(isDefault) defaultIndex = options.size() - 1;
    }

    /**
     * Returns the backing list itself, so any change a caller makes also changes this object.
     */
    public List<String> getOptions() {
        return options;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public String getText() {
        return text;
    }
}
