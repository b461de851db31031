/*
 * Read-only holder for the configuration reply, with nested version, pop-up and advertisement
 * entries. Its private fields have getters only and no setters or constructor, so values come
 * solely from deserialization.
 */
package dalnetro.risk.models;

import java.io.Serializable;
import java.util.List;

// Reply of the configuration request (24583); cached as JSON under "getConfigurationParam".
public class AppParamsModel implements Serializable {
    private int res;
    private String msg;
    private String hq;
    private String base_url;
    private String base_msg;
    private String payment_url;
    private VerEntity ver;
    private PopEntity pop;
    private List<AdEntity> ad;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getHq() {
        return hq;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getBase_msg() {
        return base_msg;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public VerEntity getVer() {
        return ver;
    }

    public PopEntity getPop() {
        return pop;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller alter this model; it
     * is null if never assigned.
     */
    public List<AdEntity> getAd() {
        return ad;
    }

    /**
     * The nested classes implement Serializable too, because serializing the outer object
     * serializes every object it refers to, including the elements of the ad list.
     */
    public static class VerEntity implements Serializable {
        private String cur;
        private String low;
        private String url;
        private String tip;

        public String getCur() {
            return cur;
        }

        public String getLow() {
            return low;
        }

        public String getUrl() {
            return url;
        }

        public String getTip() {
            return tip;
        }
    }

    public static class PopEntity implements Serializable {
        private String id;
        private String img;
        private String url;
        /**
         * reg is a primitive, so it reads false when never assigned.
         */
        private boolean reg;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public boolean isReg() {
            return reg;
        }
    }

    public static class AdEntity implements Serializable {
        private String at;
        private String image;
        private String url;

        public String getAt() {
            return at;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
