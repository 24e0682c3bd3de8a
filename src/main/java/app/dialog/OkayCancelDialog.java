/*
 * Shows a one-button message dialog whose icon and shake animation depend on a success flag, and
 * forwards OK and dismissal to a listener. show fills the fields on a new instance and shows it
 * under the class's simple name. Pressing OK calls onConfirmed and then dismiss, which leads to
 * onDismiss and onDismissed, so the listener hears both, confirmation first. The fields are plain
 * instance fields and are not written to saved state.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.jalrilix.android.R;

public class OkayCancelDialog extends StyledDialogFragment {
    private OkayCancelListener listener;
    private String title = "";
    private String message;
    /**
     * False selects the failure styling unless show passes true.
     */
    private boolean success = false;

    AppCompatImageView icon;
    AppCompatTextView messageView;
    AppCompatTextView titleView;
    Button okButton;
    LinearLayout bgView;

    public static void show(String title, String message, boolean success, FragmentManager childFragmentManager,
                            OkayCancelListener listener) {
        OkayCancelDialog dialog = new OkayCancelDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.success = success;
        dialog.listener = listener;

        dialog.show(childFragmentManager, OkayCancelDialog.class.getSimpleName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after OK, so onDismissed also follows onConfirmed.
        listener.onDismissed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_custom_okay_cancel_dialog, container, false);

        // Icon, title and message ids come from the Dexter library's R class, button and
        // background from the app's; the inflated layout must contain all five or the setter calls
        // below throw.
        icon = view.findViewById(com.karumi.dexter.R.id.icon);
        titleView = view.findViewById(com.karumi.dexter.R.id.title);
        messageView = view.findViewById(com.karumi.dexter.R.id.message);
        okButton = view.findViewById(R.id.btnOk);
        bgView = view.findViewById(R.id.ll_main);

        // Failure flips the information icon upside down and uses the action_vibrate_x animation;
        // success keeps the verify icon upright and uses action_vibrate_y.
        if(!success){
            icon.setRotation(180);
            icon.setImageResource(R.drawable.ic_information);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.action_vibrate_x);
            // The animation starts one millisecond after its start time and is attached with
            // setAnimation, so it runs when the background view draws.
            shake.setStartOffset(1);
            bgView.setAnimation(shake);
        }else {
            icon.setRotation(0);
            icon.setImageResource(R.drawable.ic_verify);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.action_vibrate_y);
            shake.setStartOffset(1);
            bgView.setAnimation(shake);
        }
        titleView.setText(title);
        messageView.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before dismiss runs.
                listener.onConfirmed();
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface OkayCancelListener {
        void onDismissed();
        void onConfirmed();
    }

}
