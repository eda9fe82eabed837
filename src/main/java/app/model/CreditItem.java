/*
 * Holds one credit entry; only id is numeric, the amount stays text.
 */
package app.model;

public class CreditItem {

    public int id;
    public String mobile;
    public String nationalId;
    public String status;
    public String paymentStatus;
    public String date;
    public String amount;
}
