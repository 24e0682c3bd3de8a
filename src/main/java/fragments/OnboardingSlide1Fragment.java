/*
 * First onboarding slide, which plays its intro animation only while the static
 * GettingStartedActivity.introAnimationPlayed flag is false. The background and logo get view
 * animations, and the door image gets an animator loaded from resources. When the logo animation
 * ends, the flag is set and a coaching dialog is shown. Because the flag is static, later
 * creations of this slide in the same process show it without animation.
 */
package fragments;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.dialogs.CoachingScreenDialog;

import com.jalrilix.android.R;
import com.jalrilix.android.activity.GettingStartedActivity;

public class OnboardingSlide1Fragment extends Fragment {

    /**
     * Assigned only when the intro plays.
     */
    RelativeLayout rootLayout;


    public OnboardingSlide1Fragment() {
        // Required empty public constructor
    }

    public static OnboardingSlide1Fragment newInstance() {
        OnboardingSlide1Fragment fragment = new OnboardingSlide1Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide1, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!GettingStartedActivity.introAnimationPlayed){
            rootLayout = view.findViewById(R.id.rootLayout);

            LinearLayout logoLinearLayout = view.findViewById(R.id.linearLogoBox);
            Animation animLogo = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_logo);
            Animation animBackground = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
            ImageView imgBackground = view.findViewById(R.id.imgBackground);
            imgBackground.setAnimation(animBackground);
            final ImageView doorImgView = view.findViewById(R.id.imgDoor);
            // The pivot sits at the view's left edge, so any scaling or rotation from the door
            // animator is anchored there.
            doorImgView.setPivotX(0);
            ObjectAnimator doorAnimator = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.door_open);
            doorAnimator.setTarget(doorImgView);
            // setDuration replaces whatever duration the animator resource defines with 3000 ms.
            doorAnimator.setDuration(3000).start();
            logoLinearLayout.setAnimation(animLogo);

            animLogo.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set only at the end, so a slide recreated before the logo animation finishes
                    // plays the intro again.
                    GettingStartedActivity.introAnimationPlayed = true;
                    // Needs the fragment still attached, since getActivity supplies the dialog's
                    // context.
                    final ProgressDialog progressDialog = new CoachingScreenDialog(getActivity());
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }
}
