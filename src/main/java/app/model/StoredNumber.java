package app.model;

/**
 * A number the user entered before (card, mobile, bill id), as kept in PhoneNumberDatabase.
 */
public class StoredNumber {

    public String number;
    public String name;
    public String type;
}
