/*
 * Read-only login reply: res and msg, then the account's id, name, session, stock, tip and fans as
 * Strings, and attention as a String array; every field has only a getter.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// Reply of the login request (24600); cached as JSON under "userlogin".
public class UserLoginModel implements Serializable {
    private int res;
    private String msg;
    private String id;
    private String name;
    private String session;
    private String stock;
    private String tip;
    private String fans;
    /**
     * getAttention() returns this array itself, so writes into it change this object; it is null
     * if never filled.
     */
    private String[] attention;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSession() {
        return session;
    }

    public String getStock() {
        return stock;
    }

    public String getTip() {
        return tip;
    }

    public String getFans() {
        return fans;
    }

    public String[] getAttention() {
        return attention;
    }
}
