/*
 * Third onboarding slide, a static page that just inflates its layout and holds no state or
 * listeners.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalrilix.android.R;

public class OnboardingSlide3Fragment extends Fragment {

    /**
     * Kept public and argument-free so the framework can re-instantiate the fragment on its own.
     */
    public OnboardingSlide3Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_slide3, container, false);

        return view;
    }
}
