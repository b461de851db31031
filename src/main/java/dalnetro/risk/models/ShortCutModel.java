/*
 * Mutable name/type pair; each field has a setter, so entries can be built in code.
 */
package dalnetro.risk.models;

import java.io.Serializable;

// One shortcut entry of ShortCutFragment.
public class ShortCutModel implements Serializable {
    private String name;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
