/*
 * Read-only holder for one account row used by three different lists; each field has only a
 * getter, and price and buy are plain ints that read 0 until set.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One buyer, member or follower row (24647, 24659, 24644).
public class FollowAccountModel implements Serializable {
    private String id;
    private String name;
    private String user;
    private int price;
    private int buy;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public int getPrice() {
        return price;
    }

    public int getBuy() {
        return buy;
    }
}
