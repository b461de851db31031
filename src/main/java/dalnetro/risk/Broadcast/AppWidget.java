package dalnetro.risk.Broadcast;

import dalnetro.risk.Widget;

// 桌面小部件，由services.MyService刷新
public class AppWidget extends Widget {
}
