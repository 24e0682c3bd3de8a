package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalrilix.android.R;

public class StyledDialogFragment extends DialogFragment
{

    @Override
    public void s0(Bundle bundle)
    {
        super.s0(bundle);

        // This runs after super.s0, so every subclass dialog gets AnimatedDialog.
        setStyle(2, R.style.AnimatedDialog);
    }
}
