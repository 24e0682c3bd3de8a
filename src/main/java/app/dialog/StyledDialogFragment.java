package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalrilix.android.R;

public class StyledDialogFragment extends DialogFragment
{

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        // This runs after super.onCreate, so every subclass dialog gets AnimatedDialog.
        setStyle(2, R.style.AnimatedDialog);
    }
}
