/*
 * Profile tree for one user: top-level res, name, fans and tip, plus three sections. Trade
 * describes the trading account with its follows and price tiers, and Plan and Fund each hold an
 * own list and a use list. Every nested class is static and Serializable, so the whole tree
 * serializes as one object, provided the list implementations it holds are serializable too. Most
 * fields are read through getters. The few setters let code replace the name, the plan or fund
 * section, their own lists and single entries after loading. Boxed Double fields may be null and
 * must be checked before unboxing.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

// User profile (24601); cached as JSON under "getUserData".
public class UserInfo implements Serializable {
    /**
     * Stays 0 unless the filled reply carries a value.
     */
    private int res;
    private String name;
    private int fans;
    private String tip;
    private Trade trade;
    /**
     * plan and fund are public as well as having getters and setters, so any code may replace or
     * null them directly, and getPlan and getFund return whatever is stored at that moment.
     */
    public Plan plan;
    public Fund fund;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setPlan and setFund store the given object itself, so later edits to that object show
     * through this profile; passing null makes the matching getter return null.
     */
    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public void setFund(Fund fund) {
        this.fund = fund;
    }

    public int getRes() {
        return res;
    }

    public String getName() {
        return name;
    }

    public int getFans() {
        return fans;
    }

    public String getTip() {
        return tip;
    }

    public Trade getTrade() {
        return trade;
    }

    public Plan getPlan() {
        return plan;
    }

    public Fund getFund() {
        return fund;
    }

    /**
     * Trading-account section: type, a long time, an init amount, a follower count, return
     * figures, a rates array, and follow and price lists. Its members have getters only, so code
     * using this class can read it but never change it.
     */
    public static class Trade implements Serializable {
        private String id;
        private int type;
        private long time;
        private double init;
        private int fcount;
        /**
         * rate and mrate are boxed so a missing figure stays null rather than 0; getRate() and
         * getMrate() can return null, and unboxing either without a check throws
         * NullPointerException.
         */
        private Double rate;
        private Double mrate;
        private int rday;
        /**
         * getRates() returns this array itself, so writes into it change this object; it is null
         * if never filled.
         */
        private double[] rates;
        /**
         * Both lists are null until filled, so iterating them without a null check throws
         * NullPointerException.
         */
        private List<Follow> follow;
        private List<Price> price;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public double getInit() {
            return init;
        }

        public int getFcount() {
            return fcount;
        }

        public Double getRate() {
            return rate;
        }

        public Double getMrate() {
            return mrate;
        }

        public int getRday() {
            return rday;
        }

        public double[] getRates() {
            return rates;
        }

        public List<Follow> getFollow() {
            return follow;
        }

        public List<Price> getPrice() {
            return price;
        }

        /**
         * One follow held by the trading account: its own id, tid and tname, a long time, and
         * init, target and rate as primitives that read 0 when unset.
         */
        public static class Follow implements Serializable {
            private String id;
            private String tid;
            private String tname;
            private long time;
            private double init;
            private double target;
            private double rate;

            public String getId() {
                return id;
            }

            public String getTid() {
                return tid;
            }

            public String getTname() {
                return tname;
            }

            public long getTime() {
                return time;
            }

            public double getInit() {
                return init;
            }

            public double getTarget() {
                return target;
            }

            public double getRate() {
                return rate;
            }
        }

        /**
         * One target/coin tier. It has the same two fields as the IssueRulesModel tier classes but
         * is a separate type, so those lists are not interchangeable without copying.
         */
        public static class Price implements Serializable {
            private double target;
            private int coin;

            public double getTarget() {
                return target;
            }

            public int getCoin() {
                return coin;
            }
        }
    }

    /**
     * Plan section: int type and count, double win and rate, plus own and use lists; only the own
     * list can be replaced through a setter.
     */
    public static class Plan implements Serializable {
        private int type;
        private int count;
        private double win;
        private double rate;
        private List<Own> own;
        private List<Use> use;

        /**
         * Stores the caller's list itself, so later changes to that list show through getOwn();
         * passing null empties the section for readers, who then get null.
         */
        public void setOwn(List<Own> own) {
            this.own = own;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public double getWin() {
            return win;
        }

        public double getRate() {
            return rate;
        }

        public List<Own> getOwn() {
            return own;
        }

        public List<Use> getUse() {
            return use;
        }

        /**
         * One plan the user owns. Setters exist for id, cycle, price and target only, so an entry
         * built in code carries just those four values and leaves the rest at 0 or null.
         */
        public static class Own implements Serializable {
            private String id;
            private String stock;
            private String sname;
            private String tip;
            private long time;
            private int cycle;
            private int price;
            /**
             * Boxed so a plan without a target keeps null; getTarget() returns it unchanged, and
             * callers must null-check it before doing arithmetic.
             */
            private Double target;
            private double oprice;
            private double cprice;
            private int apply;
            private int income;
            private int up;
            private int reply;

            public void setId(String id) {
                this.id = id;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setTarget(Double target) {
                this.target = target;
            }

            public String getId() {
                return id;
            }

            public String getStock() {
                return stock;
            }

            public String getSname() {
                return sname;
            }

            public String getTip() {
                return tip;
            }

            public long getTime() {
                return time;
            }

            public int getCycle() {
                return cycle;
            }

            public int getPrice() {
                return price;
            }

            public Double getTarget() {
                return target;
            }

            public double getOprice() {
                return oprice;
            }

            public double getCprice() {
                return cprice;
            }

            public int getApply() {
                return apply;
            }

            public int getIncome() {
                return income;
            }

            public int getUp() {
                return up;
            }

            public int getReply() {
                return reply;
            }
        }

        /**
         * One plan the user uses. Every field except price has a setter, so an entry can be
         * assembled in code but its price stays 0. Here target is a primitive double, so a missing
         * target reads 0.0 rather than null.
         */
        public static class Use implements Serializable {
            private String id;
            private String uid;
            private String uname;
            private String stock;
            private String sname;
            private String tip;
            private long time;
            private long time1;
            private int cycle;
            private int price;
            private double target;
            private double oprice;
            private double cprice;
            private int up;
            private int reply;

            public void setId(String id) {
                this.id = id;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public void setSname(String sname) {
                this.sname = sname;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public void setTime1(long time1) {
                this.time1 = time1;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setTarget(double target) {
                this.target = target;
            }

            public void setOprice(double oprice) {
                this.oprice = oprice;
            }

            public void setCprice(double cprice) {
                this.cprice = cprice;
            }

            public void setUp(int up) {
                this.up = up;
            }

            public void setReply(int reply) {
                this.reply = reply;
            }

            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getStock() {
                return stock;
            }

            public String getSname() {
                return sname;
            }

            public String getTip() {
                return tip;
            }

            public long getTime() {
                return time;
            }

            public long getTime1() {
                return time1;
            }

            public int getCycle() {
                return cycle;
            }

            public int getPrice() {
                return price;
            }

            public double getTarget() {
                return target;
            }

            public double getOprice() {
                return oprice;
            }

            public double getCprice() {
                return cprice;
            }

            public int getUp() {
                return up;
            }

            public int getReply() {
                return reply;
            }
        }
    }

    /**
     * Fund section with the same summary shape as Plan. Its Own and Use hold different fields, and
     * Fund.Own and Plan.Own are unrelated types, so entries cannot be moved between the two
     * sections without conversion.
     */
    public static class Fund implements Serializable {
        private int type;
        private int count;
        private double win;
        private double rate;
        private List<Own> own;
        private List<Use> use;

        /**
         * Like Plan.setOwn, this stores the caller's list itself rather than a copy taken here.
         */
        public void setOwn(List<Own> own) {
            this.own = own;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public double getWin() {
            return win;
        }

        public double getRate() {
            return rate;
        }

        public List<Own> getOwn() {
            return own;
        }

        public List<Use> getUse() {
            return use;
        }

        /**
         * One fund the user owns. Setters cover id, cycle, price and target, the same four values
         * as Plan.Own, so code building either kind of entry fills matching values.
         */
        public static class Own implements Serializable {
            private String id;
            private String name;
            private String account;
            private int apply;
            private int cycle;
            private int price;
            private int start;
            private int status;
            private int income;
            /**
             * target and rate may be null; getTarget() and getRate() return Double, and unboxing
             * either without a check throws NullPointerException.
             */
            private Double target;
            private Double rate;

            public void setId(String id) {
                this.id = id;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setTarget(Double target) {
                this.target = target;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAccount() {
                return account;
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

            public Double getTarget() {
                return target;
            }

            public Double getRate() {
                return rate;
            }
        }

        /**
         * One fund the user uses. Every field has a setter, so an entry can be built entirely in
         * code; target and rate stay null and time stays 0 until set.
         */
        public static class Use implements Serializable {
            private String id;
            private String name;
            private String uid;
            private String uname;
            private String account;
            private int cycle;
            private int start;
            private int status;
            private Double target;
            private Double rate;
            private long time;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setCycle(int cycle) {
                this.cycle = cycle;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTarget(Double target) {
                this.target = target;
            }

            public void setRate(Double rate) {
                this.rate = rate;
            }

            public void setTime(long time) {
                this.time = time;
            }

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

            public Double getTarget() {
                return target;
            }

            public Double getRate() {
                return rate;
            }

            public long getTime() {
                return time;
            }
        }
    }
}
