/*
 * Event node whose public answer list starts empty and mutable, so callers can add to it directly.
 */
package app.event;

import com.jalrilix.android.api.model.SurveyAnswer;

import java.util.ArrayList;

public class ListHolderNode extends Node {
    public ArrayList<SurveyAnswer> holder;

    public ListHolderNode(boolean enabled, int index) {
        super(enabled, index);
        holder = new ArrayList<>();
    }
}
