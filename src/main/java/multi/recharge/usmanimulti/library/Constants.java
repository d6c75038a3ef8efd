/*
 * Shared string keys: USERID, Token and BALANCE are used as Preferences keys by the fragments, and
 * APP_NAME names the JSON object that wraps both request bodies and responses.
 */
package multi.recharge.usmanimulti.library;

public class Constants {

    public static final String IsRember = "IsRember";
    public static final String Username = "Username";
    public static final String Password = "Password";
    /**
     * Changing this value changes the outer key of every request built in RechargeHistory and the
     * key it expects in replies.
     */
    public static final String APP_NAME = "RAKUSORECHARGEIT";
    public static final String BALANCE = "BALANCE";
    public static final String USERID = "USERID";
    public static final String USERTYPE = "USERTYPE";

    public static final String COMPLAINID = "COMPLAINID";

    public static final String loginId = "loginId";
    public static final String Mobile = "mobile";
    public static final String contact = "contact";
    public static final String BUSINESS_NAME = "BUSINESS_NAME";
    public static final String Token = "Token";

    public static final String PAYMENTID = "PAYMENTID";
    public static final String PAYMENTAMOUNT = "PAYMENTAMOUNT";
    public static final String PAYMENTMOBILE = "PAYMENTMOBILE";
}
