/*
 * Text view that, when inflated from XML, applies the font found at the asset path in string
 * resource mainFontMono.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meldanex.toseasrshomal.R;

public class TextViewIransansMono extends AppCompatTextView {

    public TextViewIransansMono(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The font file is read from assets once per constructed view.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFontMono));
        setTypeface(custom_font);
    }
}
