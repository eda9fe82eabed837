/*
 * Holds one loan as public fields: it shares Account's alias-to-branch identity fields, keeps
 * amounts and dates as unparsed strings, and only payable is an int.
 */
package app.model;

public class LoanItem {

    public String alias;
    public String payId;
    public String id;
    public String code;
    public String ownerName;
    public String branch;
    public String loanAmount;
    public String installmentAmount;
    public String payTimes;
    public String firstStep;
    public String nextInstallmentNumber;
    public String nextInstallmentAmount;
    public String nextInstallmentDate;
    public String remain;
    public String availableRemain;
    // 1 when the loan can be paid
    public int payable;
}
