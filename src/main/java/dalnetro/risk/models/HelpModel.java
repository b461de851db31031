/*
 * Holds one help section: a title plus an ordered list of Items, each pairing a text with a url;
 * Items is a static nested Serializable class, so a whole section serializes together.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

// One help-centre section (24665).
public class HelpModel implements Serializable {
    private String title;
    private List<Items> items;

    public String getTitle() {
        return title;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items implements Serializable {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
