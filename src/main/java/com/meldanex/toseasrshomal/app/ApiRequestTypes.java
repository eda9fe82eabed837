/*
 * Holds one shared RequestType per server operation, and callers pass one of them to
 * ApiHandler.handleRequest, as MyLoansActivity does with getLoans. Each is built from an operation
 * name string and a second string, and the shown values of that second string are only "1" or "-".
 * The fields are grouped by topic: activation, registration and tokens; loans and their payments;
 * transactions; bills and sales; gateways, messages and options; accounts; payment order and
 * gateway pairs; charities, pre-numbers, turnover and cheques; store tokens; credit; main-page
 * sections; and further inquiries.
 */
package com.meldanex.toseasrshomal.app;

import app.client.core.model.RequestType;

/**
 * Never instantiated in the shown code; it serves only as a namespace for the static constants.
 */
public class ApiRequestTypes {
    /**
     * Names are passed exactly as written, including case differences such as "PecIPGPayment" and
     * the trailing "?" on "pwa-store?" and "pwa-helper?". Renaming any of these strings changes
     * the operation that the RequestType constructor receives.
     */
    public static RequestType
            requestActivationCode = new RequestType("RequestActivationCode", "1"),
            verifyActivationCode = new RequestType("VerifyActivationCode", "1"),
            registerUser = new RequestType("RegisterUser", "1"),
            getAccessToken = new RequestType("GetAccessToken", "1"),

            loanInquiry = new RequestType("LoanInquiry", "-"),
            getLoans = new RequestType("GetLoans", "-"),
            editLoanAlias = new RequestType("EditLoanAlias", "-"),
            deleteLoan = new RequestType("DeleteLoan", "-"),
            updateLoan = new RequestType("UpdateLoan", "1"),
            getPecPaymentOrderId = new RequestType("GetPecPaymentOrderId", "1"),
            pecIpgPayment = new RequestType("PecIPGPayment", "1"),

            getAllTransactions = new RequestType("GetAllTransactions", "-"),
            getLoanTransactions = new RequestType("GetLoanTransactions", "-"),

            getPecMplBillToken = new RequestType("GetPecMPLBillToken", "1"),
            confirmPecMplBill = new RequestType("ConfirmPecMPLBill", "1"),
            telBillInquiry = new RequestType("TelBillInquiry", "-"),
            mobileBillInquiry = new RequestType("MobileBillInquiry", "-"),
            getPecMplSaleToken = new RequestType("GetPecMPLSaleToken", "1"),
            confirmPecMplSale = new RequestType("ConfirmPecMPLSale", "1"),

            getGateways = new RequestType("GetGateways", "1"),
            storeRegId = new RequestType("StoreRegId", "1"),
            getMessages = new RequestType("GetMessages", "-"),
            getAppOption = new RequestType("GetAppOption", "1"),
            storeInstallerInformation = new RequestType("StoreInstallerInformation", "1"),

            accountInquiry = new RequestType("AccountInquiry", "-"),
            getAccounts = new RequestType("GetAccounts", "-"),
            editAccountAlias = new RequestType("EditAccountAlias", "-"),
            deleteAccount = new RequestType("DeleteAccount", "-"),
            updateAccount = new RequestType("UpdateAccount", "1"),
            getAccountTransactions = new RequestType("GetAccountTransactions", "-"),

            getFanAvaPaymentOrderId = new RequestType("GetFanAvaPaymentOrderId", "1"),
            fanAvaIpgPayment = new RequestType("FanAvaIPGPayment", "1"),

            getBpPaymentOrderId = new RequestType("GetBPPaymentOrderId", "1"),
            bpIpgPayment = new RequestType("BPIPGPayment", "1"),

            getCharities = new RequestType("GetCharities", "-"),
            getPreNumbers = new RequestType("GetPreNumbers", "-"),
            getTurnover = new RequestType("GetTurnover", "-"),
            chequeInquiry = new RequestType("ChequeInquiry", "-"),

            getStoreToken = new RequestType("GetStoreToken", "1"),
            ipgCardTransferToken = new RequestType("IPGCardTransferGetToken", "1"),

            pwaStore = new RequestType("pwa-store?", "1"),

            billInquiry = new RequestType("BillInquiry", "1"),

            storeCredit = new RequestType("StoreCredit", "-"),
            sendCreditSms = new RequestType("SendCreditSMS", "-"),
            verifyCreditSms = new RequestType("VerifyCreditSMS", "-"),
            creditInquiry = new RequestType("CreditInquiry", "-"),
            getCredits = new RequestType("GetCredits", "-"),
            getCreditFile = new RequestType("GetCreditFile", "1"),
            pwaHelper = new RequestType("pwa-helper?", "1"),

            mainPageLoan = new RequestType("MainPageLoan", "-"),
            mainPageAccount = new RequestType("MainPageAccount", "-"),
            mainPageCardTransfer = new RequestType("MainPageCardTransfer", "-"),
            mainPageBill = new RequestType("MainPageBill", "-"),
            mainPageTransactions = new RequestType("MainPageTransactions", "-"),
            mainPageCharity = new RequestType("MainPageCharity", "-"),
            mainPageCharge = new RequestType("MainPageCharge", "-"),
            mainPageServices = new RequestType("MainPageServices", "-"),
            mainPageCredit = new RequestType("MainPageCredit", "-"),

            store = new RequestType("Store", "-"),
            integratedChequeInquiry = new RequestType("IntegratedChequeInquiry", "-"),
            facilityInquiry = new RequestType("FacilityInquiry", "-"),
            backChequesInquiry = new RequestType("BackChequesInquiry", "-");

}
