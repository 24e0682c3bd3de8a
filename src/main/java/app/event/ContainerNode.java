/*
 * Event node whose public container field is created eagerly, so it is non-null right after
 * construction.
 */
package app.event;

import com.jalrilix.android.api.model.RentalApplication;

public class ContainerNode extends Node {
    public RentalApplication container;

    public ContainerNode(boolean enabled, int index) {
        super(enabled, index);

        container = new RentalApplication();
    }
}
