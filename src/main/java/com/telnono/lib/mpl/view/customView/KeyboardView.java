/*
 * Builds a numeric entry panel from one inflated layout: four text fields (password, cvv2, month,
 * year) and an on-screen keypad of ten digit keys plus clear and backspace. Focus and click
 * listeners on each field record the active field in focusedField, highlight that field, dim the
 * other three and, unless auto-scroll is off, post a scroll of the view held in
 * ScrollHolder.scrollView. Every keypad key calls onClick, which edits only the active field: a
 * digit is appended, clear empties the field and backspace drops its last character. After a
 * digit, a long enough password, cvv2 or month entry moves focus to the next field, giving the
 * order password, cvv2, month, year. Public methods show or hide the card fields, hide the keypad,
 * turn off scrolling and set field text.
 */
package com.telnono.lib.mpl.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telnono.lib.R;
import com.telnono.lib.mpl.view.ScrollHolder;

import java.util.ArrayList;

/**
 * The view itself is the single click listener for all twelve keypad keys; initViews registers it,
 * and onClick tells the keys apart by view id.
 */
public class KeyboardView extends FrameLayout implements View.OnClickListener{
    /** list contains first 10 characters in T9 keyboard: 0 to 9. */
    private ArrayList<Integer> digits = new ArrayList<>();
    /**
     * Active field code set by the field listeners: 1 password, 2 cvv2, 3 year, 4 month. It starts
     * at 0, which no case in onClick handles, so key presses do nothing until a field is focused
     * or clicked.
     */
    private int focusedField = 0;
    /**
     * Read on every focus or click event; once disableAutoScroll sets it false, no further scrolls
     * are posted.
     */
    private boolean autoScroll = true;

