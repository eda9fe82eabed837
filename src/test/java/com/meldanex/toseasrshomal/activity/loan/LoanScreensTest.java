/*
 * Exercises the loan screens reached from the main page's loan tile against the test bank's loan
 * data. It covers inquiry by loan number or by account, and the list of own loans with rename and
 * delete. It also covers the per-row jumps to turnover, report and cheque screens, and how the
 * list adapter rebinds a reused row. HOUSE, CAR and NEW are account numbers of loans the server
 * holds, and CODE is the four-part number the house row passes on. row, text, popup, jump and
 * payThroughGatewayChoice come from the wildcard import of TestScreens.
 */
package com.meldanex.toseasrshomal.activity.loan;

import static com.meldanex.toseasrshomal.TestScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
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
public class LoanScreensTest {
    private static final String HOUSE = "0201234567101", CAR = "0201234567102", NEW = "0201234567103", CODE = "1001/870/1234567/1";
    /**
     * Rebuilt before each test by openFromLoanTile, so no screen state carries from one test to
     * the next.
     */
    private LoanMenuActivity menu;

    @Before
    public void openFromLoanTile() throws Exception {
        menu = fromMainTile(R.id.imgLoan, ApiRequestTypes.mainPageLoan, LoanMenuActivity.class);
    }

    @Test
    public void loanNumberIsFoundWithItsOwnerAndPaidThroughTheGatewayChoice() throws Exception {
        LoanInquiryActivity screen = open(menu, R.id.lytInquiry, LoanInquiryActivity.class);
        screen.findViewById(R.id.lytInquiryWithLoanNumber).performClick();
        ((CheckBox) screen.findViewById(R.id.cbAliasLoanNumber)).setChecked(true);
        type(screen, R.id.txtLoanNumberP1, "1001");
        type(screen, R.id.txtLoanNumberP2, "870");
        type(screen, R.id.txtLoanNumberP3, "1234567");
        type(screen, R.id.txtLoanNumberP4, "1");
        assertEquals("100187012345671", text(screen, R.id.txtAliasInquiryWithLoanNumber));
        screen.findViewById(R.id.btnInquiryWithLoanNumber).performClick();
        // The response section expands only when the loan is found. Owner, account and remaining
        // balance come from the server's record, with the balance grouped by commas.
        expanded(screen, R.id.expandableResponse);
        assertEquals("سارا احمدی", text(screen, R.id.lblName));
        assertEquals(HOUSE, text(screen, R.id.lblAccountID));
        assertEquals("375,000,000", text(screen, R.id.lblRemain));

        // The helper takes the pay button through the gateway choice and returns the params map
        // handed to payment. Amount is the installment without grouping, and ID is the loan's pay
        // id.
        Map<?, ?> params = payThroughGatewayChoice(screen, screen.findViewById(R.id.btnPay));
        assertEquals("12500000", params.get("Amount"));
        assertEquals("7001", params.get("ID"));
        assertEquals("toseasr", params.get("Type"));
    }

    @Test
    public void emptyPartsAndAnUnknownLoanAreRefused() throws Exception {
        LoanInquiryActivity screen = open(menu, R.id.imgBtnInquiry, LoanInquiryActivity.class);
        // With every loan-number part empty, inquiring is refused with a popup carrying
        // app_fa_empty_loan_number.
        screen.findViewById(R.id.btnInquiryWithLoanNumber).performClick();
        assertEquals(screen.getString(R.string.app_fa_empty_loan_number), popup());

        type(screen, R.id.txtAccountID, "0209999999999");
        type(screen, R.id.txtAliasInquiryWithAccountID, "وام دیگر");
        screen.findViewById(R.id.btnInquiryWithAccountID).performClick();
        // An account the server does not know expands the error section with the server's message
        // text.
        expanded(screen, R.id.expandableError);
        assertEquals("تسهیلاتی با این شماره یافت نشد.", text(screen, R.id.lblErrorMessage));

        type(screen, R.id.txtAccountID, "0202345678101");
        screen.findViewById(R.id.btnInquiryWithAccountID).performClick();
        // This account belongs to a settled loan. The new message is waited for because the
        // previous error text stays shown until the new reply arrives.
        TestBank.waitFor(() -> "این تسهیلات تسویه شده است.".equals(text(screen, R.id.lblErrorMessage)));
    }

