/*
 * Data holder made of a result code and three nested records, each with the same five fields:
 * order, capital, high, low and rate. The setters store values as given with no checks, and the
 * getters return them unchanged. Unset numbers read as 0 and unset records read as null.
 */
package dalnetro.risk.models;

public class TradeStatisticalModel {

    /**
     * Stored as a plain int; nothing here interprets its value.
     */
    private int res;
    /**
     * Each of these three stays null until its setter is called, so a reader must check before
     * using its fields.
     */
    private S5Entity s5;
    private S60Entity s60;
    private S20Entity s20;

    public void setRes(int res) {
        this.res = res;
    }

    public void setS5(S5Entity s5) {
        this.s5 = s5;
    }

    public void setS60(S60Entity s60) {
        this.s60 = s60;
    }

    public void setS20(S20Entity s20) {
        this.s20 = s20;
    }

    public int getRes() {
        return res;
    }

    public S5Entity getS5() {
        return s5;
    }

    public S60Entity getS60() {
        return s60;
    }

    public S20Entity getS20() {
        return s20;
    }

    /**
     * The three nested classes are distinct types with identical fields, so an instance of one
     * cannot be passed where another is expected. A change to one shape is not carried over to the
     * other two.
     */
    public static class S5Entity {
        private int order;
        /**
         * These values are stored as double, with no rounding and no range check.
         */
        private double capital;
        private double high;
        private double low;
        private double rate;

        public void setOrder(int order) {
            this.order = order;
        }

        public void setCapital(double capital) {
            this.capital = capital;
        }

        public void setHigh(double high) {
            this.high = high;
        }

        public void setLow(double low) {
            this.low = low;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public int getOrder() {
            return order;
        }

        public double getCapital() {
            return capital;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getRate() {
            return rate;
        }
    }

    /**
     * Same five fields and accessors as the class above, held by the s60 reference.
     */
    public static class S60Entity {
        private int order;
        private double capital;
        private double high;
        private double low;
        private double rate;

        public void setOrder(int order) {
            this.order = order;
        }

        public void setCapital(double capital) {
            this.capital = capital;
        }

        public void setHigh(double high) {
            this.high = high;
        }

        public void setLow(double low) {
            this.low = low;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public int getOrder() {
            return order;
        }

        public double getCapital() {
            return capital;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getRate() {
            return rate;
        }
    }

    /**
     * Same shape again, held by the s20 reference.
     */
    public static class S20Entity {
        private int order;
        private double capital;
        private double high;
        private double low;
        private double rate;

        public void setOrder(int order) {
            this.order = order;
        }

        public void setCapital(double capital) {
            this.capital = capital;
        }

        public void setHigh(double high) {
            this.high = high;
        }

        public void setLow(double low) {
            this.low = low;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public int getOrder() {
            return order;
        }

        public double getCapital() {
            return capital;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getRate() {
            return rate;
        }
    }
}
