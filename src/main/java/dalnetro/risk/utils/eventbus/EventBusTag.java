/*
 * Holds int codes that tag event-bus messages, one public static final constant per action. Values
 * fall in hex ranges 0x1000, 0x2000, 0x3000 and 0x4000, but the ranges are not strictly thematic.
 */
package dalnetro.risk.utils.eventbus;

public final class EventBusTag {
    public static final int ACTION_GET_USER_INFO = 0x1000;//4096
    //跟单
    public static final int ACTION_KIT_BUY_SUCCESS = 0x1003;//4099买卖套餐成功
    public static final int ACTION_KIT_UP_SUCCESS = 0x1004;//4100上下架套餐成功
    public static final int ACTION_NEW_KIT_SUCCESS = 0x1005;//4101新加套餐成功
    public static final int ACTION_STOP_KIT_SUCCESS = 0x1006;//4102暂停套餐成功

    /**
     * These four are not in numeric order; 0x1001 and 0x1002 fill the gap before 0x1003 above.
     */
    public static final int ACTION_START_GAOSHOUS = 0x1002;
    public static final int ACTION_UPDATE_GAOSHOULIST = 0x1001;
    public static final int ACTION_LOAD_SHORTCUT_UI = 0x3000;
    public static final int ACTION_UPDATE_GAOSHOUUI = 0x2000;

    public static final int ACTION_RELEASE_PROBLUM_SUCCESS = 0x1010;//4112

    //个人注册以及登录的信息；

    public static final int ACTION_USER_LOGIN_SUCCESS = 0x1007;//4103 登录成功后刷新主界面
    public static final int ACTION_USERRELOGIN = 0x1009;//4105 token失效重新登陆

    public static final int ACTION_INIT_HOME_ACTIVITY = 0x1011;//4113 切换用户后初始化主页

    public static final int ACTION_COPY_POSTION = 0x1012; //4114 复制
    public static final int ACTION_CLEAR_MESSAHE_LIST = 0x1013; //4115清空消息列表
    /**
     * Has the same value, 0x1013, as ACTION_CLEAR_MESSAHE_LIST, so code that compares values
     * cannot tell these two apart.
     */
    public static final int ACTION_REFUSH_ProprietaryDisc = 0x1013; //4115 刷新我的界面
    public static final int ACTION_SWITCH_USER = 0x1014; //4116切换登陆用户
    public static final int ACTION_REFUSH_MESSAGE_UI = 0x1015; //4117刷新消息列表

    public static final int ACTION_LOGIN = 0x4001;//16385 login in
    public static final int ACTION_Unread = 0x4002; //16386 有未读消息
    public static final int ACTION_EDIT_INFO = 0x4003; //16387 开始编辑个人信息
    public static final int ACTION_WEIXIN_AUTH = 0x4004;//16388 微信授权验证
    public static final int ACTION_AUTO_LOGIN = 0x4005;//16389
    /**
     * Has the same value, 0x4005, as ACTION_AUTO_LOGIN; any equality check matches both.
     */
    public static final int ACTION_FlOW_SUCCESS = 0x4005;//16389
    /**
     * These two continue the 0x3000 range started by ACTION_LOAD_SHORTCUT_UI.
     */
    public static final int ACTION_SETTING_HEGIHT = 0x3001;//12289
    public static final int ACTION_SETTING_HEGIHT1 = 0x3002;//12290
}
