package app.loan.model;

// A mobile number prefix and the operator code ("1", "2" or "3") it belongs to.
public class OperatorPrefix {

    public String prefix;
    public String operator;
}
