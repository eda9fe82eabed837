/*
 * Binds a list of LoanItem records to expandable list rows, each with a two-tab body, an alias
 * editor, a payment amount field and a bottom-sheet menu. getView fills each row from the shared
 * loans list and attaches listeners that capture the row position. Those listeners call
 * deleteLoan, changeAlias or loadLoanDetails, which all send requests through one ApiHandler and
 * react to status 1, 0 or -1. loadLoanDetails writes server values back into the same LoanItem and
 * triggers a rebind. The context must be an Activity, because dialogs, keyboard helpers and error
 * popups cast it.
 */
package app.loan.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.activity.loan.MyLoansActivity;
import com.meldanex.toseasrshomal.app.AppHelper;
import com.meldanex.toseasrshomal.app.AppPreferences;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;
import com.meldanex.toseasrshomal.pay.PaymentActivity;
import com.meldanex.toseasrshomal.view.BottomSheet.BottomSheetDialog;
import com.meldanex.toseasrshomal.view.MessagePopup;
import com.meldanex.toseasrshomal.view.TapTargetHelper;
import com.meldanex.toseasrshomal.view.ThousandsSeparatorWatcher;
import com.meldanex.toseasrshomal.view.UiUtils;
import com.meldanex.toseasrshomal.view.dialog.MessageDialogs;

import app.model.ApiResponse;
import app.model.LoanItem;

import app.network.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONException;

/**
 * Adapter whose count and items come straight from the loans list; each item's id is its position.
 */
public class LoanListAdapter extends BaseAdapter {
    /**
     * Used to inflate views and start activities, and cast to Activity for dialogs and popups, so
     * it must be an Activity or those casts throw ClassCastException.
     */
    Context context;
    /**
     * Held by reference, not copied, so loadLoanDetails edits the caller's LoanItem objects in
     * place, and changes the caller makes show up on the next rebind.
     */
    ArrayList<LoanItem> loans;
    private LayoutInflater inflater = null;
    //Helpers
    AppPreferences session;
    /**
     * One client serves every request from every row; each request method sets its own result and
     * error callbacks on it right after calling handleRequest.
     */
    ApiHandler apiClient;
    /**
     * False until the first getView call shows the tap-target hint; after that no row shows it
     * again for the life of this adapter.
     */
    private boolean hintShown;

    /**
     * Builds the inflater, preferences and API client once per adapter, so every row shares them.
     */
    public LoanListAdapter(Context context, ArrayList<LoanItem> loans) {
        this.context = context;
        this.loans = loans;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new AppPreferences(context);
        apiClient = new ApiHandler(context);
    }

