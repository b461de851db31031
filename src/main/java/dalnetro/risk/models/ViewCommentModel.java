/*
 * Read-only holder for one reply: ids and names of the people involved, its text, a long time and
 * an int up that reads 0 until set; every field has only a getter.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One reply to a post (24593).
public class ViewCommentModel implements Serializable {
    private String id;
    private String user;
    private String name;
    private String uname;
    private String text;
    private long time;
    private int up;

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getUname() {
        return uname;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getUp() {
        return up;
    }
}
