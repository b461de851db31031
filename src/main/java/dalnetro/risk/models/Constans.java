package dalnetro.risk.models;

import android.content.Context;
import android.graphics.Paint;

// App-wide constants and the shared chart settings (the old G's chart fields).
public class Constans {
    // WeChat open-platform app id and secret: placeholders, no real values are known.
    public static final String APP_ID = "wx0000000000000000";
    public static final String APP_KEY = "00000000000000000000000000000000";

    public static final String FILE_DIR_NAME = "risk";
    public static final String IMAGE_DIR_NAME = "risk/image";

    // Chart state: px per candle (12, 16, 20), lower panel 0 VOL / 1 MACD / 2 KDJ / 3 RSI, ex-rights toggle.
    public static int KScale = 12;
    public static int Analyse = 0;
    public static boolean ExRight = false;

    // Chart text metrics in px; init(Context) sets them for the screen density.
    public static float TextSize = 12;
    public static float TextWidth = 7;
    public static float TextHeight = 14;
    public static float TextBaseY = 11;
    public static float Blank = 2;

    public static void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint p = new Paint();
        // 10 sp in px, which follows the user's font-size setting, e.g. scaledDensity 3.0 gives
        // 30; the assignment also updates TextSize.
        p.setTextSize(TextSize = 10 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Width of the digit "0", used as the unit width of chart text.
        TextWidth = p.measureText("0");
        TextHeight = fm.descent - fm.ascent;
        // ascent is negative, so this is the baseline's distance below the top of a line.
        TextBaseY = -fm.ascent;
        // 2 dp in px, e.g. 4 at density 2.0.
        Blank = 2 * density;
    }
}