    /**
     * Plays the rotate animation and sets newImage only when it ends, then plays the fade-in, so
     * the icon changes after the spin rather than before it. The fade-in listener does nothing.
     */
    private void animateImageChange(Context context,
                                    final ImageView imageView, final Drawable newImage) {

        Animation animRotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        final Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        animRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The drawable swap waits for the rotation's end callback; setting it earlier
                // would show the new arrow while it is still spinning.
                imageView.setImageDrawable(newImage);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageView.startAnimation(animFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starting the rotation is the only direct step; everything else is chained from its end
        // listener.
        imageView.startAnimation(animRotate);

    }

    /**
     * Sends a delete request for one loan, identified by code and loan id, with the user's stored
     * cellphone plus device-id and authorization headers. Status 0 shows the message and, 1000 ms
     * later, restarts MyLoansActivity with FLAG_ACTIVITY_CLEAR_TOP. Status 1 shows the message as
     * a success without navigating, -1 shows it as an error, and any other status is ignored.
     */
    final void deleteLoan(String code, String loanId) {
        //params
        Map<String, String> params = new HashMap<>();
        params.put("Id", loanId);
        params.put("Code", code);
        params.put("Cellphone", session.getUserField("Cellphone"));
        //Header
        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        headers.put("Authorization", AppHelper.userSession.getAuthorization());
        //request
        apiClient.handleRequest(ApiRequestTypes.deleteLoan, params, headers);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                // The server status picks the reaction; only 0 takes the path that reloads the
                // list screen, so the deleted loan leaves the list only after that restart.
                switch (response.status) {
                    case 1: {
                        MessageDialogs.showSuccessMessage(context, response.message);
                        break;
                    }
                    case 0: {
                        MessageDialogs.showSuccessMessage(context, response.message);
                        //wait for message and go to main
                        Handler handler = new Handler();
                        // The 1000 ms delay gives the message time to be seen before
                        // MyLoansActivity is brought to the front and the activities above it are
                        // cleared.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, MyLoansActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }, 1000);
                        break;
                    }
                    case -1: {
                        MessageDialogs.showErrorMessage(context, response.message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Transport failures show a generic error string; the cast to Activity requires context to
        // be an Activity.
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
            }
        });
    }

    /**
     * Sends the new alias for the loan identified by payId, using the short keys PI, A and Cp plus
     * device-id and authorization headers. Response handling matches deleteLoan: status 0 reopens
     * MyLoansActivity after 1000 ms so the alias comes from a fresh load, while 1 and -1 only show
     * the message.
     */
    private void changeAlias(final String newAlias, final String payId) {
        //Params
        Map<String, String> params = new HashMap<>();
        params.put("PI", payId);
        params.put("A", newAlias);
        params.put("Cp", session.getUserField("Cellphone"));
        //Header
        Map<String, String> headers = new HashMap<>();
        headers.put("Device-Id", AppHelper.getAndroidId(context));
        headers.put("Authorization", AppHelper.userSession.getAuthorization());
        //request
        apiClient.handleRequest(ApiRequestTypes.editLoanAlias, params, headers);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    case 1: {
                        MessageDialogs.showSuccessMessage(context, response.message);
                        break;
                    }
                    case 0: {
                        MessageDialogs.showSuccessMessage(context, response.message);
                        //wait for message and go to main
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, MyLoansActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }, 1000);
                        break;
                    }
                    case -1: {
                        MessageDialogs.showErrorMessage(context, response.message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
            }
        });
    }

    /**
     * Requests fresh data for the loan at position. On status 0 with response.success true, it
     * copies fourteen fields from response.data into that LoanItem, rebinds the list and reopens
     * body. The request carries payId and cellphone with an empty header map. Status 0 with
     * success false shows nothing. The alias field is not among those refreshed.
     */
    private void loadLoanDetails(String payId, final int position, final ExpandableLayout body) {
        Map<String, String> params = new HashMap<>();
        params.put("Id", payId);
        params.put("Cp", session.getUserField("Cellphone"));
        //headers
        Map<String, String> headers = new HashMap<>();
        //Request
        apiClient.handleRequest(ApiRequestTypes.updateLoan, params, headers);
        apiClient.setResultCallback(new ApiHandler.ResultCallback() {
            @Override
            public void onResult(ApiResponse response) {
                switch (response.status) {
                    case 1: {
                        MessageDialogs.showSuccessMessage(context, response.message);
                        break;
                    }
                    case 0: {
                        if (response.success) {
                            // Every key must be present in response.data. A missing one throws
                            // JSONException partway through: fields assigned before it keep their
                            // new values, later ones keep the old ones, neither the refresh nor
                            // the posted call happens, and the generic error is shown.
                            try {
                                // position was captured when the row was bound, so the list must
                                // still hold the same loan at that index when the reply arrives,
                                // or another item is written or get throws
                                // IndexOutOfBoundsException.
                                loans.get(position).payId = response.data.getString("PayID");
                                loans.get(position).id = response.data.getString("Id");
                                loans.get(position).code = response.data.getString("Code");
                                loans.get(position).ownerName = response.data.getString("OwnerName");
                                loans.get(position).loanAmount = response.data.getString("LoanAmount");
                                loans.get(position).installmentAmount = response.data.getString("InstallmentAmount");
                                loans.get(position).payTimes = response.data.getString("PayTimes");
                                loans.get(position).branch = response.data.getString("Branch");
                                loans.get(position).firstStep = response.data.getString("FirstStep");
                                loans.get(position).nextInstallmentNumber = response.data.getString("NextInstallmentNumber");
                                loans.get(position).nextInstallmentAmount = response.data.getString("NextInstallmentAmount");
                                loans.get(position).nextInstallmentDate = response.data.getString("NextInstallmentDate");
                                loans.get(position).remain = response.data.getString("Remain");
                                loans.get(position).availableRemain = response.data.getString("AvailableRemain");

                                // The rebind runs getView for the visible rows, and getView calls
                                // setExpanded(false) on each body, so the body opened by the tap
                                // closes again here.
                                LoanListAdapter.this.notifyDataSetChanged();
                                //expand the body after the list has been refreshed
                                Handler handler = new Handler();
                                // Posting lets the expand land after that rebind pass; the true
                                // argument makes the reopening animate.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        body.expand(true);
                                    }
                                }, 10);
                            } catch (JSONException e) {
                                // Only the stack trace and the generic popup report the failure;
                                // the request is not retried.
                                e.printStackTrace();
                                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
                            }
                        }
                        break;
                    }
                    case -1: {
                        MessageDialogs.showErrorMessage(context, response.message);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        apiClient.setErrorCallback(new ApiHandler.ErrorCallback() {
            @Override
            public void onError() {
                MessagePopup.showErrorConditional(context.getResources().getString(R.string.app_fa_error_response), (Activity) context, false);
            }
        });
    }

    @Override
    public int getCount() {
        // The count is the live list size, so the list view sees added or removed items only after
        // notifyDataSetChanged.
        return loans.size();
    }

    @Override
    public Object getItem(int position) {
        return loans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the position doubles as the id, ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_loan, null);

            //Initializing TabHost
            final TabHost tabHost = (TabHost) vi.findViewById(R.id.tabhost);
            // setup must run before addTab when the TabHost is found by id rather than hosted by a
            // TabActivity.
            tabHost.setup();
            //Initialization each tab
            TabHost.TabSpec installmentTab = tabHost.newTabSpec("InstallmentInfo Tab"); //(INSTALLMENT INFO)
            TabHost.TabSpec loanInfoTab = tabHost.newTabSpec("LoanInfo Tab");  //(LOAN INFO)

            //Assign name for each tab
            installmentTab.setIndicator(context.getResources().getString(R.string.app_fa_next_installment));
            installmentTab.setContent(R.id.tabLastInstallmentInfo);
            loanInfoTab.setIndicator(context.getResources().getString(R.string.app_fa_loan_info));
            loanInfoTab.setContent(R.id.tabLoanInfo);

            // Tab order fixes the indices: loan info is 0 and next installment is 1.
            tabHost.addTab(loanInfoTab);
            tabHost.addTab(installmentTab);

            // Index 1 selects the next-installment tab, because it was added second.
            tabHost.setCurrentTab(1);
            //fonts
            UiUtils.applyTabFont(context, tabHost, R.color.colorPrimary, R.color.app_color_white, context.getResources().getString(R.string.mainFont));
            //handle Click listener
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String arg0) {
                    //Setting tab header fonts and its selector
                    UiUtils.applyTabFont(context, tabHost, R.color.colorPrimary, R.color.app_color_white, context.getResources().getString(R.string.mainFont));
                }
            });
        } else
            vi = convertView;
        // These lookups run on every bind, for both new and recycled views.
        final TextView lblAlias = (TextView) vi.findViewById(R.id.lblAlias);
        final TextView lblAccountID = (TextView) vi.findViewById(R.id.lblAccountID);
        final TextView lblCode = (TextView) vi.findViewById(R.id.lblCode);
        final TextView lblOwnerName = (TextView) vi.findViewById(R.id.lblOwnerName);
        final TextView lblLoanAmount = (TextView) vi.findViewById(R.id.lblLoanAmount);
        final TextView lblInstallmentCount = (TextView) vi.findViewById(R.id.lblInstallmentCount);
        final TextView lblBranch = (TextView) vi.findViewById(R.id.lblBranch);
        final TextView lblFirstStep = (TextView) vi.findViewById(R.id.lblFirstStep);
        final TextView lblNextInstallmentNumber = (TextView) vi.findViewById(R.id.lblNextInstallmentNumber);
        final TextView lblName = (TextView) vi.findViewById(R.id.lblName);
        final TextView lblNextInstallmentDate = (TextView) vi.findViewById(R.id.lblNextInstallmentDate);
        final TextView lblRemain = (TextView) vi.findViewById(R.id.lblRemain);
        final LinearLayout lytLoanAmount = (LinearLayout) vi.findViewById(R.id.lytLoanAmount);
        final LinearLayout lytPay = (LinearLayout) vi.findViewById(R.id.lytPay);
        final LinearLayout lytPayMessage = (LinearLayout) vi.findViewById(R.id.lytPayMessage);
        final TextView lblRowNumber = (TextView) vi.findViewById(R.id.lblRowNumber);
        final TextView lblRowNumber1 = (TextView) vi.findViewById(R.id.lblRowNumber1);
        final EditText txtNewAlias = (EditText) vi.findViewById(R.id.txtNewAlias);
        final EditText txtAmount = (EditText) vi.findViewById(R.id.txtAmount);
        final ExpandableLayout expandableLytBody = (ExpandableLayout) vi.findViewById(R.id.expandableLytBody);
        final ExpandableLayout expandableLytBody_ShowAlias = (ExpandableLayout) vi.findViewById(R.id.expandableLytShowAlias);
        final ExpandableLayout expandableLytBody_EditAlias = (ExpandableLayout) vi.findViewById(R.id.expandableLytEditAlias);
        final ExpandableLayout expandableLytBody_ShowAmount = (ExpandableLayout) vi.findViewById(R.id.expandableLytShowAmount);
        final LinearLayout lytHeader = (LinearLayout) vi.findViewById(R.id.lytHeader);
        final FancyButton btnPay = (FancyButton) vi.findViewById(R.id.btnPay);
        final ImageView imgCancle = (ImageView) vi.findViewById(R.id.imgCancle);
        final ImageView imgConfirm = (ImageView) vi.findViewById(R.id.imgConfirm);
        final ImageView imgArrow = (ImageView) vi.findViewById(R.id.imgArrow);
        ImageView imgMore = (ImageView) vi.findViewById(R.id.imgMore);

        //Initial Settings
        expandableLytBody.setExpanded(false);
        // The second argument false closes the amount section without animation, so each bind
        // starts with both sections shut.
        expandableLytBody_ShowAmount.setExpanded(false, false);
        imgArrow.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        imgMore.setColorFilter(context.getResources().getColor(R.color.app_color_white));
        imgCancle.setColorFilter(context.getResources().getColor(R.color.app_color_red_1));
        //set Thousands to amount
        txtAmount.addTextChangedListener(new ThousandsSeparatorWatcher(txtAmount));

        //Assign items
        lblAlias.setText(loans.get(position).alias);
        lblAccountID.setText(loans.get(position).id);
        lblCode.setText(loans.get(position).code);
        lblOwnerName.setText(loans.get(position).ownerName);
        // Row numbers are one-based: position 0 shows "1" and position 4 shows "5".
        lblRowNumber.setText(String.valueOf(position + 1));
        lblRowNumber1.setText(String.valueOf(position + 1));
        // Hidden by default and shown below only when there is a loan amount, so a recycled view
        // does not keep the previous row's amount visible.
        lytLoanAmount.setVisibility(View.GONE);
        lblInstallmentCount.setText(loans.get(position).payTimes);
        lblBranch.setText(loans.get(position).branch);
        lblFirstStep.setText(loans.get(position).firstStep);
        lblNextInstallmentNumber.setText(loans.get(position).nextInstallmentNumber);
        lblName.setText(loans.get(position).ownerName);
        lblNextInstallmentDate.setText(loans.get(position).nextInstallmentDate);
        // remain goes through UiUtils.formatWithSeparators, unlike the plain texts above.
        lblRemain.setText( UiUtils.formatWithSeparators(loans.get(position).remain, context));
        //set LoanAmount
        if (!TextUtils.isEmpty(loans.get(position).loanAmount) && loans.get(position).loanAmount != null && !loans.get(position).loanAmount.equals("null")) {
            lblLoanAmount.setText( UiUtils.formatWithSeparators(loans.get(position).loanAmount, context));
            lytLoanAmount.setVisibility(View.VISIBLE);
        }

        //fill Payable Amount
        if (!TextUtils.isEmpty(loans.get(position).installmentAmount) && loans.get(position).installmentAmount != null && !loans.get(position).installmentAmount.equals("null")) {
            txtAmount.setText(loans.get(position).nextInstallmentAmount);
        } else
            txtAmount.setText("");
        //Edit Alias
        lytHeader.setOnLongClickListener(new LongPressListener( this,  expandableLytBody_ShowAlias,  txtNewAlias,  lblAlias,  expandableLytBody_EditAlias,  position));
        imgMore.setOnClickListener(new MoreClickListener( this,  expandableLytBody_ShowAlias,  txtNewAlias,  lblAlias,  expandableLytBody_EditAlias,  position));

        lytHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch that calls expand also reloads this loan from the server every time it
                // runs. The other branch makes no request. The arrow icon is swapped in both
                // branches.
                if (!expandableLytBody.isExpanded()) {
                    expandableLytBody.expand(true);
                    // Expansion starts before the reply arrives; a status-0 reply then rebinds the
                    // list and expands the body again.
                    loadLoanDetails(loans.get(position).payId, position, expandableLytBody);
                    animateImageChange(context, imgArrow, context.getResources().getDrawable(R.drawable.icon_circle_up));
                } else {
                    expandableLytBody.collapse(true);
                    animateImageChange(context, imgArrow, context.getResources().getDrawable(R.drawable.icon_circle_down));
                }
            }
        });

        imgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of spaces trims to empty and gets the empty-alias error;
                // otherwise the trimmed text is sent.
                if (TextUtils.isEmpty(txtNewAlias.getText().toString().trim()))
                    MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_empty_alias));
                else {
                    //Dismiss keyboard
                    UiUtils.hideKeyboard((Activity) context);
                    // The edit layout stays open here; only the status-0 path of changeAlias
                    // leaves this screen to reload it.
                    changeAlias(txtNewAlias.getText().toString().trim(), loans.get(position).payId);
                }
            }
        });
        imgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Dismiss keyboard
                UiUtils.hideKeyboard((Activity) context);
                // The reverse of the edit-alias menu step: the editor collapses now and the
                // read-only alias reopens 1000 ms later.
                expandableLytBody_EditAlias.collapse(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        expandableLytBody_ShowAlias.expand(true);
                    }
                }, 1000);

            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While isExpanded() is false a tap only calls expand on the amount section. Validation and
                // payment run only on a tap made while isExpanded() is true.
                if (!expandableLytBody_ShowAmount.isExpanded())
                    expandableLytBody_ShowAmount.expand(true);
                else {
                    //Dismiss keyboard
                    UiUtils.hideKeyboard((Activity) context);
                    //Checking if loan is payable
                    if (loans.get(position).payable == 1)
                    {
                        if (!TextUtils.isEmpty(txtAmount.getText().toString().trim())) {
                            //params
                            HashMap<String, String> params = new HashMap<>();
                            // Separators are removed from the typed text before it is sent as
                            // Amount.
                            params.put("Amount", ThousandsSeparatorWatcher.removeSeparators(txtAmount.getText().toString().trim()));
                            params.put("ID", loans.get(position).payId);
                            // The params travel as a HashMap extra on an intent for
                            // PaymentActivity, which is handed to requestGateways rather than
                            // started here.
                            params.put("Type", "toseasr");
                            //Go to Payment
                            Intent intent = new Intent(context, PaymentActivity.class);
                            intent.putExtra("params", params);
                            apiClient.requestGateways(intent);
                        } else
                            MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_empty_amount));
                    } else
                        MessageDialogs.showErrorMessage(context, context.getResources().getString(R.string.app_fa_not_payable_loan));

                }
            }
        });

        // The keyboard shows a Done action for the amount field.
        txtAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Both views are reset to the payable state first, so a recycled view from a non-payable
        // row does not keep its message.
        lytPayMessage.setVisibility(View.GONE);
        lytPay.setVisibility(View.VISIBLE);

        if (loans.get(position).payable != 1)//Not Payable
        {
            lytPay.setVisibility(View.GONE);
            lytPayMessage.setVisibility(View.VISIBLE);
        }
        // Only the first bound row gets the hint, anchored on its imgMore; the key string is
        // passed along with it.
        if (!hintShown) {
            //Show a hint Popup For this Button
            TapTargetHelper.showTapTargetWithNewline(vi, context, R.id.imgMore, context.getResources().getString(R.string.app_fa_tap_target_my_loan_more), "TTV_Loan_More");
            hintShown = true;
        }

        return vi;
    }

    /**
     * Long-press handler for a row header. It keeps the adapter, the row's alias views and the
     * bound position so its nested menu listener can reach them after the sheet closes.
     */
    static class LongPressListener implements View.OnLongClickListener {
        final LoanListAdapter adapter;
        final ExpandableLayout showAliasLayout;
        final EditText aliasInput;
        final TextView aliasLabel;
        final ExpandableLayout editAliasLayout;
        final int position;

        LongPressListener(LoanListAdapter adapter, ExpandableLayout showAliasLayout, EditText aliasInput,
                          TextView aliasLabel, ExpandableLayout editAliasLayout, int position) {
            this.adapter = adapter;
            this.showAliasLayout = showAliasLayout;
            this.aliasInput = aliasInput;
            this.aliasLabel = aliasLabel;
            this.editAliasLayout = editAliasLayout;
            this.position = position;
        }

        /**
         * Builds and shows a bottom sheet from the my_loan_more menu; the chosen item reaches
         * LongPressMenuListener with v as the anchor for any confirm popup.
         */
        @Override
        public boolean onLongClick(View v) {
            BottomSheetDialog.BottomSheetBuilder builder = new BottomSheetDialog
                    .BottomSheetBuilder((Activity) adapter.context);
            builder.setMenu(R.menu.my_loan_more);
            builder.setListener(new LongPressMenuListener(this, v));
            builder.create();
            builder.show();
            // Returning true consumes the long press, so the header's click listener does not
            // also run when the finger lifts.
            return true;
        }

        /**
         * Routes a bottom-sheet choice by menu item id: edit alias, transaction report, turnover,
         * cheque inquiry or delete. Other ids do nothing.
         */
        static class LongPressMenuListener implements DialogInterface.OnClickListener {
            final LongPressListener longPress;
            final View anchorView;

            LongPressMenuListener(LongPressListener longPress, View anchorView) {
                this.longPress = longPress;
                this.anchorView = anchorView;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int value) {
                switch (value) {
                    case R.id.edit_alias:
                        // Calls collapse on the show-alias layout first, and fills and shows the edit
                        // field 1000 ms later.
                        longPress.showAliasLayout.collapse(true);
                        new Handler().postDelayed(new LongPressEditAliasRunnable(this), 1000);
                        break;
                    // The report opens TransactionActivity for this loan's payId with Type "Loan".
                    case R.id.report: {
                        Intent intent = new Intent(longPress.adapter.context, TransactionActivity.class);
                        intent.putExtra("PayID", longPress.adapter.loans.get(longPress.position).payId);
                        intent.putExtra("Type", "Loan");
                        longPress.adapter.context.startActivity(intent);
                        break;
                    }
                    // Turnover passes both the loan code and firstStep.
                    case R.id.turnover: {
                        Intent intent = new Intent(longPress.adapter.context, TurnoverActivity.class);
                        intent.putExtra("Code", longPress.adapter.loans.get(longPress.position).code);
                        intent.putExtra("FirstStep", longPress.adapter.loans.get(longPress.position).firstStep);
                        longPress.adapter.context.startActivity(intent);
                        break;
                    }
                    // Cheque inquiry receives the loan code under the AccountNumber key.
                    case R.id.cheque: {
                        Intent intent = new Intent(longPress.adapter.context, ChequeInquiryActivity.class);
                        intent.putExtra("AccountNumber", longPress.adapter.loans.get(longPress.position).code);
                        longPress.adapter.context.startActivity(intent);
                        break;
                    }
                    // Delete asks first; the popup is anchored on the long-pressed view, and only
                    // its yes button reaches deleteLoan.
                    case R.id.delete: {
                        MessagePopup messagePopup = new MessagePopup(longPress.adapter.context, MessagePopup.TYPE_ERROR);
                        messagePopup.showConfirm("",
                                longPress.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan),
                                longPress.adapter.context.getResources().getString(R.string.app_fa_yes),
                                longPress.adapter.context.getResources().getString(R.string.app_fa_no),
                                anchorView,
                                new LongPressConfirmListener(this, messagePopup),
                                new LongPressCancelListener(this, messagePopup));
                        break;
                    }
                }
            }

            /**
             * Runs once the show-alias layout has had 1000 ms to collapse, then fills and opens
             * the editor.
             */
            static class LongPressEditAliasRunnable implements Runnable {
                final LongPressMenuListener menu;

                LongPressEditAliasRunnable(LongPressMenuListener menu) {
                    this.menu = menu;
                }

                @Override
                public void run() {
                    UiUtils.showKeyboard(menu.longPress.aliasInput, (Activity) menu.longPress.adapter.context);
                    // The editor starts from the text the row's label shows now, which may differ
                    // from the stored alias if it was changed elsewhere.
                    menu.longPress.aliasInput.setText(menu.longPress.aliasLabel.getText().toString());
                    // Selecting at the text length puts the cursor at the end; for "Home" that is
                    // index 4.
                    menu.longPress.aliasInput.setSelection(menu.longPress.aliasInput.getText().toString().length());
                    menu.longPress.editAliasLayout.expand(true);
                }
            }

            /**
             * Yes button of the delete confirmation; it holds the menu listener to reach the
             * adapter and position.
             */
            static class LongPressConfirmListener implements View.OnClickListener {
                final LongPressMenuListener menu;
                final MessagePopup popup;

                LongPressConfirmListener(LongPressMenuListener menu, MessagePopup popup) {
                    this.menu = menu;
                    this.popup = popup;
                }

                @Override
                public void onClick(View v) {
                    menu.longPress.adapter.deleteLoan(menu.longPress.adapter.loans.get(menu.longPress.position).code,
                            menu.longPress.adapter.loans.get(menu.longPress.position).id);

                    // Dismissed right after sending, before the reply arrives; the outcome shows
                    // through deleteLoan's callbacks.
                    popup.dismiss();
                }
            }

            /**
             * The menu argument is accepted but only the popup is kept; a tap just closes the
             * popup without a request.
             */
            static class LongPressCancelListener implements View.OnClickListener {
                final MessagePopup popup;

                LongPressCancelListener(LongPressMenuListener menu, MessagePopup popup) {
                    this.popup = popup;
                }

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            }
        }
    }

    /**
     * Same menu flow as LongPressListener, started by a tap on the more icon; as an
     * OnClickListener it has no consume flag to return.
     */
    static class MoreClickListener implements View.OnClickListener {
        final LoanListAdapter adapter;
        final ExpandableLayout showAliasLayout;
        final EditText aliasInput;
        final TextView aliasLabel;
        final ExpandableLayout editAliasLayout;
        final int position;

        MoreClickListener(LoanListAdapter adapter, ExpandableLayout showAliasLayout, EditText aliasInput,
                          TextView aliasLabel, ExpandableLayout editAliasLayout, int position) {
            this.adapter = adapter;
            this.showAliasLayout = showAliasLayout;
            this.aliasInput = aliasInput;
            this.aliasLabel = aliasLabel;
            this.editAliasLayout = editAliasLayout;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The cast requires the adapter's context to be an Activity, as in onLongClick.
            BottomSheetDialog.BottomSheetBuilder builder = new BottomSheetDialog
                    .BottomSheetBuilder((Activity) adapter.context);
            builder.setMenu(R.menu.my_loan_more);
            builder.setListener(new MoreMenuListener(this, view));
            builder.create();
            builder.show();
        }

        /**
         * Handles the same menu ids the same way as LongPressMenuListener, anchored on the tapped
         * more icon.
         */
        static class MoreMenuListener implements DialogInterface.OnClickListener {
            final MoreClickListener more;
            final View anchorView;

            MoreMenuListener(MoreClickListener more, View anchorView) {
                this.more = more;
                this.anchorView = anchorView;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case R.id.edit_alias:
                        more.showAliasLayout.collapse(true);
                        // Collapses the read-only alias first and opens the editor 1000 ms later
                        // through MoreEditAliasRunnable.
                        new Handler().postDelayed(new MoreEditAliasRunnable(this), 1000);
                        break;
                    case R.id.report: {
                        Intent intent = new Intent(more.adapter.context, TransactionActivity.class);
                        intent.putExtra("PayID", more.adapter.loans.get(more.position).payId);
                        intent.putExtra("Type", "Loan");
                        more.adapter.context.startActivity(intent);
                        break;
                    }
                    case R.id.turnover: {
                        Intent intent = new Intent(more.adapter.context, TurnoverActivity.class);
                        intent.putExtra("Code", more.adapter.loans.get(more.position).code);
                        intent.putExtra("FirstStep", more.adapter.loans.get(more.position).firstStep);
                        more.adapter.context.startActivity(intent);
                        break;
                    }
                    case R.id.cheque: {
                        Intent intent = new Intent(more.adapter.context, ChequeInquiryActivity.class);
                        intent.putExtra("AccountNumber", more.adapter.loans.get(more.position).code);
                        more.adapter.context.startActivity(intent);
                        break;
                    }
                    case R.id.delete: {

                        // The confirm popup's yes and no buttons get MoreConfirmListener and
                        // MoreCancelListener.
                        MessagePopup messagePopup = new MessagePopup(more.adapter.context, MessagePopup.TYPE_ERROR);
                        messagePopup.showConfirm("",
                                more.adapter.context.getResources().getString(R.string.app_fa_confirm_delete_loan),
                                more.adapter.context.getResources().getString(R.string.app_fa_yes),
                                more.adapter.context.getResources().getString(R.string.app_fa_no),
                                anchorView,
                                new MoreConfirmListener(this, messagePopup),
                                new MoreCancelListener(this, messagePopup));
                        break;
                    }
                }
            }

            /**
             * Same steps as LongPressEditAliasRunnable: shows the keyboard, copies aliasLabel into
             * aliasInput, puts the cursor at the end and expands the editor.
             */
            static class MoreEditAliasRunnable implements Runnable {
                final MoreMenuListener menu;

                MoreEditAliasRunnable(MoreMenuListener menu) {
                    this.menu = menu;
                }

                @Override
                public void run() {
                    UiUtils.showKeyboard(menu.more.aliasInput, (Activity) menu.more.adapter.context);
                    menu.more.aliasInput.setText(menu.more.aliasLabel.getText().toString());
                    menu.more.aliasInput.setSelection(menu.more.aliasInput.getText().toString().length());
                    menu.more.editAliasLayout.expand(true);
                }
            }

            /**
             * Sends a delete for the loan at the captured position using its code and id, then
             * closes the popup.
             */
            static class MoreConfirmListener implements View.OnClickListener {
                final MoreMenuListener menu;
                final MessagePopup popup;

                MoreConfirmListener(MoreMenuListener menu, MessagePopup popup) {
                    this.menu = menu;
                    this.popup = popup;
                }

                @Override
                public void onClick(View v) {
                    menu.more.adapter.deleteLoan(menu.more.adapter.loans.get(menu.more.position).code,
                            menu.more.adapter.loans.get(menu.more.position).id);

                    popup.dismiss();
                }
            }

            /**
             * Keeps only the popup; a tap closes it and no request is made.
             */
            static class MoreCancelListener implements View.OnClickListener {
                final MessagePopup popup;

                MoreCancelListener(MoreMenuListener menu, MessagePopup popup) {
                    this.popup = popup;
                }

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            }
        }
    }
}
