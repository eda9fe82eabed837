/*
 * Holds one bill's identifiers, amount and date, all as plain strings.
 */
package core.base.app.model;

public class BillData {

    public String billId;
    public String payId;
    public String amount;
    public String date;
}
