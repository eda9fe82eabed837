package com.meldanex.toseasrshomal.view.BottomSheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.meldanex.toseasrshomal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that lists the visible items of a menu resource. A tap closes the sheet, runs the
 * item's own OnMenuItemClickListener if it has one, and hands the item id to the builder's
 * listener as which.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    private final MenuBuilder menu;

    BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        menu = new MenuBuilder(context);
    }

    public Menu getMenu() {
        return menu;
    }

    public static class BottomSheetBuilder {

        private final Context context;
        private final int theme;
        private int menuRes;
        private String title;
        private boolean grid;
        private DialogInterface.OnClickListener listener;
        private BottomSheetDialog dialog;

        public BottomSheetBuilder(Context context) {
            this(context, 0);
        }

        // theme 0 takes the default bottom sheet theme
        public BottomSheetBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public BottomSheetBuilder setMenu(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public BottomSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BottomSheetBuilder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        // Items in three columns instead of one.
        public BottomSheetBuilder grid() {
            grid = true;
            return this;
        }

        // Builds the dialog and its menu once; later calls return the same dialog.
        public BottomSheetDialog create() {
            if (dialog == null) {
                dialog = new BottomSheetDialog(context, theme);
                new MenuInflater(context).inflate(menuRes, dialog.menu);
            }
            return dialog;
        }

        // Lists the items visible at this moment, so visibility set through create().getMenu()
        // before show() decides what the sheet offers.
        public void show() {
            final BottomSheetDialog dialog = create();
            final List<MenuItem> items = new ArrayList<>();
            for (int i = 0; i < dialog.menu.size(); i++) {
                if (dialog.menu.getItem(i).isVisible()) {
                    items.add(dialog.menu.getItem(i));
                }
            }

            View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_menu, null);
            TextView titleView = view.findViewById(R.id.lblTitle);
            titleView.setText(title);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);

            GridView itemsView = view.findViewById(R.id.gridItems);
            itemsView.setNumColumns(grid ? 3 : 1);
            itemsView.setAdapter(new ArrayAdapter<MenuItem>(context, R.layout.bottom_sheet_menu_item, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    item.setText(getItem(position).getTitle());
                    return item;
                }
            });
            itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    dialog.dismiss();
                    dialog.menu.performItemAction(items.get(position), 0);
                    if (listener != null) {
                        listener.onClick(dialog, items.get(position).getItemId());
                    }
                }
            });

            dialog.setContentView(view);
            dialog.show();
        }
    }
}
