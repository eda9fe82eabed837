/*
 * Once the watched field holds two or more characters, moves focus to the given button and hides
 * the soft keyboard for that field's window. afterTextChanged does all of the work, and the
 * activity is used only to fetch the input method service.
 */
package com.telnono.lib.mpl.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public final class HideKeyboardWatcher
        implements TextWatcher {

    private EditText sourceField;
    private Activity activity;
    private Button submitButton;

    public HideKeyboardWatcher(EditText sourceField, Button submitButton, Activity activity) {
        this.sourceField = sourceField;
        this.submitButton = submitButton;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs after every change that leaves two or more characters, so the keyboard is hidden
        // again if it is reopened and the field is edited.
        if (this.sourceField.getText().length() >= 2) {
            this.submitButton.requestFocus();
            // The activity supplies the service, so it must be attached.
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The field's window token picks the window whose input is closed; a flags value of 0
            // adds no extra hide conditions.
            inputMethodManager.hideSoftInputFromWindow(this.sourceField.getWindowToken(), 0);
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
