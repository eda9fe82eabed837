/*
 * Material-style text field that sets both its main and accent typefaces from the font asset named
 * in string resource mainFontMono.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.meldanex.toseasrshomal.R;

public class MaterialTextFieldIransansMono extends com.rengwuxian.materialedittext.MaterialEditText {

    public MaterialTextFieldIransansMono(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFontMono));
        setTypeface(typeface);
        // The same asset is read again into a separate Typeface, which is then passed to the
        // library's accent typeface setter.
        Typeface highlightTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFontMono));
        setAccentTypeface(highlightTypeface);
    }
}
