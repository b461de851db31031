/*
 * Read-only holder for one order row: every field is private with only a getter, so nothing in
 * this class changes a row once it is filled.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One of today's orders (24611); price1 null means a market order.
public class EntrustQueryModel implements Serializable {
    private String id;
    private String code;
    private String name;
    private int dir;
    private int amount;
    /**
     * Boxed so that a null price1 stays null; unboxing getPrice1() without a null check throws
     * NullPointerException, while price2 is a primitive that reads 0 until set.
     */
    private Double price1;
    private double price2;
    private int time1;
    private int time2;
    private int status;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDir() {
        return dir;
    }

    public int getAmount() {
        return amount;
    }

    public Double getPrice1() {
        return price1;
    }

    public double getPrice2() {
        return price2;
    }

    public int getTime1() {
        return time1;
    }

    public int getTime2() {
        return time2;
    }

    public int getStatus() {
        return status;
    }
}
