package app.loan.list;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CardItem;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.PhoneNumberDatabase;
import com.meldanex.toseasrshomal.view.ToastHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * BaseAdapter for saved numbers of one type. Deleting is passed to the listener, and aliases are
 * edited in a bottom sheet owned here.
 */
public class CardListAdapter extends BaseAdapter {

    private Context context;
    private List<CardItem> items;
    private ActionListener listener;
    private LayoutInflater inflater = null;
    private boolean[] animated;

    /**
     * Receives a delete tap with the item's number and type. The adapter does not remove the row
     * itself.
     */
    public interface ActionListener {

        void onItemAction(View view, String number, String type);

    }

    public CardListAdapter(Context context, List<CardItem> items) {

        this.context = context;

        this.items = items;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        animated = new boolean[items.size()];

    }

    /**
     * Must be set before any delete icon is tapped, because the click handler calls the listener
     * directly.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {

        if (v == null) {

            v = inflater.inflate(R.layout.my_bs_list_item, null);

        }

        TextView number = (TextView) v.findViewById(R.id.lblNumber);
        TextView name = (TextView) v.findViewById(R.id.lblName);
        ImageView logo = (ImageView) v.findViewById(R.id.imgLogo);
        ImageView delete = (ImageView) v.findViewById(R.id.imgDelete);
        ImageView edit = (ImageView) v.findViewById(R.id.imgEdit);

        delete.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        edit.setColorFilter(context.getResources().getColor(R.color.app_color_white));

        //start set values for views
        number.setText(items.get(pos).number);

        // Only source_card and destination_card numbers are reformatted as card numbers. Other
        // types show the raw number.
        if (items.get(pos).type.equals("source_card") || items.get(pos).type.equals("destination_card")) {

            SpannableStringBuilder cardNumber = new SpannableStringBuilder(items.get(pos).number);
            AppHelper.formatCardNumber(cardNumber);
            number.setText(cardNumber);

        }

        name.setText(items.get(pos).name);

        // Placeholder shown when the item has no alias.
        if (items.get(pos).name == null) {
            name.setText("افزودن نام مستعار");
        }

        // The alias label is always hidden, so the edit icon is the way to open the alias dialog.
        name.setVisibility(View.GONE);

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(pos);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, items.get(pos).number, items.get(pos).type);
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(pos);
            }
        });

        // The logo depends on type. Cards get the bank logo for their number on a white rounded
        // tile, and charge gets the SIM card logo for the number. tm_bill passes true to
        // getBillType, and every other type passes false.
        if (items.get(pos).type.equals("source_card") || items.get(pos).type.equals("destination_card")) {

            logo.setImageDrawable(AppHelper.getBankLogo(context, items.get(pos).number));
            logo.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_4_white));

        } else if (items.get(pos).type.equals("charge")) {

            logo.setImageDrawable(AppHelper.getSimCardLogo(context,items.get(pos).number));
            logo.setBackground(null);

        } else if (items.get(pos).type.equals("tm_bill")) {

            logo.setImageDrawable(context.getResources().getDrawable(AppHelper.getBillType(items.get(pos).number,true).getLogoRes()));
            logo.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_4_white));

        } else {

            logo.setImageDrawable(context.getResources().getDrawable(AppHelper.getBillType(items.get(pos).number,false).getLogoRes()));
            logo.setBackground(null);

        }

        if (!animated[pos]) {

            animated[pos] = true;

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
            v.startAnimation(animation);

        }

        return v;

    }

    /**
     * Bottom sheet for renaming the item at pos. An empty alias is rejected. Otherwise the alias
     * is saved to the database and the list is reloaded.
     */
    private void showEditDialog(final int pos) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.my_bs_edit_item, null);

        bottomSheetDialog.setContentView(view);
        // The window exists after setContentView, so its animation style can be set before show.
        bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.BottomSheet_Animation;

        bottomSheetDialog.show();

        ImageView img = (ImageView) view.findViewById(R.id.imgLogo);
        final EditText txtNewValue = (EditText) view.findViewById(R.id.txtNewValue);
        txtNewValue.setInputType(InputType.TYPE_CLASS_TEXT);

        if (items.get(pos).name != null) {
            txtNewValue.setText(items.get(pos).name);
            // Places the cursor after the existing alias so that typing continues it.
            txtNewValue.setSelection(txtNewValue.getText().toString().length());
        }

        TextView title = (TextView) view.findViewById(R.id.lblTitle);
        TextView des = (TextView) view.findViewById(R.id.lblDescription);
        FancyButton confirm = (FancyButton) view.findViewById(R.id.btnConfirm);
        FancyButton cancel = (FancyButton) view.findViewById(R.id.btnCancel);

        if (items.get(pos).type.equals("source_card") || items.get(pos).type.equals("destination_card")) {

            img.setImageDrawable(AppHelper.getBankLogo(context, items.get(pos).number));
            img.setBackground(context.getResources().getDrawable(R.drawable.corner_radius_4_white));

        } else if (items.get(pos).type.equals("charge")) {

            img.setImageDrawable(AppHelper.getSimCardLogo(context,items.get(pos).number));
            img.setBackground(null);

        } else if (items.get(pos).type.equals("tm_bill")) {

            img.setImageDrawable(context.getResources().getDrawable(AppHelper.getBillType(items.get(pos).number,true).getLogoRes()));
            img.setBackground(null);

        } else {

            img.setImageDrawable(context.getResources().getDrawable(AppHelper.getBillType(items.get(pos).number,false).getLogoRes()));
            img.setBackground(null);

        }

        txtNewValue.setHint(context.getResources().getString(R.string.app_fa_alias));

        title.setText(items.get(pos).number);

        if (items.get(pos).type.equals("source_card") || items.get(pos).type.equals("destination_card")) {

            SpannableStringBuilder cardNumber = new SpannableStringBuilder(items.get(pos).number);
            AppHelper.formatCardNumber(cardNumber);
            title.setText(cardNumber);

        }

        des.setText(context.getResources().getString(R.string.app_fa_enter_new_alias));
        confirm.setText(context.getResources().getString(R.string.confirm));
        cancel.setText(context.getResources().getString(R.string.cancel_txt));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only empty text is rejected. Whitespace-only text passes and is saved as
                // entered.
                if (TextUtils.isEmpty(txtNewValue.getText().toString())) {

                    ToastHelper.showEmptyAliasWarning(context, context.getResources().getString(R.string.app_fa_empty_alias));

                } else {

                    PhoneNumberDatabase db = new PhoneNumberDatabase(context);
                    // The update is keyed by the item's number and type together.
                    db.updateNumberName(items.get(pos).number, txtNewValue.getText().toString(),items.get(pos).type);

                    bottomSheetDialog.dismiss();

                    PhoneNumberDatabase numberDatabase = new PhoneNumberDatabase(context);
                    // The item's type is read before items is reassigned, and the list is replaced
                    // by that type's rows from the database. notifyDataSetChanged then rebinds
                    // every visible row.
                    items = numberDatabase.getNumbers(items.get(pos).type);
                    notifyDataSetChanged();

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomSheetDialog.dismiss();

            }
        });

    }

}
