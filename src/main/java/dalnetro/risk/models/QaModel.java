/*
 * Carries one record as plain private fields, each with a setter and a getter, plus a nested
 * RefEntity that holds a second record of nearly the same shape. No method computes or validates
 * anything. Values enter through setters or Java deserialization and leave unchanged through
 * getters or toString. Both classes implement Serializable, and the ref field is what ties them
 * together, so a serialized QaModel writes its RefEntity along with it. Object fields start null
 * and numeric fields start at zero until set.
 */
package dalnetro.risk.models;

import java.io.Serializable;

public class QaModel implements Serializable {
    private String id;
    /**
     * Null until setRef is called; default serialization and toString both follow this link into
     * the nested object.
     */
    private RefEntity ref;
    private long time;
    private String text;
    private String stock;
    private String uname;
    private int reply;
    private String sname;
    private int type;
    private String user;
    /**
     * price2, and price1 below, default to 0.0, so an unset price cannot be told apart from a real
     * zero.
     */
    private double price2;
    private int up;
    private double price1;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's RefEntity itself rather than a copy, so later changes made through that
     * reference show up here too.
     */
    public void setRef(RefEntity ref) {
        this.ref = ref;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public void setPrice1(double price1) {
        this.price1 = price1;
    }

    public String getId() {
        return id;
    }

    public RefEntity getRef() {
        return ref;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getStock() {
        return stock;
    }

    public String getUname() {
        return uname;
    }

    public int getReply() {
        return reply;
    }

    public String getSname() {
        return sname;
    }

    public int getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public double getPrice2() {
        return price2;
    }

    public int getUp() {
        return up;
    }

    public double getPrice1() {
        return price1;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null text prints as
        // text='null' and looks the same as the literal word. For example, an object with only id
        // "a1" and time 5 set prints QaModel{id='a1', ref=null, time=5, text='null', ... ,
        // price1=0.0}.
        return "QaModel{" +
                "id='" + id + '\'' +
                ", ref=" + ref +
                ", time=" + time +
                ", text='" + text + '\'' +
                ", stock='" + stock + '\'' +
                ", uname='" + uname + '\'' +
                ", reply=" + reply +
                ", sname='" + sname + '\'' +
                ", type=" + type +
                ", user='" + user + '\'' +
                ", price2=" + price2 +
                ", up=" + up +
                ", price1=" + price1 +
                '}';
    }

    /**
     * Static nested, so it can be built and serialized without an outer QaModel instance. It must
     * be Serializable because QaModel holds it as a field under default serialization. Its fields
     * repeat most of QaModel's, add name, and drop price2, up and ref, so nesting stops at one
     * level.
     */
    public static class RefEntity implements Serializable {
        private String id;
        private long time;
        private String text;
        private String stock;
        private String uname;
        private int reply;
        private String sname;
        private int type;
        private String user;
        private double price1;
        private String name;

        @Override
        public String toString() {
            return "RefEntity{" +
                    "id='" + id + '\'' +
                    ", time=" + time +
                    ", text='" + text + '\'' +
                    ", stock='" + stock + '\'' +
                    ", uname='" + uname + '\'' +
                    ", reply=" + reply +
                    ", sname='" + sname + '\'' +
                    ", type=" + type +
                    ", user='" + user + '\'' +
                    ", price1=" + price1 +
                    ", name='" + name + '\'' +
                    '}';
        }

        /**
         * name exists only on RefEntity; QaModel has no counterpart.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setPrice1(double price1) {
            this.price1 = price1;
        }

        public String getId() {
            return id;
        }

        public long getTime() {
            return time;
        }

        public String getText() {
            return text;
        }

        public String getStock() {
            return stock;
        }

        public String getUname() {
            return uname;
        }

        public int getReply() {
            return reply;
        }

        public String getSname() {
            return sname;
        }

        public int getType() {
            return type;
        }

        public String getUser() {
            return user;
        }

        public double getPrice1() {
            return price1;
        }
    }
}
