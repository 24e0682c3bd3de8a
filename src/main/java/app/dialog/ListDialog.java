/*
 * Shows a titled list of strings in a dialog fragment and reports the tapped item's index and text
 * to a listener, then dismisses. newInstance sets title, items and listener; onCreateDialog
 * restores title, items and choice mode from saved state, builds the dialog window and then wires
 * the views. The listener is not written to the bundle, so a fragment recreated from state has
 * none and a tap only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrilix.android.R;

public class ListDialog extends DialogFragment {

    private Dialog dialog;
    private TextView titleView;
    private ListView listView;

    private ItemSelectionListener listener;

    private String title;
    private String[] items;
    /**
     * Only 2 selects the single-choice row layout; 1 and any other value use the plain
     * simple_list_item_1 rows.
     */
    private int choiceMode = 1;

    public interface ItemSelectionListener {
        void onItemSelected(int index, String item);
    }

    private void setupViews() {
        // The views come from the dialog's content, so this must run after setContentView, which
        // onCreateDialog does before calling here.
        this.titleView = dialog.findViewById(R.id.dialogTitle);
        this.listView = dialog.findViewById(R.id.dialogList);

        titleView.setText(title);
        listView.setAdapter(
                new ArrayAdapter(getContext(), choiceMode == 2
                        ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                if (listener != null) {
                    // The adapter is built straight from items, so the clicked position indexes
                    // the same array.
                    listener.onItemSelected(index, items[index]);
                }
                dialog.dismiss();
            }
        });
        // The list is set to single-choice mode whatever choiceMode holds; choiceMode only picks
        // the row layout.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public static ListDialog newInstance(String title, String[] items, ItemSelectionListener listener) {
        ListDialog dialog = new ListDialog();
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation, saved values replace whatever newInstance set; choiceMode keeps its
        // current value when the key is absent.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            items = savedInstanceState.getStringArray("items");
            choiceMode = savedInstanceState.getInt("choiceMode", choiceMode);
        }
        dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setupWindow();
        setupViews();

        return dialog;
    }

    private void setupWindow() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves exactly the three fields that onCreateDialog reads back.
        outState.putString("title", title);
        outState.putStringArray("items", items);
        outState.putInt("choiceMode", choiceMode);
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
