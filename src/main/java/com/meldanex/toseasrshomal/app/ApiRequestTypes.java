package com.meldanex.toseasrshomal.app;

import app.client.core.model.ActionResult;

public class ApiRequestTypes {
    public static ActionResult
            requestActivationCode = new ActionResult("RequestActivationCode", "1"),
            verifyActivationCode = new ActionResult("VerifyActivationCode", "1"),
            registerUser = new ActionResult("RegisterUser", "1"),
            getAccessToken = new ActionResult("GetAccessToken", "1"),

            loanInquiry = new ActionResult("LoanInquiry", "-"),
            getLoans = new ActionResult("GetLoans", "-"),
            editLoanAlias = new ActionResult("EditLoanAlias", "-"),
            deleteLoan = new ActionResult("DeleteLoan", "-"),
            updateLoan = new ActionResult("UpdateLoan", "1"),
            getPecPaymentOrderId = new ActionResult("GetPecPaymentOrderId", "1"),
            pecIpgPayment = new ActionResult("PecIPGPayment", "1"),

            getAllTransactions = new ActionResult("GetAllTransactions", "-"),
            getLoanTransactions = new ActionResult("GetLoanTransactions", "-"),

            getPecMplBillToken = new ActionResult("GetPecMPLBillToken", "1"),
            confirmPecMplBill = new ActionResult("ConfirmPecMPLBill", "1"),
            telBillInquiry = new ActionResult("TelBillInquiry", "-"),
            mobileBillInquiry = new ActionResult("MobileBillInquiry", "-"),
            getPecMplSaleToken = new ActionResult("GetPecMPLSaleToken", "1"),
            confirmPecMplSale = new ActionResult("ConfirmPecMPLSale", "1"),

            getGateways = new ActionResult("GetGateways", "1"),
            storeRegId = new ActionResult("StoreRegId", "1"),
            getMessages = new ActionResult("GetMessages", "-"),
            getAppOption = new ActionResult("GetAppOption", "1"),
            storeInstallerInformation = new ActionResult("StoreInstallerInformation", "1"),

            accountInquiry = new ActionResult("AccountInquiry", "-"),
            getAccounts = new ActionResult("GetAccounts", "-"),
            editAccountAlias = new ActionResult("EditAccountAlias", "-"),
            deleteAccount = new ActionResult("DeleteAccount", "-"),
            updateAccount = new ActionResult("UpdateAccount", "1"),
            getAccountTransactions = new ActionResult("GetAccountTransactions", "-"),

            getFanAvaPaymentOrderId = new ActionResult("GetFanAvaPaymentOrderId", "1"),
            fanAvaIpgPayment = new ActionResult("FanAvaIPGPayment", "1"),

            getBpPaymentOrderId = new ActionResult("GetBPPaymentOrderId", "1"),
            bpIpgPayment = new ActionResult("BPIPGPayment", "1"),

            getCharities = new ActionResult("GetCharities", "-"),
            getPreNumbers = new ActionResult("GetPreNumbers", "-"),
            getTurnover = new ActionResult("GetTurnover", "-"),
            chequeInquiry = new ActionResult("ChequeInquiry", "-"),

            getStoreToken = new ActionResult("GetStoreToken", "1"),
            ipgCardTransferToken = new ActionResult("IPGCardTransferGetToken", "1"),

            pwaStore = new ActionResult("pwa-store?", "1"),

            billInquiry = new ActionResult("BillInquiry", "1"),

            storeCredit = new ActionResult("StoreCredit", "-"),
            sendCreditSms = new ActionResult("SendCreditSMS", "-"),
            verifyCreditSms = new ActionResult("VerifyCreditSMS", "-"),
            creditInquiry = new ActionResult("CreditInquiry", "-"),
            getCredits = new ActionResult("GetCredits", "-"),
            getCreditFile = new ActionResult("GetCreditFile", "1"),
            pwaHelper = new ActionResult("pwa-helper?", "1"),

            mainPageLoan = new ActionResult("MainPageLoan", "-"),
            mainPageAccount = new ActionResult("MainPageAccount", "-"),
            mainPageCardTransfer = new ActionResult("MainPageCardTransfer", "-"),
            mainPageBill = new ActionResult("MainPageBill", "-"),
            mainPageTransactions = new ActionResult("MainPageTransactions", "-"),
            mainPageCharity = new ActionResult("MainPageCharity", "-"),
            mainPageCharge = new ActionResult("MainPageCharge", "-"),
            mainPageServices = new ActionResult("MainPageServices", "-"),
            mainPageCredit = new ActionResult("MainPageCredit", "-"),

            store = new ActionResult("Store", "-"),
            integratedChequeInquiry = new ActionResult("IntegratedChequeInquiry", "-"),
            facilityInquiry = new ActionResult("FacilityInquiry", "-"),
            backChequesInquiry = new ActionResult("BackChequesInquiry", "-");

}
