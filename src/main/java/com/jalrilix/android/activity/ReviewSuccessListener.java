/*
 * Runs when the launched review flow completes. For a successful task it opens
 * VerifyPropertyIDActivity with CLEAR_TOP and the feedback intent's extras, then dismisses the
 * thank-you dialog.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;

import com.google.android.gms.tasks.Task;

class ReviewSuccessListener implements OnCompleteListener<Void> {
    final ReviewDialogClickListener clickListener;
    final DialogInterface dialog;

    @Override
    public void onComplete(Task<Void> task) {
        // An unsuccessful task returns here without navigating; ReviewFailureListener, attached to
        // the same task, handles that case.
        if (!task.isSuccessful()) {
            return;
        }
        task.getResult();
        Intent intent = new Intent(clickListener.activity, VerifyPropertyIDActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(clickListener.activity.getIntent());
        clickListener.activity.startActivity(intent);
        dialog.dismiss();
    }

    ReviewSuccessListener(ReviewDialogClickListener clickListener, DialogInterface dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }
}
