/*
 * Holds one ranking row; id, name, fans and win have setters, so a row can be assembled in code,
 * while rate and total have only getters, so code using this class cannot change them and they
 * read 0 unless filled.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One row of the plan/fund rankings (24595).
public class StarTradeModel implements Serializable {
    private String id;
    private String name;
    private int fans;
    private double win;
    private double rate;
    private int total;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setWin(double win) {
        this.win = win;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFans() {
        return fans;
    }

    public double getWin() {
        return win;
    }

    public double getRate() {
        return rate;
    }

    public int getTotal() {
        return total;
    }
}
