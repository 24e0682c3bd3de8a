/*
 * Handles the OK button of the feedback thank-you dialog. It asks the review API for review info
 * and, once that request succeeds, launches the review flow over the feedback activity. The
 * outcome of the launched flow goes to ReviewSuccessListener and ReviewFailureListener.
 */
package com.jalrilix.android.activity;

import android.content.DialogInterface;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.tasks.Task;

class ReviewDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Left package-visible so both review listeners can reach the activity through this object.
     */
    final FeedbackActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        // User clicked OK button
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                ReviewManager manager = ReviewManagerFactory.create(activity.getApplicationContext());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> this.launchReviewFlow(manager, dialog, task));
                break;
        }
    }

    ReviewDialogClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    private void launchReviewFlow(ReviewManager manager, DialogInterface dialog, Task<ReviewInfo> task) {
        // If the review-info request fails, no flow is launched and neither listener is attached.
        if  (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new ReviewSuccessListener(this, dialog));
            flow.addOnFailureListener(new ReviewFailureListener(this, dialog));

        }
    }
}
