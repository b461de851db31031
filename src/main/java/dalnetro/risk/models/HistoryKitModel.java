/*
 * Read-only snapshot of one finished plan; all nine fields have only getters. It implements
 * Serializable with no declared serialVersionUID, so adding, removing or retyping a field changes
 * the computed version, and a copy serialized under the old shape then fails to deserialize.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// A finished plan handed from HistorykitAdapter to KitCommentActivity.
public class HistoryKitModel implements Serializable {
    private String id;
    private String uname;
    private String stock;
    private String sname;
    private String text;
    private double price;
    private double price1;
    private String reply;
    private String up;

    public String getId() {
        return id;
    }

    public String getUname() {
        return uname;
    }

    public String getStock() {
        return stock;
    }

    public String getSname() {
        return sname;
    }

    public String getText() {
        return text;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice1() {
        return price1;
    }

    public String getReply() {
        return reply;
    }

    public String getUp() {
        return up;
    }
}
