/*
 * Quote row built field by field through setters: prices are floats, amount is an int and money is
 * a double, and each field reads 0 or null until its setter is called.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One quote row of the change ranking (ChangeFragment).
public class StockModel implements Serializable {
    private String code;
    private String name;
    /**
     * The price fields are floats, which carry only about seven significant decimal digits, so
     * large prices with several decimals lose their last places.
     */
    private float close;
    private float open;
    private float price;
    private float high;
    private float low;
    private float buy;
    private float sell;
    /**
     * An int tops out at 2147483647; a larger share count cannot be stored here without overflow.
     */
    private int amount;
    /**
     * Kept as a double rather than a float so large turnover sums keep more precision.
     */
    private double money;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setBuy(float buy) {
        this.buy = buy;
    }

    public void setSell(float sell) {
        this.sell = sell;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public float getClose() {
        return close;
    }

    public float getPrice() {
        return price;
    }
}
