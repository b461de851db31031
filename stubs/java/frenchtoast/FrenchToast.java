// Stand-in for FrenchToast (toast helper library): with(ctx)[.shortLength()].showText(text) hands on to android.widget.Toast.
package frenchtoast;

import android.content.Context;
import android.widget.Toast;

public class FrenchToast {

    private final Context context;
    private int duration = Toast.LENGTH_LONG;

    private FrenchToast(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FrenchToast with(Context context) {
        return new FrenchToast(context);
    }

    public FrenchToast shortLength() {
        duration = Toast.LENGTH_SHORT;
        return this;
    }

    public Toast showText(CharSequence text) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }
}
