/*
 * Stand-in for in.arjsna.passcodeview.PassCodeView (not served): a passcode entry drawn as a row
 * of digit marks (filled_drawable for each typed digit, empty_drawable for the rest) above a
 * number pad (1-9, 0 and a delete key). A touch on a key, or pressKey(...) from code, types into
 * it; each change is reported to the text-change listener. setPassCode and reset do not report.
 * XML: empty_drawable, filled_drawable (references), digit_length (integer, default 4).
 */
package in.arjsna.passcodeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PassCodeView extends View {

    /** The key that deletes the last digit. */
    public static final String KEY_DELETE = "\u232B";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", KEY_DELETE};

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int digitLength;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private String passCode = "";
    private TextChangeListener listener;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PassCodeView);
        emptyDrawable = a.getDrawable(R.styleable.PassCodeView_empty_drawable);
        filledDrawable = a.getDrawable(R.styleable.PassCodeView_filled_drawable);
        digitLength = a.getInt(R.styleable.PassCodeView_digit_length, 4);
        a.recycle();
        keyPaint.setTextAlign(Paint.Align.CENTER);
        keyPaint.setTextSize(48);
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setFilledDrawable(int resId) {
        filledDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setKeyTextColor(int color) {
        keyPaint.setColor(color);
        invalidate();
    }

    public void setKeyTextSize(int size) {
        keyPaint.setTextSize(size);
        invalidate();
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
        invalidate();
    }

    /** Clears the typed digits. */
    public void reset() {
        setPassCode("");
    }

    /**
     * Types one key as a touch on the pad does: a digit is added while fewer than digit_length
     * are typed, KEY_DELETE removes the last one. Ignored while the view is disabled.
     */
    public void pressKey(String key) {
        if (!isEnabled()) {
            return;
        }
        if (KEY_DELETE.equals(key)) {
            if (passCode.isEmpty()) {
                return;
            }
            passCode = passCode.substring(0, passCode.length() - 1);
        } else if (key.length() == 1 && Character.isDigit(key.charAt(0)) && passCode.length() < digitLength) {
            passCode += key;
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onTextChanged(passCode);
        }
    }

    private float rowHeight() {
        return getHeight() / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() >= rowHeight()) {
            int row = Math.min(3, (int) (event.getY() / rowHeight()) - 1);
            int column = Math.min(2, (int) (event.getX() * 3 / getWidth()));
            pressKey(KEYS[row * 3 + column]);
        }
        return isEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        int size = (int) (row / 2);
        float step = getWidth() / (float) digitLength;
        for (int i = 0; i < digitLength; i++) {
            Drawable d = i < passCode.length() ? filledDrawable : emptyDrawable;
            if (d != null) {
                int left = (int) (step * i + (step - size) / 2);
                int top = (int) ((row - size) / 2);
                d.setBounds(left, top, left + size, top + size);
                d.draw(canvas);
            }
        }
        float column = getWidth() / 3f;
        for (int i = 0; i < KEYS.length; i++) {
            float y = row * (i / 3 + 1) + row / 2 - (keyPaint.descent() + keyPaint.ascent()) / 2;
            canvas.drawText(KEYS[i], column * (i % 3) + column / 2, y, keyPaint);
        }
    }
}
