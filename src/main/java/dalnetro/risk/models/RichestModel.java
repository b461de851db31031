/*
 * Read-only holder for one ranking row; getRates() returns the array itself, so writes through it
 * change this object, and it is null if never set, while the numeric fields read 0.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One row of the trade ranking (24595 cmd=trade).
public class RichestModel implements Serializable {
    private String id;
    private String name;
    private int fans;
    private double rate;
    private double mrate;
    private double[] rates;
    private int rday;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFans() {
        return fans;
    }

    public double getRate() {
        return rate;
    }

    public double getMrate() {
        return mrate;
    }

    public double[] getRates() {
        return rates;
    }

    public int getRday() {
        return rday;
    }
}
