/*
 * Shows a two-step, full-screen coaching overlay on a transparent window. The first tap on the
 * next button swaps in the second message and a new message box background, and the second tap
 * dismisses the dialog. The back key is ignored.
 */
package app.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrilix.android.R;

public class CoachingScreenDialog extends ProgressDialog {

    Context context;
    TextView nextButton;
    ImageView doorImage;
    TextView messageView;
    /**
     * Counts taps: 0 before the first tap and 1 after it, and any tap while it is 1 or more
     * dismisses the dialog.
     */
    int step = 0;

    public CoachingScreenDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Left empty so the back key cannot close the coaching screen between its two steps.
     */
    @Override
    public void onBackPressed() {
        // ignore the back press
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.custom_coaching_screen1);
        doorImage = this.findViewById(R.id.imgDoor);
        messageView = this.findViewById(R.id.txtMsg);
        nextButton = this.findViewById(R.id.btnNext);

        // The transparent window background lets only the layout's own shapes show over the screen
        // beneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Traced: with step at 0, the first tap shows the second message, raises step to 1
                // and changes the box background; the next tap reaches dismiss().
                if (step == 0) {
                    messageView.setText(R.string.coaching_msg2);
                    step ++;
                    findViewById(R.id.msgBox).setBackgroundResource(R.drawable.commentsbackl);
                } else {
                    dismiss();
                }
            }
        });
    }

}
