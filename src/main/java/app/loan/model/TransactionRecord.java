/*
 * Plain string fields for one turnover row; amounts and dates stay unparsed text.
 */
package app.loan.model;

// One turnover row.
public class TransactionRecord {

    public String type;
    public String pType;
    public String amount;
    public String balance;
    public String time;
    public String date;
    public String description;
    public String serial;
}
