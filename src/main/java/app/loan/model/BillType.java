package app.loan.model;

import com.meldanex.toseasrshomal.R;

/**
 * Bill kinds: getValue() is the Type sent with BillInquiry, getLogoRes() the logo drawable of
 * stored bill numbers. Mobile and Tel ask for the final bill, MobileNow and TelNow for the mid one.
 */
public enum BillType {
    Water("Water", R.drawable.logo_bill_water),
    Electricity("Electricity", R.drawable.logo_bill_electricity),
    Gas("GasByBillId", R.drawable.logo_bill_gas),
    Mobile("Mobile", R.mipmap.icon_simcard),
    MobileNow("MobileNow", R.mipmap.icon_simcard),
    Tel("Tel", R.drawable.icon_telephone),
    TelNow("TelNow", R.drawable.icon_telephone),
    UNKNOWN("", R.drawable.icon_info);

    private final String value;
    private final int logoRes;

    BillType(String value, int logoRes) {
        this.value = value;
        this.logoRes = logoRes;
    }

    public String getValue() {
        return value;
    }

    public int getLogoRes() {
        return logoRes;
    }
}
