/*
 * Holds one transaction's details as public fields with no logic; all are unparsed strings except
 * bankLogo.
 */
package app.loan.model;

import android.graphics.drawable.Drawable;

public class Transaction {

    public String type;
    public String pType;
    public String status;
    public String amount;
    public String alias;
    public String billId;
    public String payId;
    public String ownerName;
    public String psp;
    public String pan;
    public String traceNumber;
    public String number;
    public String date;
    public String feeAmount;
    public String description;
    /**
     * A loaded Drawable, not an int resource id like BillType's logos.
     */
    public Drawable bankLogo;
}
