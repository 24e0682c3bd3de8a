/*
 * Shows a rating prompt with OK and Not Now buttons and reports the outcome to a listener: onOk
 * when OK is pressed, otherwise onNotNow from onDismiss. The answered flag tells onDismiss whether
 * OK has already reported. show sets title, message and listener on a new instance and shows it
 * under the class's simple name.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.jalrilix.android.R;

public class RatingDialog extends StyledDialogFragment {
    private RatingListener listener;
    private String title;
    private String message;
    /**
     * Stays false until OK is pressed; onDismiss reads it to choose whether to send onNotNow.
     */
    private boolean answered;

    AppCompatRatingBar ratingBar;
    AppCompatTextView messageView;
    AppCompatTextView titleView;
    Button okButton;
    Button notNowButton;

    public static void show(String title, String message, FragmentManager childFragmentManager,
                            RatingListener listener) {
        RatingDialog dialog = new RatingDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.listener = listener;
        dialog.show(childFragmentManager, RatingDialog.class.getSimpleName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Leaving the prompt any way but OK (Not Now, back, outside) counts as Not Now.
        if (!answered) listener.onNotNow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain views with the ids rating, custom_title, custom_text, btnOk and
        // btnNotNow, or the setter calls below throw.
        View view = inflater.inflate(R.layout.dialog_five_star_review, container, false);

        ratingBar = view.findViewById(R.id.rating);
        titleView = view.findViewById(R.id.custom_title);
        messageView = view.findViewById(R.id.custom_text);
        okButton = view.findViewById(R.id.btnOk);
        notNowButton = view.findViewById(R.id.btnNotNow);

        titleView.setText(title);
        messageView.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The listener is notified before dismiss runs.
                answered = true;
                // answered is already true here, so the onDismiss that dismiss triggers skips
                // onNotNow and OK reports only onOk.
                listener.onOk();
                dismiss();
            }
        });

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // onDismiss notifies the listener.
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface RatingListener {
        void onOk();

        void onNotNow();
    }
}
