/*
 * Holds a set of public fields with no accessors, including another WeiboModel in reference, and
 * prints all of them in toString.
 */
package dalnetro.risk.models;

import java.io.Serializable;

public class WeiboModel implements Serializable{
    public String id;
    public String uid;
    public String uname;
    public long time;
    public String text;
    public String image;
    public String imageOri;
    public int forward;
    public int reply;
    public String stock;
    public String user;
    public WeiboModel reference;

    @Override
    public String toString() {
        // Prints reference through its own toString, so each linked model adds one nested level,
        // and null fields print as null.
        return "WeiboModel{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", uname='" + uname + '\'' +
                ", time=" + time +
                ", text='" + text + '\'' +
                ", image='" + image + '\'' +
                ", imageOri='" + imageOri + '\'' +
                ", forward=" + forward +
                ", reply=" + reply +
                ", stock='" + stock + '\'' +
                ", user='" + user + '\'' +
                ", reference=" + reference +
                '}';
    }
}
