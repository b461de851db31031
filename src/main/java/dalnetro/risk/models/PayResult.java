/*
 * Splits a raw payment reply into two values by text search: the constructor calls value once per
 * key, and a null input leaves both fields null.
 */
package dalnetro.risk.models;

// Result string of an Alipay payment: resultStatus={...};memo={...};result={...}
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        if (raw == null) return;
        resultStatus = value(raw, "resultStatus");
        result = value(raw, "result");
    }

    /**
     * Takes the text after key={ up to the next "};", or else up to the last '}'. For example,
     * "resultStatus={42};result={ok}" gives s=14 and e=16, so "42", and result gives "ok". The key
     * "result" does not match inside "resultStatus" because an 'S' follows it there. With no
     * closing brace after s, the rest of the string is returned.
     */
    private static String value(String raw, String key) {
        int s = raw.indexOf(key + "={");
        if (s < 0) return null;
        s += key.length() + 2;
        int e = raw.indexOf("};", s);
        if (e < 0) e = raw.lastIndexOf('}');
        return e < s ? raw.substring(s) : raw.substring(s, e);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
