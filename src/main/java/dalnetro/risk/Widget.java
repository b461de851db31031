/*
 * Home-screen widget provider that calls BaseApp.startService on every update broadcast; deleting
 * a widget does nothing.
 */
package dalnetro.risk;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class Widget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		BaseApp.startService(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}
}
