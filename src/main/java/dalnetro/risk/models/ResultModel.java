package dalnetro.risk.models;

import java.io.Serializable;

// Generic reply of the API requests: res 0 ok, else msg; some requests add time or the withdrawal account.
public class ResultModel implements Serializable {
    private int res;
    private String msg;
    /**
     * Only requests that send these fields set them; otherwise time stays 0 and the strings stay
     * null.
     */
    private long time;
    private String name;
    private String bank;
    private String account;
    private String phone;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getBank() {
        return bank;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }
}
