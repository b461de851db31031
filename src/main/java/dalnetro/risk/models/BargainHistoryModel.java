/*
 * Groups one stock's fills: a code and name plus a list of StockEntity rows, all set through
 * setters. Each StockEntity is read-only and gets its values only from deserialization.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

// Fills of one stock, grouped by GensuiHistoryActivity; StockEntity is one row of the fills history (24625).
public class BargainHistoryModel implements Serializable {
    private String code;
    private String name;
    private List<StockEntity> entities;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEntities(List<StockEntity> entities) {
        this.entities = entities;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list, not a copy; it is null until setEntities is called.
     */
    public List<StockEntity> getEntities() {
        return entities;
    }

    public static class StockEntity implements Serializable {
        private String code;
        private String name;
        /**
         * Primitive fields such as dir, amount, day and time2 read 0 when the source left them
         * unset.
         */
        private int dir;
        private int amount;
        private double price2;
        private int day;
        private int time2;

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

        public double getPrice2() {
            return price2;
        }

        public int getDay() {
            return day;
        }

        public int getTime2() {
            return time2;
        }
    }
}
