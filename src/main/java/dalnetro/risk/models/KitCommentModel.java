/*
 * Read-only holder for one plan comment: the poster's user and name, the text, and a long time;
 * every field has only a getter.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One comment on a plan (24599).
public class KitCommentModel implements Serializable {
    private String user;
    private String name;
    private String text;
    private long time;

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
