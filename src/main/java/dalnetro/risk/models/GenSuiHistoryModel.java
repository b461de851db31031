/*
 * Read-only holder for one ended follow; every field has only a getter, rate and target are
 * doubles, and time1 and time2 are longs that stay 0 until set.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One ended follow (24632).
public class GenSuiHistoryModel implements Serializable {
    private String id;
    private String name;
    private double rate;
    private double target;
    private long time1;
    private long time2;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    public double getTarget() {
        return target;
    }

    public long getTime1() {
        return time1;
    }

    public long getTime2() {
        return time2;
    }
}
