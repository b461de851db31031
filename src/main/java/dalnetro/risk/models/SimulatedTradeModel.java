/*
 * Holds account figures as plain fields with getters and setters and no logic: a few numbers at
 * the top level plus three nested types reached through curve, follow and stocks. Nothing is
 * computed or checked. Values arrive through setters or deserialization and come back unchanged
 * from getters. Object fields start null and numbers at zero until set.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

/**
 * Snapshot of a simulated trading account. It is Serializable, as are the nested CurveEntity,
 * FollowEntity and StocksEntity classes.
 */
public class SimulatedTradeModel implements Serializable {
    private CurveEntity curve;
    private double free;
    private long time;
    private double freeze;
    private int init;
    private FollowEntity follow;
    /**
     * Null until setStocks is called. Default serialization writes whatever List object is stored
     * here, so it fails with NotSerializableException if that runtime list type is not
     * Serializable.
     */
    private List<StocksEntity> stocks;

    public void setCurve(CurveEntity curve) {
        this.curve = curve;
    }

    public void setFree(double free) {
        this.free = free;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFreeze(double freeze) {
        this.freeze = freeze;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public void setFollow(FollowEntity follow) {
        this.follow = follow;
    }

    /**
     * Stores the caller's list itself, and getStocks hands back the same object, so adding or
     * removing elements through either side changes this model.
     */
    public void setStocks(List<StocksEntity> stocks) {
        this.stocks = stocks;
    }

    public CurveEntity getCurve() {
        return curve;
    }

    public double getFree() {
        return free;
    }

    public long getTime() {
        return time;
    }

    public double getFreeze() {
        return freeze;
    }

    public int getInit() {
        return init;
    }

    public FollowEntity getFollow() {
        return follow;
    }

    public List<StocksEntity> getStocks() {
        return stocks;
    }

    /**
     * Nothing ties rday to the length of rates; both are set independently, and rates stays null
     * until setRates is called.
     */
    public static class CurveEntity implements Serializable {
        private int rday;
        private double[] rates;

        public int getRday() {
            return rday;
        }

        public void setRday(int rday) {
            this.rday = rday;
        }

        public double[] getRates() {
            return rates;
        }

        /**
         * Keeps the caller's array, not a copy, and getRates returns it, so writes to its elements
         * are shared.
         */
        public void setRates(double[] rates) {
            this.rates = rates;
        }
    }

    public static class FollowEntity implements Serializable {
        /**
         * price is an int while target is a double, so a fractional price cannot be stored here.
         */
        private int price;
        private double target;
        private String tname;
        private String tid;

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTarget(double target) {
            this.target = target;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public int getPrice() {
            return price;
        }

        public double getTarget() {
            return target;
        }

        public String getTname() {
            return tname;
        }

        public String getTid() {
            return tid;
        }
    }

    /**
     * free, freeze and income are ints while rate, price and cost are doubles. None of the classes
     * in this file override toString, so printing one gives the default class-name-and-hash form.
     */
    public static class StocksEntity implements Serializable {
        private double rate;
        private String code;
        private int free;
        private int freeze;
        private int income;
        private double price;
        private String name;
        private double cost;

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public void setFreeze(int freeze) {
            this.freeze = freeze;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public int getFree() {
            return free;
        }

        public double getPrice() {
            return price;
        }

        public int getIncome() {
            return income;
        }

        public int getFreeze() {
            return freeze;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public double getCost() {
            return cost;
        }
    }
}