    @Test
    public void myLoansAreListedRenamedAndDeleted() throws Exception {
        MyLoansActivity screen = open(menu, R.id.lytMyLoans, MyLoansActivity.class);
        View house = row(rows(screen, R.id.rvLoans), HOUSE);
        // Renaming goes through the row's more menu, which expands an inline editor. imgConfirm
        // then submits the new alias.
        house.findViewById(R.id.imgMore).performClick();
        pick(R.id.edit_alias);
        expanded(house, R.id.expandableLytEditAlias);
        ((EditText) house.findViewById(R.id.txtNewAlias)).setText("خانه");
        house.findViewById(R.id.imgConfirm).performClick();

        // The alias is checked on the screen started after the change, not on the old instance.
        screen = opened(screen, MyLoansActivity.class);
        RecyclerView list = rows(screen, R.id.rvLoans);
        assertEquals("خانه", text(row(list, HOUSE), R.id.lblAlias));
        // Deleting is reached by long-pressing the row header, choosing delete and confirming the
        // dialog.
        row(list, CAR).findViewById(R.id.lytHeader).performLongClick();
        pick(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();

        screen = opened(screen, MyLoansActivity.class);
        // row returns null when no row has that account, so the car loan must be gone from the
        // reloaded list.
        assertNull(row(rows(screen, R.id.rvLoans), CAR));
    }

    @Test
    public void loanRowOpensItsDetailsPaysAndOpensItsTurnoverReportAndCheques() throws Exception {
        menu.findViewById(R.id.lytReport).performClick();
        // The report tile starts TransactionActivity directly, which is checked by the class name
        // of the started intent.
        assertEquals(TransactionActivity.class.getName(), started(menu).getComponent().getClassName());
        MyLoansActivity screen = open(menu, R.id.imgBtnMyLoans, MyLoansActivity.class);
        View house = row(rows(screen, R.id.rvLoans), HOUSE);
        house.findViewById(R.id.lytHeader).performClick();
        // Clicking the header expands the row body, which shows the next installment date.
        expanded(house, R.id.expandableLytBody);
        assertEquals("1405/10/01", text(house, R.id.lblNextInstallmentDate));

        house.findViewById(R.id.btnPay).performClick();
        Map<?, ?> params = payThroughGatewayChoice(screen, house.findViewById(R.id.btnPay));
        assertEquals("7001", params.get("ID"));
        assertEquals("toseasr", params.get("Type"));

        // jump chooses a row-menu item and checks the started screen's class and extras. Turnover
        // gets the loan code and a first-step date, report gets pay id 7001 and type Loan, and
        // cheques get the code as the account number.
        jump(screen, house, R.id.turnover, TurnoverActivity.class, "Code", CODE, "FirstStep", "1404/03/01");
        jump(screen, house, R.id.report, TransactionActivity.class, "PayID", "7001", "Type", "Loan");
        jump(screen, house, R.id.cheque, ChequeInquiryActivity.class, "AccountNumber", CODE);
    }

    @Test
    public void aRowReusedForALoanWithoutInstallmentAmountOffersNoAmount() throws Exception {
        MyLoansActivity screen = open(menu, R.id.lytMyLoans, MyLoansActivity.class);
        RecyclerView list = rows(screen, R.id.rvLoans);
        View house = row(list, HOUSE);
        // The house row starts with its installment shown, so a blank amount below can only come
        // from the rebind.
        assertEquals("12,500,000", text(house, R.id.txtAmount));
        // as the list does when the house row scrolls away and its view comes back for the new loan
        list.getAdapter().bindViewHolder(list.getChildViewHolder(house), list.getChildAdapterPosition(row(list, NEW)));
        assertEquals(NEW, text(house, R.id.lblAccountID));
        // Binding the house row's holder at NEW's position must clear txtAmount. NEW has no
        // installment amount, and a reused view would otherwise keep showing 12,500,000.
        assertEquals("", text(house, R.id.txtAmount));
    }
}
