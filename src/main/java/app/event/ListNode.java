/*
 * Event node holding a list of device info requests. setList keeps the caller's list itself, so
 * later changes to that list show through getList.
 */
package app.event;

import com.jalrilix.android.api.model.DeviceInfoRequest;

import java.util.List;

public class ListNode extends Node {
    private List<DeviceInfoRequest> list;

    public ListNode(boolean enabled, int index) {
        super(enabled, index);
    }

    public List<DeviceInfoRequest> getList() {
        return list;
    }

    public void setList(List<DeviceInfoRequest> list) {
        this.list = list;
    }
}
