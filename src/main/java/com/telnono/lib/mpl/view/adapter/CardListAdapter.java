/*
 * ListView adapter for saved cards: each row shows the display number, a logo picked from the
 * first six digits of the card number, and a delete button. Clicking delete opens a confirmation
 * dialog. Its negative button sends a DeleteCardRequest through CardStore, with the
 * CardRemovalCallback given at construction set to receive the result. getCount and getItem read
 * the adapter's own copy of the list.
 */
package com.telnono.lib.mpl.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import core.lib.app.R;
import app.card.model.CardItem;
import app.card.model.DeleteCardRequest;
import app.card.gateway.CardStore;

import com.telnono.lib.mpl.view.CardRemovalCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CardListAdapter
        extends ArrayAdapter {

    /**
     * Cast to Activity in getView to reach its layout inflater; it is also used to build the
     * dialog and to reach CardStore.
     */
    private final Context context;
    /**
     * Built as a new ArrayList in the constructor, so later changes to the caller's list are not
     * seen here.
     */
    private final List<CardItem> cards;
    private final int layoutResId;
    /**
     * Keys are six-digit card prefixes and values are logo drawables; a prefix that is not listed
     * gives no logo.
     */
    private final HashMap<String, Integer> bankLogoByPrefix = new HashMap<>();
    /**
     * Sent as the holder on every delete request this adapter creates.
     */
    private String cardHolder;
    private CardRemovalCallback callback;

    public CardListAdapter(Context context, int layoutResId, List<CardItem> cardInfos, String cardHolder, CardRemovalCallback callback) {
        super(context, layoutResId, cardInfos);
        this.context = context;
        this.layoutResId = layoutResId;
        this.cards = new ArrayList<>(cardInfos);
        this.cardHolder = cardHolder;
        this.callback = callback;
        // Keys are matched against the first six characters of getCardNumber, not against the
        // display number.
        this.bankLogoByPrefix.put("603799", R.drawable.bank_meli_iran_pec);
        this.bankLogoByPrefix.put("589210", R.drawable.bank_sepah_pec);
        this.bankLogoByPrefix.put("627648", R.drawable.bank_tosee_saderat_pec);
        this.bankLogoByPrefix.put("207177", R.drawable.bank_tosee_saderat_pec);
        this.bankLogoByPrefix.put("627961", R.drawable.bank_sanaat_o_maadan_pec);
        this.bankLogoByPrefix.put("603770", R.drawable.bank_keshavarzi_pec);
        this.bankLogoByPrefix.put("639217", R.drawable.bank_keshavarzi_pec);
        this.bankLogoByPrefix.put("628023", R.drawable.bank_maskan_pec);
        this.bankLogoByPrefix.put("627760", R.drawable.bank_post_nabk_pec);
        this.bankLogoByPrefix.put("502908", R.drawable.bank_toose_taavon_pec);
        this.bankLogoByPrefix.put("627412", R.drawable.bank_eghtesad_novin_pec);
        this.bankLogoByPrefix.put("622106", R.drawable.bank_parsian_pec);
        this.bankLogoByPrefix.put("627884", R.drawable.bank_parsian_pec);
        this.bankLogoByPrefix.put("639194", R.drawable.bank_parsian_pec);
        this.bankLogoByPrefix.put("639347", R.drawable.bank_pasargad_pec);
        this.bankLogoByPrefix.put("502229", R.drawable.bank_pasargad_pec);
        this.bankLogoByPrefix.put("627488", R.drawable.bank_karafarin_pec);
        this.bankLogoByPrefix.put("502910", R.drawable.bank_karafarin_pec);
        this.bankLogoByPrefix.put("621986", R.drawable.bank_saman_pec);
        this.bankLogoByPrefix.put("639346", R.drawable.bank_sina_pec);
        this.bankLogoByPrefix.put("639607", R.drawable.bank_sarmaye_pec);
        this.bankLogoByPrefix.put("636214", R.drawable.bank_ayande_pec);
        this.bankLogoByPrefix.put("502806", R.drawable.bank_shahr_pec);
        this.bankLogoByPrefix.put("504706", R.drawable.bank_shahr_pec);
        this.bankLogoByPrefix.put("502938", R.drawable.bank_dey_pec);
        this.bankLogoByPrefix.put("603769", R.drawable.bank_saderat_pec);
        this.bankLogoByPrefix.put("610433", R.drawable.bank_mellat_pec);
        this.bankLogoByPrefix.put("991975", R.drawable.bank_mellat_pec);
        this.bankLogoByPrefix.put("627353", R.drawable.bank_tejarat_pec);
        this.bankLogoByPrefix.put("589463", R.drawable.bank_refah_pec);
        this.bankLogoByPrefix.put("627381", R.drawable.bank_ansar_pec);
        this.bankLogoByPrefix.put("505785", R.drawable.bank_iran_zamin_pec);
        this.bankLogoByPrefix.put("585983", R.drawable.bank_tejarat_pec);
        this.bankLogoByPrefix.put("636949", R.drawable.bank_hekmat_pec);

        this.bankLogoByPrefix.put("505416", R.drawable.bank_gardeshgari_pec);
        this.bankLogoByPrefix.put("606373", R.drawable.bank_gh_mehr);
        this.bankLogoByPrefix.put("628157", R.drawable.bank_etebarie_tosee_pec);
        this.bankLogoByPrefix.put("505801", R.drawable.bank_kosar_pec);
        this.bankLogoByPrefix.put("639370", R.drawable.bank_mehr_pec);
        this.bankLogoByPrefix.put("639599", R.drawable.bank_ghavamin_pec);
        this.bankLogoByPrefix.put("170019", R.drawable.bank_meli_iran_pec);
        this.bankLogoByPrefix.put("502937", R.drawable.bank_dey_pec);
        this.bankLogoByPrefix.put("504172", R.drawable.bank_resalat_pec);
        this.bankLogoByPrefix.put("505809", R.drawable.bank_khavar_pec);
        this.bankLogoByPrefix.put("606256", R.drawable.bank_melal_pec);
        this.bankLogoByPrefix.put("672041", R.drawable.bank_saman_pec);
    }

    @Override
    public final int getCount() {
        return this.cards.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.cards.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change if the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A local class that serves both as the row's click listener and as the dialog's button
        // listener, carrying the card and position captured at bind time.
        final class CardDeleteHandler
                implements DialogInterface.OnClickListener, View.OnClickListener {
            private int position;
            private CardItem card;
            private CardListAdapter owner;

            CardDeleteHandler(CardListAdapter adapter, CardItem item, int position) {
                this.owner = adapter;
                this.card = item;
                this.position = position;
            }

            /**
             * Runs when the dialog's negative button is pressed. It builds the request from the
             * captured card number, the adapter's holder string and the row position.
             */
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                DeleteCardRequest deleteCardRequest = new DeleteCardRequest();
                deleteCardRequest.setCardNumber(this.card.getCardNumber());
                deleteCardRequest.setCardHolder(owner.cardHolder);
                deleteCardRequest.setPosition(this.position);
                // init must run before getInstance. The callback is set before deleteCard so the
                // result reaches the removal callback.
                CardStore.init(owner.context);
                CardStore.getInstance(owner.context).setCallback(owner.callback);
                CardStore.getInstance(owner.context).deleteCard(deleteCardRequest);
            }

            /**
             * Opens the confirmation dialog showing the card's display number. The positive
             * button's listener is empty, so that button only closes the dialog; the negative
             * button passes this handler, which starts the delete.
             */
            @Override
            public final void onClick(View view) {
                new AlertDialog.Builder(owner.context, R.style.AppCompatAlertDialogStyle)

                        .setTitle("هشدار")
                        .setMessage("آیا مایل به حذف کارت به شماره زیر از تمامی درگاه های آلفا هستید؟\n\n" + this.card.getDisplayNumber()).setPositiveButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("ادامه", this).show();
            }
        }
        try {
            if (convertView == null) {
                // Inflates only when no recycled view is given; a recycled row is rebound with
                // this position's data, including a new delete listener.
                convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            }
            CardItem card = cards.get(position);
            TextView cardNum = convertView.findViewById(R.id.crd_no);
            ImageView bankLogo = convertView.findViewById(R.id.bank_logo);
            ImageView deleteCard = convertView.findViewById(R.id.delete_card_btn);
            cardNum.setText(card.getDisplayNumber());
            // Needs a card number of at least six characters. A prefix that is not listed clears
            // the logo.
            Integer logo = this.bankLogoByPrefix.get(card.getCardNumber().substring(0, 6));
            bankLogo.setImageResource(logo == null ? 0 : logo.intValue());

            // A new handler on each bind replaces the one from the row's previous position, so a
            // recycled row deletes the card it now shows.
            deleteCard.setOnClickListener(new CardDeleteHandler(this, card, position));
        } catch (Exception e) {
            // Any failure while binding, such as a card number under six characters, is printed,
            // and the view is returned as filled so far.
            e.printStackTrace();
        }
        return convertView;
    }
}
