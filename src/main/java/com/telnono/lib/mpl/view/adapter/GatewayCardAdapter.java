/*
 * Binds the user's gateway cards to list rows, each showing the formatted number, a logo picked
 * from the number's first six digits and a delete button. The delete button opens a confirmation
 * dialog. Its negative button sends a DeleteCardRequest to CardApiClient.requestCardDelete,
 * carrying the card number as the card id, the constructor's account id and the row position,
 * together with the PagerCallback. Rows are read from a private copy of the constructor's list, so
 * they don't follow later changes to it.
 */
package com.telnono.lib.mpl.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.gateway.core.R;
import app.card.gateway.CardApiClient;
import app.card.model.CardItem;
import app.card.model.DeleteCardRequest;
import com.telnono.lib.mpl.view.PagerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GatewayCardAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * The overridden counting and binding methods read only this copy, never the list handed to
     * super.
     */
    private final List<CardItem> cards;
    private final int itemLayoutId;
    /**
     * Lookup from a six-character prefix string to a drawable. An absent key yields null and
     * therefore an empty logo.
     */
    private final HashMap<String, Integer> bankLogos = new HashMap<>();
    private PagerCallback listener;
    private String accountId;


    public GatewayCardAdapter(Context context, int layoutId, List<CardItem> list, String accountId, PagerCallback pagerCallback) {
        super(context, layoutId, list);
        this.context = context;
        itemLayoutId = layoutId;
        cards = new ArrayList<>(list);
        this.accountId = accountId;
        this.listener = pagerCallback;

        // Fixed once built. For example, the prefixes 627648 and 207177 both map to
        // bank_tosee_saderat_pec, so the logo alone doesn't tell those prefixes apart.
        bankLogos.put("603799", R.drawable.bank_meli_iran_pec);
        bankLogos.put("589210", R.drawable.bank_sepah_pec);
        bankLogos.put("627648", R.drawable.bank_tosee_saderat_pec);
        bankLogos.put("207177", R.drawable.bank_tosee_saderat_pec);
        bankLogos.put("627961", R.drawable.bank_sanaat_o_maadan_pec);
        bankLogos.put("603770", R.drawable.bank_keshavarzi_pec);
        bankLogos.put("639217", R.drawable.bank_keshavarzi_pec);
        bankLogos.put("628023", R.drawable.bank_maskan_pec);
        bankLogos.put("627760", R.drawable.bank_post_nabk_pec);
        bankLogos.put("502908", R.drawable.bank_toose_taavon_pec);
        bankLogos.put("627412", R.drawable.bank_eghtesad_novin_pec);
        bankLogos.put("622106", R.drawable.bank_parsian_pec);
        bankLogos.put("627884", R.drawable.bank_parsian_pec);
        bankLogos.put("639194", R.drawable.bank_parsian_pec);
        bankLogos.put("639347", R.drawable.bank_pasargad_pec);
        bankLogos.put("502229", R.drawable.bank_pasargad_pec);
        bankLogos.put("627488", R.drawable.bank_karafarin_pec);
        bankLogos.put("502910", R.drawable.bank_karafarin_pec);
        bankLogos.put("621986", R.drawable.bank_saman_pec);
        bankLogos.put("639346", R.drawable.bank_sina_pec);
        bankLogos.put("639607", R.drawable.bank_sarmaye_pec);
        bankLogos.put("636214", R.drawable.bank_ayande_pec);
        bankLogos.put("502806", R.drawable.bank_shahr_pec);
        bankLogos.put("504706", R.drawable.bank_shahr_pec);
        bankLogos.put("502938", R.drawable.bank_dey_pec);
        bankLogos.put("603769", R.drawable.bank_saderat_pec);
        bankLogos.put("610433", R.drawable.bank_mellat_pec);
        bankLogos.put("991975", R.drawable.bank_mellat_pec);
        bankLogos.put("627353", R.drawable.bank_tejarat_pec);
        bankLogos.put("589463", R.drawable.bank_refah_pec);
        bankLogos.put("627381", R.drawable.bank_ansar_pec);
        bankLogos.put("505785", R.drawable.bank_iran_zamin_pec);
        bankLogos.put("585983", R.drawable.bank_tejarat_pec);
        bankLogos.put("636949", R.drawable.bank_hekmat_pec);
        bankLogos.put("505416", R.drawable.bank_gardeshgari_pec);
        bankLogos.put("606373", R.drawable.bank_gh_mehr);
        bankLogos.put("628157", R.drawable.bank_etebarie_tosee_pec);
        bankLogos.put("505801", R.drawable.bank_kosar_pec);
        bankLogos.put("639370", R.drawable.bank_mehr_pec);
        bankLogos.put("639599", R.drawable.bank_ghavamin_pec);
        bankLogos.put("170019", R.drawable.bank_meli_iran_pec);
        bankLogos.put("502937", R.drawable.bank_dey_pec);
        bankLogos.put("504172", R.drawable.bank_resalat_pec);
        bankLogos.put("505809", R.drawable.bank_khavar_pec);
        bankLogos.put("606256", R.drawable.bank_melal_pec);
        bankLogos.put("672041", R.drawable.bank_saman_pec);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    /**
     * Binds the number, the logo and the delete target. Unlike the contact-card rows, no owner
     * name is set. A recycled view is refilled in full on each call.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            if (view == null) {
                // Requires the context to be an Activity, since it is cast to reach
                // getLayoutInflater.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(itemLayoutId, parent, false);
            }
            final CardItem item = cards.get(position);
            TextView cardNo = view.findViewById(R.id.crd_no);
            ImageView bankLogo = view.findViewById(R.id.bank_logo);
            ImageView delete = view.findViewById(R.id.delete_card_btn);
            cardNo.setText(item.getDisplayNumber());
            // The first six digits of the card number identify the issuing bank
            Integer logo = bankLogos.get(item.getCardNumber().substring(0, 6));
            // For example, 6104331234567890 gives the key 610433 and the drawable bank_mellat_pec.
            // A number under six characters throws at the substring call and is caught below.
            if (logo != null) {
                bankLogo.setImageResource(logo);
            } else {
                // Without this reset, a reused row with an unlisted prefix would still show the
                // prior card's logo.
                bankLogo.setImageDrawable(null);
            }
            // A fresh listener per bind ties the button to the card and position now shown in this
            // row.
            delete.setOnClickListener(new DeleteClickListener(this, item, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Handles the row button tap and the dialog confirmation alike, carrying one card and its
     * position between the two.
     */
    final class DeleteClickListener implements DialogInterface.OnClickListener, View.OnClickListener {

        int         pos;
        GatewayCardAdapter adapter;
        CardItem    item;

        public DeleteClickListener(GatewayCardAdapter adapter, CardItem item, int pos) {
            this.adapter = adapter;
            this.item    = item;
            this.pos     = pos;
        }

        /**
         * Registered as the dialog's negative button, so it runs on confirm. It puts the full card
         * number into the card-id field and calls requestCardDelete, where the contact-card
         * adapter sends a card id and calls requestDestCardDelete.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            DeleteCardRequest request = new DeleteCardRequest();
            request.setCardId(item.getCardNumber());
            request.setAccountId(adapter.accountId);
            request.setPosition(pos);
            CardApiClient.getInstance(adapter.context).requestCardDelete(request, listener);
        }

        /**
         * Shows the dialog with the display number appended. The positive button's handler does
         * nothing, so that button only dismisses the dialog, and this object performs the delete.
         */
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(adapter.context, R.style.AppCompatAlertDialogStyle)
                    .setTitle("هشدار")
                    .setMessage("آیا مایل به حذف کارت به شماره زیر از تمامی درگاه های آلفا هستید؟\n\n" + item.getDisplayNumber())
                    .setPositiveButton("انصراف", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("ادامه", this)
                    .show();

        }
    }

}
