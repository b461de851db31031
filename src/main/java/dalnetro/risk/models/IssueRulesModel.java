/*
 * Holds a price and a Rule that groups target/coin tiers into three lists: zero, low and normal.
 * The three tier classes have identical fields but are distinct types, so a list of one cannot be
 * stored in another's field without copying. Only Zero has setters, so zero tiers can be built in
 * code, while low and normal tiers can only be read. setRule and Rule.setZero let callers replace
 * parts of the rules after loading.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

// Target/coin tiers for new plans, products and follow prices (24645, 24612, 24657).
public class IssueRulesModel implements Serializable {
    /**
     * A plain int, so it reads 0 when no price was filled.
     */
    private int price;
    private Rule rule;

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public int getPrice() {
        return price;
    }

    public Rule getRule() {
        return rule;
    }

    public static class Rule implements Serializable {
        /**
         * Each tier list is null until it is set, so iterating one without a null check throws
         * NullPointerException.
         */
        private List<Zero> zero;
        private List<Low> low;
        private List<Normal> normal;

        public void setZero(List<Zero> zero) {
            this.zero = zero;
        }

        public List<Zero> getZero() {
            return zero;
        }

        public List<Low> getLow() {
            return low;
        }

        public List<Normal> getNormal() {
            return normal;
        }

        /**
         * The only tier type with setters; a tier built in code starts at target 0.0 and coin 0
         * until both setters are called.
         */
        public static class Zero implements Serializable {
            private double target;
            private int coin;

            public void setTarget(double target) {
                this.target = target;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }

            public double getTarget() {
                return target;
            }

            public int getCoin() {
                return coin;
            }
        }

        public static class Low implements Serializable {
            private double target;
            private int coin;

            public double getTarget() {
                return target;
            }

            public int getCoin() {
                return coin;
            }
        }

        public static class Normal implements Serializable {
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
}
