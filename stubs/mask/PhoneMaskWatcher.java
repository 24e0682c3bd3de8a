// Small replacement for the phone input-mask library's watcher (not served): keeps the field's
// text in the formatter's pattern as the user types.
package mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneMaskWatcher implements TextWatcher {
    private final PhoneMaskFormatter formatter;
    private final EditText field;
    private boolean formatting;

    public PhoneMaskWatcher(PhoneMaskFormatter formatter, EditText field) {
        this.formatter = formatter;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String formatted = formatter.format(s).getFormattedText();
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            field.setSelection(s.length());
            formatting = false;
        }
    }
}
