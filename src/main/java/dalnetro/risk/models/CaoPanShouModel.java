/*
 * Read-only record of one product entry. Every field is private with a getter and no setter, so
 * values come only from deserialization. The numeric fields are primitives and read 0 when never
 * assigned, while the strings stay null.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One trader product (fund) of the product lists (24690, 24633).
public class CaoPanShouModel implements Serializable {
    private String id;
    private String name;
    private String uid;
    private String uname;
    private String account;
    private int cycle;
    private int start;
    private int status;
    private int price;
    private double target;
    private double rate;
    /**
     * time is a long, unlike the int fields, so values beyond the int range are kept.
     */
    private long time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAccount() {
        return account;
    }

    public int getCycle() {
        return cycle;
    }

    public int getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public int getPrice() {
        return price;
    }

    public double getTarget() {
        return target;
    }

    public double getRate() {
        return rate;
    }

    public long getTime() {
        return time;
    }
}
