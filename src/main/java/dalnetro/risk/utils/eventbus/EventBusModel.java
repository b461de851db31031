/*
 * Immutable event payload carried on the bus: an int type that tells events apart, plus an
 * optional object, message text and extra int, all four of which toString prints.
 */
package dalnetro.risk.utils.eventbus;

public class EventBusModel {
    private int type;
    private Object object;
    private String message;
    private int anInt;

    public EventBusModel(int type, Object object, String message, int anInt) {
        this.type = type;
        this.object = object;
        this.message = message;
        this.anInt = anInt;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }

    public String getMessage() {
        return message;
    }

    public int getAnInt() {
        return anInt;
    }

    @Override
    public String toString() {
        return "EventBusModel{type=" + type + ", object=" + object + ", message='" + message + "', anInt=" + anInt + '}';
    }
}
