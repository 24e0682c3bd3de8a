/*
 * Event node storing a visit-id response through setRecord. The package-private field has no
 * getter in this class.
 */
package app.event;

import com.jalrilix.android.api.model.VisitIdResponse;

public class RecordNode extends Node {
    VisitIdResponse record;

    public RecordNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public void setRecord(VisitIdResponse record) {
        this.record = record;
    }
}
