/*
 * Holds one user record as plain fields: a result code, a follower count, a name, a tip, and three
 * optional nested groups for plan, trade and fund data, with the fund group holding a list of
 * OwnEntity items. No method computes anything; each setter stores its argument as given and each
 * getter returns the field, so instances are filled field by field and read back later. Every
 * class here implements Serializable, and serializing an instance walks every non-null nested
 * object and list it reaches.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable data holder whose nested entities are Serializable as well, so an instance with
 * plan, trade or fund set can be serialized.
 */
public class UserInfoModel implements Serializable {

    /**
     * No serialVersionUID is declared in any class here, so Java derives one from each class's
     * structure; adding, removing or retyping a field changes that value, and data serialized
     * before the change then fails to deserialize.
     */
    private int res;
    /**
     * Nested groups stay null until set, so callers of getPlan, getTrade and getFund must allow
     * for null.
     */
    private PlanEntity plan;
    private TradeEntity trade;
    /**
     * Primitive fields start at 0 when no setter runs, so a 0 read back cannot tell an unset value
     * from a stored zero.
     */
    private int fans;
    private String name;
    private FundEntity fund;
    private String tip;

    public void setRes(int res) {
        this.res = res;
    }

    public void setPlan(PlanEntity plan) {
        this.plan = plan;
    }

    public void setTrade(TradeEntity trade) {
        this.trade = trade;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFund(FundEntity fund) {
        this.fund = fund;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getRes() {
        return res;
    }

    public PlanEntity getPlan() {
        return plan;
    }

    public TradeEntity getTrade() {
        return trade;
    }

    public int getFans() {
        return fans;
    }

    public String getName() {
        return name;
    }

    public FundEntity getFund() {
        return fund;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Serializable, so a non-null plan does not stop the outer model from serializing.
     */
    public static class PlanEntity implements Serializable {

        /**
         * rate and win are int here but double in FundEntity, so fractional values survive only in
         * the fund group.
         */
        private int rate;
        private int count;
        private int win;
        private int type;
        /**
         * The element type is open here; Java serialization succeeds only if the list object and
         * every element in it are Serializable at run time, since List itself does not extend
         * Serializable.
         */
        private List<?> use;
        private List<?> own;

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Stores the caller's list reference without copying, so later changes to that list show
         * through getUse.
         */
        public void setUse(List<?> use) {
            this.use = use;
        }

        public void setOwn(List<?> own) {
            this.own = own;
        }

        public int getRate() {
            return rate;
        }

        public int getCount() {
            return count;
        }

        public int getWin() {
            return win;
        }

        public int getType() {
            return type;
        }

        public List<?> getUse() {
            return use;
        }

        public List<?> getOwn() {
            return own;
        }
    }

    /**
     * Serializable, so a non-null trade does not stop the outer model from serializing.
     */
    public static class TradeEntity implements Serializable {

        private String id;
        /**
         * time is a long, unlike the int-valued fields, so it can hold values beyond the int
         * range.
         */
        private long time;
        private double rate;
        private int fcount;
        private int init;
        private int rday;
        private int type;
        private double mrate;
        private double pos;
        /**
         * rates holds boxed Double values; reading an element into a double unboxes it and throws
         * NullPointerException for a null element.
         */
        private List<Double> rates;
        private List<?> follow;

        public void setId(String id) {
            this.id = id;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setFcount(int fcount) {
            this.fcount = fcount;
        }

        public void setInit(int init) {
            this.init = init;
        }

        public void setRday(int rday) {
            this.rday = rday;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMrate(double mrate) {
            this.mrate = mrate;
        }

        public void setPos(double pos) {
            this.pos = pos;
        }

        /**
         * Like the other setters, keeps the given list reference rather than a copy.
         */
        public void setRates(List<Double> rates) {
            this.rates = rates;
        }

        public void setFollow(List<?> follow) {
            this.follow = follow;
        }

        public String getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public double getRate() {
            return rate;
        }

        public int getFcount() {
            return fcount;
        }

        public int getInit() {
            return init;
        }

        public int getRday() {
            return rday;
        }

        public int getType() {
            return type;
        }

        public double getMrate() {
            return mrate;
        }

        public double getPos() {
            return pos;
        }

        public List<Double> getRates() {
            return rates;
        }

        public List<?> getFollow() {
            return follow;
        }
    }

    /**
     * Same field names as PlanEntity, but rate and win are double and own is typed as a list of
     * OwnEntity, so only this group exposes per-item fields.
     */
    public static class FundEntity implements Serializable {

        private double rate;
        private int count;
        private double win;
        private int type;
        private List<?> use;
        /**
         * Each OwnEntity is itself Serializable, so this list serializes whenever the list object
         * holding them does.
         */
        private List<OwnEntity> own;

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setWin(double win) {
            this.win = win;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUse(List<?> use) {
            this.use = use;
        }

        public void setOwn(List<OwnEntity> own) {
            this.own = own;
        }

        public double getRate() {
            return rate;
        }

        public int getCount() {
            return count;
        }

        public double getWin() {
            return win;
        }

        public int getType() {
            return type;
        }

        public List<?> getUse() {
            return use;
        }

        public List<OwnEntity> getOwn() {
            return own;
        }

        /**
         * Nested in FundEntity and Serializable as well.
         */
        public static class OwnEntity implements Serializable {

            /**
             * id, name and account are Strings that stay null until set; the other fields are
             * primitives that default to 0.
             */
            private String id;
            private int apply;
            private int cycle;
            private int price;
            private int start;
            private int status;
            private int income;
            private String name;
            /**
             * target is the one fractional field of OwnEntity; price, start and income are whole
             * numbers stored as int.
             */
            private double target;
            private String account;

            public void setId(String id) {
                this.id = id;
            }

            public void setApply(int apply) {
                this.apply = apply;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setIncome(int income) {
                this.income = income;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTarget(double target) {
                this.target = target;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getId() {
                return id;
            }

            public int getApply() {
                return apply;
            }

            public int getCycle() {
                return cycle;
            }

            public int getPrice() {
                return price;
            }

            public int getStart() {
                return start;
            }

            public int getStatus() {
                return status;
            }

            public int getIncome() {
                return income;
            }

            public String getName() {
                return name;
            }

            public double getTarget() {
                return target;
            }

            public String getAccount() {
                return account;
            }
        }
    }
}
