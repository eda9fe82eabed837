/*
 * Tests the account screens reached from the main page's account tile: inquiry by account number
 * or by account ID, the My Accounts list with rename and delete, and the actions on an account
 * row. It relies on the TestScreens helpers open, type, expanded, rows, row, pick, jump, opened
 * and payThroughGatewayChoice to drive views and read back started screens and dialogs. As the
 * first test shows, inquiring by CODE returns CURRENT, so the two name the same account.
 */
package com.meldanex.toseasrshomal.activity.account;

import static com.meldanex.toseasrshomal.TestScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.meldanex.toseasrshomal.R;
import com.meldanex.toseasrshomal.TestBank;
import com.meldanex.toseasrshomal.activity.ChequeInquiryActivity;
import com.meldanex.toseasrshomal.activity.TransactionActivity;
import com.meldanex.toseasrshomal.activity.TurnoverActivity;
import com.meldanex.toseasrshomal.app.ApiRequestTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * CURRENT and SAVINGS are account IDs held by the stub bank; CODE is an account number in its
     * four slash-separated parts.
     */
    private static final String CURRENT = "0101234567001", SAVINGS = "0101234567002", CODE = "1001/850/1234567/1";
    private AccountMenuActivity menu;

    @Before
    public void openFromAccountTile() throws Exception {
        // Each test opens its screen from this menu, reached through the account tile once
        // mainPageAccount is done.
        menu = fromMainTile(R.id.imgAccount, ApiRequestTypes.mainPageAccount, AccountMenuActivity.class);
    }

    /**
     * Fills the account ID and an alias, then inquires by ID.
     */
    private void inquireById(AccountInquiryActivity screen, String id) {
        type(screen, R.id.txtAccountID, id);
        type(screen, R.id.txtAliasInquiryWithAccountID, "حساب");
        screen.findViewById(R.id.btnInquiryWithAccountID).performClick();
    }

    @Test
    public void accountNumberIsFoundWithItsBalanceAndPaidThroughTheGatewayChoice() throws Exception {
        AccountInquiryActivity screen = open(menu, R.id.lytInquiry, AccountInquiryActivity.class);
        // Splits CODE at each slash into its four parts, one per field.
        String[] parts = CODE.split("/");
        type(screen, R.id.txtAccountNumberP1, parts[0]);
        type(screen, R.id.txtAccountNumberP2, parts[1]);
        type(screen, R.id.txtAccountNumberP3, parts[2]);
        type(screen, R.id.txtAccountNumberP4, parts[3]);
        type(screen, R.id.txtAliasInquiryWithAccountNumber, "جاری");
        screen.findViewById(R.id.btnInquiryWithAccountNumber).performClick();
        expanded(screen, R.id.expandableResponse);
        assertEquals(CURRENT, text(screen, R.id.lblAccountID));
        // The balance is shown with comma grouping.
        assertEquals("46,750,000", text(screen, R.id.lblBalance));
        // The balance error row stays hidden when a balance is returned.
        assertEquals(View.GONE, screen.findViewById(R.id.lytErrorBalance).getVisibility());

        type(screen, R.id.txtAmount, "2000000");
        // The pay request must carry the typed amount, the ID 5001 and the toseasr_account type.
        Map<?, ?> params = payThroughGatewayChoice(screen, screen.findViewById(R.id.btnPay));
        assertEquals("2000000", params.get("Amount"));
        assertEquals("5001", params.get("ID"));
        assertEquals("toseasr_account", params.get("Type"));
    }

    @Test
    public void othersBalanceShowsTheErrorRowAndUnknownOrIncompleteNumbersAreRefused() throws Exception {
        // Opened through the icon rather than the row; a search with nothing typed is refused
        // first.
        AccountInquiryActivity screen = open(menu, R.id.imgBtnInquiry, AccountInquiryActivity.class);
        screen.findViewById(R.id.btnInquiryWithAccountNumber).performClick();
        assertEquals(screen.getString(R.string.app_fa_empty_account_number), popup());

        // This ID gets a response with the balance row hidden and the balance error message shown.
        inquireById(screen, "0102345678001");
        expanded(screen, R.id.expandableResponse);
        assertEquals(View.GONE, screen.findViewById(R.id.lytBalance).getVisibility());
        assertEquals(screen.getString(R.string.app_fa_balance_error_message), text(screen, R.id.lblErrorMessageBalance));

        // An unknown ID opens the error section with the server's not-found message.
        inquireById(screen, "0109999999999");
        expanded(screen, R.id.expandableError);
        assertEquals("حسابی با این شماره یافت نشد.", text(screen, R.id.lblErrorMessage));

        inquireById(screen, "0102345678002");
        // The error section is already open from the previous inquiry, so the test waits for the
        // label itself to show the new text.
        TestBank.waitFor(() -> "این حساب بسته شده است.".equals(text(screen, R.id.lblErrorMessage)));
    }

    @Test
    public void myAccountsAreListedRenamedAndDeleted() throws Exception {
        MyAccountsActivity screen = open(menu, R.id.lytMyAccounts, MyAccountsActivity.class);
        View current = row(rows(screen, R.id.rvAccounts), CURRENT);
        // A long press on the header opens the row's menu, where edit_alias opens the rename
        // section.
        current.findViewById(R.id.lytHeader).performLongClick();
        pick(R.id.edit_alias);
        expanded(current, R.id.expandableLytEditAlias);
        ((EditText) current.findViewById(R.id.txtNewAlias)).setText("حقوق");
        current.findViewById(R.id.imgConfirm).performClick();

        // Reads the list again from the next MyAccountsActivity the screen started, where the new
        // alias is checked.
        screen = opened(screen, MyAccountsActivity.class);
        RecyclerView list = rows(screen, R.id.rvAccounts);
        assertEquals("حقوق", text(row(list, CURRENT), R.id.lblAlias));
        row(list, SAVINGS).findViewById(R.id.imgMore).performClick();
        pick(R.id.delete);
        // Deleting asks for confirmation in a dialog, confirmed here before the list is read
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        screen = opened(screen, MyAccountsActivity.class);
        // row gives null when no row shows the given ID, so the deleted SAVINGS row must be gone.
        assertNull(row(rows(screen, R.id.rvAccounts), SAVINGS));
    }

    @Test
    public void accountRowOpensItsBalancePaysAndOpensItsTurnoverReportAndCheques() throws Exception {
        MyAccountsActivity screen = open(menu, R.id.imgBtnMyAccounts, MyAccountsActivity.class);
        View current = row(rows(screen, R.id.rvAccounts), CURRENT);
        // Tapping the header expands the body, whose available balance is below the balance the
        // inquiry showed for the same account.
        current.findViewById(R.id.lytHeader).performClick();
        expanded(current, R.id.expandableLytBody);
        assertEquals("45,750,000", text(current, R.id.lblAvailableBalance));

        // The first pay click shows the amount field; the second click, made by
        // payThroughGatewayChoice, submits it.
        current.findViewById(R.id.btnPay).performClick();
        ((EditText) current.findViewById(R.id.txtAmount)).setText("1000000");
        Map<?, ?> params = payThroughGatewayChoice(screen, current.findViewById(R.id.btnPay));
        assertEquals("5001", params.get("ID"));
        assertEquals("toseasr_account", params.get("Type"));

        // Each jump picks a menu item on the row and checks the screen started and its extras,
        // e.g. the report opens TransactionActivity with PayID 5001 and Type Account.
        jump(screen, current, R.id.turnover, TurnoverActivity.class, "Code", CODE);
        jump(screen, current, R.id.report, TransactionActivity.class, "PayID", "5001", "Type", "Account");
        jump(screen, current, R.id.cheque, ChequeInquiryActivity.class, "AccountNumber", CODE);
    }
}
