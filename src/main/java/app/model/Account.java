package app.model;

public class Account {

    public String alias;
    public String payId;
    public String id;
    public String code;
    public String ownerName;
    public String branch;
    public String balance;
    public String availableBalance;
    // 1 when the account can be paid into
    public int payable;
}
