/*
 * Replaces the standard progress dialog body with a full-screen layout on a transparent window.
 * The door image swings open and shut in an endless loop above the message text. setMessage keeps
 * its own copy of the message because onCreate fills the custom TextView from that copy.
 */
package app.dialogs;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilix.android.R;

public class DoorProgressDialog extends ProgressDialog {

    Context context;
    ImageView doorImage;
    CharSequence message;
    TextView messageView;

    public DoorProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * onCreate reads the stored copy only once, so a message set after creation does not reach
     * messageView here.
     */
    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires window features to be requested before setContentView adds
        // content, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.custom_progress);
        doorImage = this.findViewById(R.id.imgDoor);

        messageView = this.findViewById(R.id.txtMsg);
        messageView.setText(message);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Scaling by 1.2 about a pivot at x = 0 keeps the image's left edge fixed and widens it to
        // the right, like a door on its hinge.
        doorImage.setScaleX(1.2f);
        doorImage.setPivotX(0);

        // The cast expects the door_open resource to define an ObjectAnimator.
        ObjectAnimator fadeInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.door_open);

        // INFINITE repeats with REVERSE play the animation forward and then backward forever. With
        // the 800 ms duration set below, which replaces the resource's own duration, one
        // open-and-close cycle takes 1600 ms.
        fadeInAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        fadeInAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        fadeInAnimator.setTarget(doorImage);
        fadeInAnimator.setDuration(800).start();
    }

}
