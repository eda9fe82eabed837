package app.widget.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

// A form field; LoginActivity validates it itself and reports with setError.
public class FormEditText extends AppCompatEditText {

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
