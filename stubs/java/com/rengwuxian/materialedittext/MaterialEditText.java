/*
 * Stand-in for com.rengwuxian.materialedittext.MaterialEditText (a material text field library,
 * not served): an edit text whose hint floats above the typed text as a label, drawn in the
 * accent typeface.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(getTextSize() * 0.75f);
        labelPaint.setColor(getCurrentHintTextColor());
        setPadding(getPaddingLeft(), getPaddingTop() + (int) labelPaint.getTextSize(), getPaddingRight(),
                getPaddingBottom());
    }

    public void setAccentTypeface(Typeface typeface) {
        labelPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHint() != null && length() > 0) {
            canvas.drawText(getHint().toString(), getScrollX() + getPaddingLeft(), getScrollY() + labelPaint.getTextSize(),
                    labelPaint);
        }
    }
}