    /**
     * The four fields are public, so callers can read their text or change them directly, outside
     * the focusedField bookkeeping.
     */
    public EditText passwordField;
    public EditText cvv2Field;
    public EditText yearField;
    public EditText monthField;
    /**
     * Keypad container; hideKeyboardEnableFields is the only method here that changes its
     * visibility.
     */
    private TableLayout keyboardTable;
    /**
     * Shown and hidden together with the three card fields.
     */
    private TextView  separator;
    public RelativeLayout harimButton;
    public TextView hbtLabel;
    /**
     * Used when the view is inflated from XML; the layout must be inflated before initViews,
     * because every lookup there searches the children that inflation adds.
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the children of R.layout.keyboard to this FrameLayout.
        inflate(getContext(), R.layout.keyboard, this);
        initViews();
    }

    /**
     * Binds the child views, the field listeners and the keypad keys.
     */
    private void initViews() {
        // Fills digits in order, so digits.get(i) is i; the same list supplies both each key's
        // label and the text it appends, e.g. key 7 shows and types "7".
        this.digits.add(0);
        this.digits.add(1);
        this.digits.add(2);
        this.digits.add(3);
        this.digits.add(4);
        this.digits.add(5);
        this.digits.add(6);
        this.digits.add(7);
        this.digits.add(8);
        this.digits.add(9);

        // Every id below must exist in R.layout.keyboard: a missing one leaves its field null, and
        // the listener and visibility calls on it would throw NullPointerException.
        passwordField       = super.findViewById(R.id.password_field);
        keyboardTable    = super.findViewById(R.id.keyboard);
        cvv2Field       = super.findViewById(R.id.cvv2_field);
        yearField       = super.findViewById(R.id.year_field);
        monthField      = super.findViewById(R.id.month_field);
        separator      = super.findViewById(R.id.seprator);
        harimButton          = super.findViewById(R.id.harimBtn);
        hbtLabel= super.findViewById(R.id.hbt);
        // Long-press is turned off on the three card fields only, so it cannot open the text
        // selection and paste actions there; the password field keeps the default behaviour.
        cvv2Field.setLongClickable(false);
        yearField.setLongClickable(false);
        monthField.setLongClickable(false);

        // Each field gets a pair of local listener classes, one for focus changes and one for
        // clicks, that do the same work; each also implements Runnable so it can post itself as
        // the scroll task. They hold the KeyboardView to reach its fields and to set its private
        // focusedField.
        final class PasswordFocusListener implements View.OnFocusChangeListener, Runnable {
            private KeyboardView keyboard;

            PasswordFocusListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Dims the other three fields' text and hint to one shared colour, then highlights
                // this field with another colour, so only one field looks active.
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.passwordField.setTextColor(Color.parseColor("#039BE5"));
                // Routes later keypad presses to the password field.
                keyboard.focusedField = 1;
                // Checked on each event, so disableAutoScroll takes effect from the next focus or
                // click onward.
                if (keyboard.autoScroll) {
                    // Queues run on the view's message queue instead of scrolling inside the focus
                    // callback, so the scroll happens after the current event has been handled.
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                // getBottom is the container's bottom edge in its parent's coordinates, used here
                // as the vertical scroll offset to aim at the end of the content.
                view.scrollTo(0, view.getBottom());
            }
        }
        this.passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));

        // A tap on a field that already has focus fires a click but no focus change, so this
        // repeats the same highlight, focusedField update and scroll.
        final class PasswordClickListener implements View.OnClickListener, Runnable {
            private KeyboardView keyboard;

            PasswordClickListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onClick(View view) {
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.passwordField.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 1;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        // Registered alongside the focus listener so both first focus and later taps activate the
        // password field.
        this.passwordField.setOnClickListener(new PasswordClickListener(this));

        // Same pattern as the password pair, for cvv2 with focusedField 2.
        final class CvvFocusListener implements View.OnFocusChangeListener, Runnable {
            private KeyboardView keyboard;

            CvvFocusListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 2;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        // The cvv2Field.requestFocus call in the password case of onClick reaches this listener,
        // which is how the active field follows the auto-advance.
        this.cvv2Field.setOnFocusChangeListener(new CvvFocusListener(this));

        final class CvvClickListener implements View.OnClickListener, Runnable {
            private KeyboardView keyboard;

            CvvClickListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onClick(View view) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 2;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        this.cvv2Field.setOnClickListener(new CvvClickListener(this));

        // Year pair, focusedField 3; year is the last stop of the auto-advance order.
        final class YearFocusListener implements View.OnFocusChangeListener, Runnable {
            private KeyboardView keyboard;

            YearFocusListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.yearField.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 3;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        // Also entered from a full month field through requestFocus in onClick.
        this.yearField.setOnFocusChangeListener(new YearFocusListener(this));

        final class YearClickListener implements View.OnClickListener, Runnable {
            private KeyboardView keyboard;

            YearClickListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onClick(View view) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.yearField.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 3;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        this.yearField.setOnClickListener(new YearClickListener(this));

        // Month pair, focusedField 4; month follows cvv2 and precedes year in the auto-advance
        // order.
        final class MonthFocusListener implements View.OnFocusChangeListener, Runnable {
            private KeyboardView keyboard;

            MonthFocusListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.monthField.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 4;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        // Also entered from a full cvv2 field through requestFocus in onClick.
        this.monthField.setOnFocusChangeListener(new MonthFocusListener(this));

        final class MonthClickListener implements View.OnClickListener, Runnable {
            private KeyboardView keyboard;

            MonthClickListener(KeyboardView view) {
                keyboard = view;
            }

            @Override
            public final void onClick(View view) {
                keyboard.passwordField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setHintTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setHintTextColor(Color.parseColor("#616161"));
                keyboard.passwordField.setTextColor(Color.parseColor("#616161"));
                keyboard.cvv2Field.setTextColor(Color.parseColor("#616161"));
                keyboard.yearField.setTextColor(Color.parseColor("#616161"));
                keyboard.monthField.setHintTextColor(Color.parseColor("#039BE5"));
                keyboard.monthField.setTextColor(Color.parseColor("#039BE5"));
                keyboard.focusedField = 4;
                if (keyboard.autoScroll) {
                    ScrollHolder.scrollView.post(this);
                }
            }

            // scroll the container down so the keypad is visible
            @Override
            public final void run() {
                View view = ScrollHolder.scrollView;
                view.scrollTo(0, view.getBottom());
            }
        }
        this.monthField.setOnClickListener(new MonthClickListener(this));

        // Wires each digit key to onClick and labels it from digits, so a key's label always
        // equals the text it appends.
        super.findViewById(R.id.t9_key_0).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_0)).setText(digits.get(0).toString());

        super.findViewById(R.id.t9_key_1).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_1)).setText(digits.get(1).toString());

        super.findViewById(R.id.t9_key_2).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_2)).setText(digits.get(2).toString());

        super.findViewById(R.id.t9_key_3).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_3)).setText(digits.get(3).toString());

        super.findViewById(R.id.t9_key_4).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_4)).setText(digits.get(4).toString());

        super.findViewById(R.id.t9_key_5).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_5)).setText(digits.get(5).toString());

        super.findViewById(R.id.t9_key_6).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_6)).setText(digits.get(6).toString());

        super.findViewById(R.id.t9_key_7).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_7)).setText(digits.get(7).toString());

        super.findViewById(R.id.t9_key_8).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_8)).setText(digits.get(8).toString());

        super.findViewById(R.id.t9_key_9).setOnClickListener(this);
        ((TextView) super.findViewById(R.id.t9_key_9)).setText(digits.get(9).toString());

        // Clear and backspace get the listener but no text from code, so they keep whatever the
        // layout gives them.
        super.findViewById(R.id.t9_key_clear).setOnClickListener(this);

        super.findViewById(R.id.t9_key_backspace).setOnClickListener(this);


    }

    /**
     * No method sets autoScroll back to true, so this lasts for the life of the view; a scroll
     * that was already posted still runs.
     */
    public void disableAutoScroll() {
        this.autoScroll = false;
    }

    /**
     * Makes cvv2, year, month and the separator visible again.
     */
    public final void showCardFields() {
        cvv2Field.setVisibility(View.VISIBLE);
        yearField.setVisibility(View.VISIBLE);
        monthField.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the card fields and separator from layout entirely; their text is kept, and
     * setCVV2Text and the other setters still work on them.
     */
    public final void hideCardFields() {
        cvv2Field.setVisibility(View.GONE);
        yearField.setVisibility(View.GONE);
        monthField.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }

    /**
     * Hides the keypad table with GONE and sets all four fields enabled; no method here makes the
     * keypad visible again.
     */
    public final void hideKeyboardEnableFields() {
        this.keyboardTable.setVisibility(GONE);
        this.passwordField.setEnabled(true);
        this.cvv2Field.setEnabled(true);
        this.yearField.setEnabled(true);
        this.monthField.setEnabled(true);
    }

    /**
     * Every keypad key lands here: the outer switch picks the target field from focusedField, and
     * the inner checks pick the action from the pressed key's id. The four cases repeat the same
     * steps and differ only in the field and in the auto-advance limit.
     */
    @Override
    public void onClick(View view) {
        // focusedField 0 matches no case, so presses made before any field was activated change
        // nothing.
        switch(this.focusedField) {
            case 1:
                //password editText focused
                if (view.getId() == R.id.t9_key_0) {
                    // Key 0 appends digits.get(0), that is "0", at the end of the text regardless
                    // of the cursor position.
                    this.passwordField.append(this.digits.get(0).toString());
                } else if (view.getId() == R.id.t9_key_1) {
                    this.passwordField.append(this.digits.get(1).toString());
                } else if (view.getId() == R.id.t9_key_2) {
                    this.passwordField.append(this.digits.get(2).toString());
                } else if (view.getId() == R.id.t9_key_3) {
                    this.passwordField.append(this.digits.get(3).toString());
                } else if (view.getId() == R.id.t9_key_4) {
                    this.passwordField.append(this.digits.get(4).toString());
                } else if (view.getId() == R.id.t9_key_5) {
                    this.passwordField.append(this.digits.get(5).toString());
                } else if (view.getId() == R.id.t9_key_6) {
                    this.passwordField.append(this.digits.get(6).toString());
                } else if (view.getId() == R.id.t9_key_7) {
                    this.passwordField.append(this.digits.get(7).toString());
                } else if (view.getId() == R.id.t9_key_8) {
                    this.passwordField.append(this.digits.get(8).toString());
                } else if (view.getId() == R.id.t9_key_9) {
                    this.passwordField.append(this.digits.get(9).toString());
                }

                // clear and backspace keys
                if (view.getId() == R.id.t9_key_clear) {
                    //  t9-key clear pressed
                    this.passwordField.setText(null);
                } else if (view.getId() == R.id.t9_key_backspace) {
                    //  t9-key back space pressed
                    Editable bsString = this.passwordField.getText();
                    // Backspace always removes the last character, not the one before the cursor.
                    int len = bsString.length();
                    // The guard keeps delete(-1, 0) from being called on an empty field, which
                    // would throw IndexOutOfBoundsException.
                    if (len > 0) {
                        bsString.delete(len - 1, len);
                    }

                }

                // Auto-advance runs only after a digit key, so deleting from or clearing a long
                // field never moves focus.
                if (view.getId() != R.id.t9_key_backspace && view.getId() != R.id.t9_key_clear) {
                    // Limit 12: the thirteenth digit makes the length 13 and focus moves to cvv2,
                    // whose focus listener sets focusedField to 2 so the next digit goes there.
                    // The thirteenth digit itself stays in the password field.
                    if(this.passwordField.getText().length() > 12) {
                        cvv2Field.requestFocus();
                    }
                }

                break;
            case 2:
                // cvv2 editText focused
                if (view.getId() == R.id.t9_key_0) {
                    // Same digit handling as the password case, writing into cvv2.
                    this.cvv2Field.append(this.digits.get(0).toString());
                } else if (view.getId() == R.id.t9_key_1) {
                    this.cvv2Field.append(this.digits.get(1).toString());
                } else if (view.getId() == R.id.t9_key_2) {
                    this.cvv2Field.append(this.digits.get(2).toString());
                } else if (view.getId() == R.id.t9_key_3) {
                    this.cvv2Field.append(this.digits.get(3).toString());
                } else if (view.getId() == R.id.t9_key_4) {
                    this.cvv2Field.append(this.digits.get(4).toString());
                } else if (view.getId() == R.id.t9_key_5) {
                    this.cvv2Field.append(this.digits.get(5).toString());
                } else if (view.getId() == R.id.t9_key_6) {
                    this.cvv2Field.append(this.digits.get(6).toString());
                } else if (view.getId() == R.id.t9_key_7) {
                    this.cvv2Field.append(this.digits.get(7).toString());
                } else if (view.getId() == R.id.t9_key_8) {
                    this.cvv2Field.append(this.digits.get(8).toString());
                } else if (view.getId() == R.id.t9_key_9) {
                    this.cvv2Field.append(this.digits.get(9).toString());
                }

                // clear and backspace keys
                if (view.getId() == R.id.t9_key_clear) {
                    //  t9-key clear pressed
                    this.cvv2Field.setText(null);
                } else if (view.getId() == R.id.t9_key_backspace) {
                    //  t9-key back space pressed
                    Editable bsString = this.cvv2Field.getText();
                    // Same empty-field guard as in the password case.
                    int len = bsString.length();
                    if (len > 0) {
                        bsString.delete(len - 1, len);
                    }
                }

                if (view.getId() != R.id.t9_key_backspace && view.getId() != R.id.t9_key_clear) {
                    // Limit 3: after the fourth digit the length is 4 > 3 and focus moves to
                    // month, not to year.
                    if(this.cvv2Field.getText().length() > 3) {
                        monthField.requestFocus();
                    }
                }

                break;
            // Year has no length check, so focus stays here however many digits are typed.
            case 3:
                // year editText focused
                if (view.getId() == R.id.t9_key_0) {
                    this.yearField.append(this.digits.get(0).toString());
                } else if (view.getId() == R.id.t9_key_1) {
                    this.yearField.append(this.digits.get(1).toString());
                } else if (view.getId() == R.id.t9_key_2) {
                    this.yearField.append(this.digits.get(2).toString());
                } else if (view.getId() == R.id.t9_key_3) {
                    this.yearField.append(this.digits.get(3).toString());
                } else if (view.getId() == R.id.t9_key_4) {
                    this.yearField.append(this.digits.get(4).toString());
                } else if (view.getId() == R.id.t9_key_5) {
                    this.yearField.append(this.digits.get(5).toString());
                } else if (view.getId() == R.id.t9_key_6) {
                    this.yearField.append(this.digits.get(6).toString());
                } else if (view.getId() == R.id.t9_key_7) {
                    this.yearField.append(this.digits.get(7).toString());
                } else if (view.getId() == R.id.t9_key_8) {
                    this.yearField.append(this.digits.get(8).toString());
                } else if (view.getId() == R.id.t9_key_9) {
                    this.yearField.append(this.digits.get(9).toString());
                }

                // clear and backspace keys
                if (view.getId() == R.id.t9_key_clear) {
                    //  t9-key clear pressed
                    this.yearField.setText(null);
                } else if (view.getId() == R.id.t9_key_backspace) {
                    //  t9-key back space pressed
                    Editable bsString = this.yearField.getText();
                    // Same empty-field guard as in the password case.
                    int len = bsString.length();
                    if (len > 0) {
                        bsString.delete(len - 1, len);
                    }
                }

                break;
            case 4:
                // month editText focused
                if (view.getId() == R.id.t9_key_0) {
                    this.monthField.append(this.digits.get(0).toString());
                } else if (view.getId() == R.id.t9_key_1) {
                    this.monthField.append(this.digits.get(1).toString());
                } else if (view.getId() == R.id.t9_key_2) {
                    this.monthField.append(this.digits.get(2).toString());
                } else if (view.getId() == R.id.t9_key_3) {
                    this.monthField.append(this.digits.get(3).toString());
                } else if (view.getId() == R.id.t9_key_4) {
                    this.monthField.append(this.digits.get(4).toString());
                } else if (view.getId() == R.id.t9_key_5) {
                    this.monthField.append(this.digits.get(5).toString());
                } else if (view.getId() == R.id.t9_key_6) {
                    this.monthField.append(this.digits.get(6).toString());
                } else if (view.getId() == R.id.t9_key_7) {
                    this.monthField.append(this.digits.get(7).toString());
                } else if (view.getId() == R.id.t9_key_8) {
                    this.monthField.append(this.digits.get(8).toString());
                } else if (view.getId() == R.id.t9_key_9) {
                    this.monthField.append(this.digits.get(9).toString());
                }

                // clear and backspace keys
                if (view.getId() == R.id.t9_key_clear) {
                    //  t9-key clear pressed
                    this.monthField.setText(null);
                } else if (view.getId() == R.id.t9_key_backspace) {
                    //  t9-key back space pressed
                    Editable bsString = this.monthField.getText();
                    int len = bsString.length();
                    if (len > 0) {
                        bsString.delete(len - 1, len);
                    }
                }

                if (view.getId() != R.id.t9_key_backspace && view.getId() != R.id.t9_key_clear) {
                    // Limit 1: the second digit, e.g. "1" then "2" giving "12", moves focus on to
                    // year.
                    if(this.monthField.getText().length() > 1) {
                        yearField.requestFocus();
                    }
                }

                break;
        }
    }

    /**
     * Replaces the whole text and bypasses onClick, so no auto-advance or focus change follows;
     * null clears the field.
     */
    public void setPasswordText(String text) {
        this.passwordField.setText(text);
    }
    /**
     * Same as setPasswordText, for cvv2.
     */
    public void setCVV2Text(String text) {
        this.cvv2Field.setText(text);
    }
    /**
     * Same as setPasswordText, for year.
     */
    public void setYearText(String text) {
        this.yearField.setText(text);
    }
    /**
     * Same as setPasswordText, for month.
     */
    public void setMonthText(String text) {
        this.monthField.setText(text);
    }



}
