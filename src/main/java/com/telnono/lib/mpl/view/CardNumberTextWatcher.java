/*
 * Formats a card number field as dash-separated groups of four digits and shows a bank logo picked
 * from the first six digits. onTextChanged picks the logo and toggles the unknown-bank layout once
 * the text reaches seven characters. afterTextChanged then rebuilds the grouping while detached as
 * a listener, gated by static flags on PagerCallback. When the text is 19 characters long it moves
 * focus to the next field. The prefix table is fixed in the constructor, while the known-prefix
 * map comes from the caller.
 */
package com.telnono.lib.mpl.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.lib.app.R;

import java.util.HashMap;

public final class CardNumberTextWatcher
        implements TextWatcher {

    private AutoCompleteTextView cardNumberField;
    private ImageView bankLogo;
    private TextView nextField;
    /**
     * Maps six-digit card prefixes to drawable ids for the logo; a prefix missing here falls back
     * to the default logo in onTextChanged.
     */
    private HashMap<String, Integer> bankByPrefix = new HashMap<>();
    /**
     * Only the presence of a key matters: a null lookup result marks the prefix as unknown and
     * shows the unknown-bank layout.
     */
    private HashMap<String, Boolean> knownPrefixes;
    /**
     * May be null. When null, the unknown-bank check is skipped, and formatting is gated by
     * cardNumberEnabledWithoutBank instead of cardNumberEnabled.
     */
    private LinearLayout unknownBankLayout;

    public CardNumberTextWatcher(AutoCompleteTextView cardNumberField,
                                 ImageView bankLogo, HashMap<String, Boolean> knownPrefixes,
                                 LinearLayout unknownBankLayout,
                                 TextView nextField) {
        this.cardNumberField = cardNumberField;
        this.bankLogo = bankLogo;
        this.knownPrefixes = knownPrefixes;
        this.unknownBankLayout = unknownBankLayout;
        this.nextField = nextField;

        // Several prefixes share one drawable; keys are exact six-character strings, matched
        // against the text after its dashes are removed.
        this.bankByPrefix.put("603799", R.drawable.bank_meli_iran_pec);
        this.bankByPrefix.put("589210", R.drawable.bank_sepah_pec);
        this.bankByPrefix.put("627648", R.drawable.bank_tosee_saderat_pec);
        this.bankByPrefix.put("207177", R.drawable.bank_tosee_saderat_pec);
        this.bankByPrefix.put("627961", R.drawable.bank_sanaat_o_maadan_pec);
        this.bankByPrefix.put("603770", R.drawable.bank_keshavarzi_pec);
        this.bankByPrefix.put("639217", R.drawable.bank_keshavarzi_pec);
        this.bankByPrefix.put("628023", R.drawable.bank_maskan_pec);
        this.bankByPrefix.put("627760", R.drawable.bank_post_nabk_pec);
        this.bankByPrefix.put("502908", R.drawable.bank_toose_taavon_pec);
        this.bankByPrefix.put("627412", R.drawable.bank_eghtesad_novin_pec);
        this.bankByPrefix.put("622106", R.drawable.bank_parsian_pec);
        this.bankByPrefix.put("627884", R.drawable.bank_parsian_pec);
        this.bankByPrefix.put("639194", R.drawable.bank_parsian_pec);
        this.bankByPrefix.put("639347", R.drawable.bank_pasargad_pec);
        this.bankByPrefix.put("502229", R.drawable.bank_pasargad_pec);
        this.bankByPrefix.put("627488", R.drawable.bank_karafarin_pec);
        this.bankByPrefix.put("502910", R.drawable.bank_karafarin_pec);
        this.bankByPrefix.put("621986", R.drawable.bank_saman_pec);
        this.bankByPrefix.put("639346", R.drawable.bank_sina_pec);
        this.bankByPrefix.put("639607", R.drawable.bank_sarmaye_pec);
        this.bankByPrefix.put("636214", R.drawable.bank_ayande_pec);
        this.bankByPrefix.put("502806", R.drawable.bank_shahr_pec);
        this.bankByPrefix.put("504706", R.drawable.bank_shahr_pec);
        this.bankByPrefix.put("502938", R.drawable.bank_dey_pec);
        this.bankByPrefix.put("603769", R.drawable.bank_saderat_pec);
        this.bankByPrefix.put("610433", R.drawable.bank_mellat_pec);
        this.bankByPrefix.put("991975", R.drawable.bank_mellat_pec);
        this.bankByPrefix.put("627353", R.drawable.bank_tejarat_pec);
        this.bankByPrefix.put("589463", R.drawable.bank_refah_pec);
        this.bankByPrefix.put("627381", R.drawable.bank_ansar_pec);
        this.bankByPrefix.put("505785", R.drawable.bank_iran_zamin_pec);
        this.bankByPrefix.put("585983", R.drawable.bank_tejarat_pec);
        this.bankByPrefix.put("636949", R.drawable.bank_hekmat_pec);

        this.bankByPrefix.put("505416", R.drawable.bank_gardeshgari_pec);
        this.bankByPrefix.put("606373", R.drawable.bank_gh_mehr);
        this.bankByPrefix.put("628157", R.drawable.bank_etebarie_tosee_pec);
        this.bankByPrefix.put("505801", R.drawable.bank_kosar_pec);
        this.bankByPrefix.put("639370", R.drawable.bank_mehr_pec);
        this.bankByPrefix.put("639599", R.drawable.bank_ghavamin_pec);
        this.bankByPrefix.put("170019", R.drawable.bank_meli_iran_pec);
        this.bankByPrefix.put("502937", R.drawable.bank_dey_pec);
        this.bankByPrefix.put("504172", R.drawable.bank_resalat_pec);
        this.bankByPrefix.put("505809", R.drawable.bank_khavar_pec);
        this.bankByPrefix.put("606256", R.drawable.bank_melal_pec);
        this.bankByPrefix.put("672041", R.drawable.bank_saman_pec);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // Formatting runs only while the flag for this watcher's mode is false:
            // cardNumberEnabled when an unknown-bank layout exists, cardNumberEnabledWithoutBank
            // otherwise.
            if (this.unknownBankLayout != null && !PagerCallback.cardNumberEnabled
                    || this.unknownBankLayout == null && !PagerCallback.cardNumberEnabledWithoutBank) {
                // Detached before setText, since setText would otherwise call this watcher again
                // and recurse; it is reattached once the text is set.
                this.cardNumberField.removeTextChangedListener(this);
                // Dashes are stripped first, so the regrouping starts from bare digits whatever
                // dashes were typed or deleted.
                String str = editable.toString().replaceAll("-", "");
                // Regroup the digits into blocks of four separated by dashes
                if (str.length() > 12) {
                    // For 1234567890123 (13 digits) the result is 1234-5678-9012-3; everything
                    // past twelve digits stays in the last group.
                    StringBuilder builder = new StringBuilder();
                    builder.append(str.substring(0, 4));
                    builder.append("-");
                    builder.append(str.substring(4, 8));
                    builder.append("-");
                    builder.append(str.substring(8, 12));
                    builder.append("-");
                    builder.append(str.substring(12));
                    str = builder.toString();
                } else if (str.length() > 8) {
                    // For 123456789 the result is 1234-5678-9.
                    StringBuilder builder = new StringBuilder();
                    builder.append(str.substring(0, 4));
                    builder.append("-");
                    builder.append(str.substring(4, 8));
                    builder.append("-");
                    builder.append(str.substring(8));
                    str = builder.toString();
                } else if (str.length() > 4) {
                    // For 12345 the result is 1234-5; four or fewer characters are left as they
                    // are.
                    StringBuilder builder = new StringBuilder();
                    builder.append(str.substring(0, 4));
                    builder.append("-");
                    builder.append(str.substring(4));
                    str = builder.toString();
                }
                this.cardNumberField.setText(str);
                // Moves the cursor to the end, because setText replaces the text and the cursor
                // would otherwise not follow the typed digit.
                this.cardNumberField.setSelection(this.cardNumberField.getText().length());
                this.cardNumberField.addTextChangedListener(this);
            }
        }
        catch (NumberFormatException e) {
            // Puts the listener back when a NumberFormatException ends the block early, so later
            // edits are still formatted.
            this.cardNumberField.addTextChangedListener(this);
        }
        // Checked on every change, formatted or not; 19 characters is four groups of four plus
        // three dashes, i.e. 16 digits.
        if (this.cardNumberField.getText().length() == 19) {
            this.nextField.requestFocus();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (start >= 19) {
            s.toString();
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Seven characters such as 1234-56 hold six digits once the dash is removed, enough for a
        // prefix lookup.
        if (this.cardNumberField.getText().toString().length() >= 7) {
            this.bankLogo.setVisibility(View.VISIBLE);
            if (this.unknownBankLayout != null) {

                try {
                    // parseInt serves as a check that the six characters are digits; a non-digit
                    // or short prefix throws, and the empty catch leaves the layout as it was.
                    Integer.parseInt(this.cardNumberField.getText().toString().replace("-", "").substring(0, 6));
                    // Shown while the prefix is unknown, hidden again once it is known.
                    if (this.knownPrefixes.get(this.cardNumberField.getText().toString().replace("-", "").substring(0, 6)) == null) {

                        this.unknownBankLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.unknownBankLayout.setVisibility(View.GONE);
                    }
                }
                catch (Exception e) {
                }
            }

            try {
                // An unlisted prefix yields null and intValue throws, as does a prefix shorter
                // than six characters; either way the catch shows default_bank_pec.
                this.bankLogo.setImageResource(this.bankByPrefix.get(this.cardNumberField.getText().toString().replace("-", "").substring(0, 6)).intValue());
            }
            catch (Exception e) {
                this.bankLogo.setImageResource(R.drawable.default_bank_pec);
            }
        } else if (this.cardNumberField.getText().toString().length() < 7) {
            // Below seven characters the logo is hidden but keeps its space (INVISIBLE), while the
            // unknown-bank layout is removed from the layout (GONE).
            this.bankLogo.setVisibility(View.INVISIBLE);
            if (this.unknownBankLayout != null) {
                this.unknownBankLayout.setVisibility(View.GONE);
            }
        }
        if (before < count) {
            if (start == 3 || start == 8 || start == 13) {
                s.toString();
                return;
            }
            if (start >= 19) {
                s.toString();
                return;
            }
        } else if (start == 4 || start == 9 || start == 14) {
            s.toString();
        }
    }
}
