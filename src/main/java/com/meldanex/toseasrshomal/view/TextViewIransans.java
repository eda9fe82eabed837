/*
 * Text view that applies the font at the asset path in string resource mainFont, whether the view
 * is created in code or inflated from XML.
 */
package com.meldanex.toseasrshomal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meldanex.toseasrshomal.R;

public class TextViewIransans extends AppCompatTextView {
    public TextViewIransans(Context context) {
        super(context);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont));
        setTypeface(custom_font);
    }
    /**
     * This repeats the one-argument setup so that XML inflation, which calls this form, also gets
     * the custom font.
     */
    public TextViewIransans(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.mainFont));
        setTypeface(custom_font);
    }
}
