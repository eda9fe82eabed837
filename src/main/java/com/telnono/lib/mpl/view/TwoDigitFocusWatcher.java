/*
 * Moves focus from one EditText to the next once the first holds two or more characters, checked
 * after each text change. Only afterTextChanged acts on the fields.
 */
package com.telnono.lib.mpl.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class TwoDigitFocusWatcher implements TextWatcher {


    private EditText sourceField;
    private EditText nextField;

    public TwoDigitFocusWatcher(EditText sourceField, EditText nextField) {
        this.sourceField = sourceField;
        this.nextField = nextField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Checked after each change, so editing a field that already has two characters moves
        // focus away again.
        if (sourceField.getText().length() >= 2) {
            nextField.requestFocus();

        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (start >= 2) {
            s.toString();
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
