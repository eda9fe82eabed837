/*
 * Editable text field that, when inflated from XML, swaps in a font loaded from the assets path
 * stored in string resource mainFontMono.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meldanex.toseasrshomal.R;

public class EditTextIransansMono extends EditText {

    public EditTextIransansMono(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFontMono));
        setTypeface(custom_font);
    }
}
