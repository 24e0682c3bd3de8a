/*
 * Event node that combines a list of property summaries with a single coordinate header. The two
 * are set separately, and either can be null.
 */
package app.event;

import com.jalrilix.android.api.model.PropertyCoordinate;
import com.jalrilix.android.api.model.PropertySummary;

import java.util.List;

public class MixedNode extends Node {
    private List<PropertySummary> entries;
    private PropertyCoordinate header;

    public MixedNode(boolean enabled, int index) {
        super(enabled, index);
    }

    /**
     * Name-based constructor: the enabled flag keeps its default of false.
     */
    public MixedNode(String name, int index) {
        super(name, index);
    }

    public List<PropertySummary> getEntries() {
        return entries;
    }

    public PropertyCoordinate getHeader() {
        return header;
    }

    public void setEntries(List<PropertySummary> entries) {
        this.entries = entries;
    }

    public void setHeader(PropertyCoordinate header) {
        this.header = header;
    }
}
