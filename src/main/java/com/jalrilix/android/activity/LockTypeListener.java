/*
 * Handles a pick in the lock type list dialog by writing the row's property ID and the picked
 * index into the activity's fields, then calling its checkPropertyId().
 */
package com.jalrilix.android.activity;

import com.jalrilix.android.api.model.DeviceInfoRequest;

import app.dialog.ListDialog;

class LockTypeListener implements ListDialog.ItemSelectionListener {

  final DeviceInfoRequest property;

  final SelectPropertyActivity activity;

  LockTypeListener(SelectPropertyActivity activity, DeviceInfoRequest property) {
    this.activity = activity;
    this.property = property;
  }

  @Override
  public void onItemSelected(int pos, String item) {

    activity.propertyId = property.getPropertyId();
    activity.lockType = pos;
    activity.checkPropertyId();
  }
}
