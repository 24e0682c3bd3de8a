/*
 * Runs when launching the review flow fails. It opens VerifyPropertyIDActivity with CLEAR_TOP,
 * copying all extras from the feedback activity's intent, then dismisses the thank-you dialog.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.tasks.OnFailureListener;

class ReviewFailureListener implements OnFailureListener {
    final ReviewDialogClickListener clickListener;
    final DialogInterface dialog;

    @Override
    public void onFailure(Exception e) {
        Intent intent = new Intent(clickListener.activity, VerifyPropertyIDActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(clickListener.activity.getIntent());
        clickListener.activity.startActivity(intent);
        dialog.dismiss();
    }

    ReviewFailureListener(ReviewDialogClickListener clickListener, DialogInterface dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }
}
