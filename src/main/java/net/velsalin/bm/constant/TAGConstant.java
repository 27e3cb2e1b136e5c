/*
 * String tags that name the app's screens and modules. The screens here store one in their tag
 * field and pass it with their network requests, and APP names the preferences file read at
 * launch.
 */
package net.velsalin.bm.constant;

/**
 * 各个模块的TAG
 */
public class TAGConstant {

    /**
     * 该app的默认配置文件的标签
     */
    public static final String APP = "BUSINESS_MANAGER";

    /**
     * Tag the launch screen passes with its version check and auto-login requests.
     */
    public static final String GUIDE = "GUIDE";

    public static final String INDEX = "INDEX";

    public static final String INDEX0 = "INDEX0";

    public static final String INDEX1 = "INDEX1";

    public static final String PIANZIZHUIZONG = "PIANZIZHUIZONG";

    public static final String YUJINGCHAXUN = "YUJINGCHAXUN";

    public static final String XINGXIGUANLIZHONGXIN = "XINGXIGUANLIZHONGXIN";

    public static final String LOGIN = "LOGIN";

    public static final String REGISTER = "REGISTER";

    /**
     * Set as the reset-password page's tag and sent with its request.
     */
    public static final String FORGET = "FORGET";

    public static final String FUWUZIXUN = "FUWUZIXUN";

    public static final String FUWUZIXUN_ZIXUN = "FUWUZIXUN_ZIXUN";

    public static final String FUWUZIXUN_REPLY = "FUWUZIXUN_REPLY";

    /**
     * The stored value differs from the field name, so this tag appears as
     * YINGHOUKUANGUANLIMANAGER.
     */
    public static final String YINGSHOUKUANMANAGER = "YINGHOUKUANGUANLIMANAGER";

    public static final String YINGSHOUKUANDETAIL = "YINGSHOUKUANDETAIL";

    public static final String YINGSHOUKUANSEARCH = "YINGHOUKUANGUANLISEARCH";

    public static final String AUTHENTICATIONUPLOAD = "AUTHENTICATIONUPLOAD";

    public static final String FUWUJIANLI = "FUWUJIANLI";

    public static final String USERMODIYINFO = "USERMODIYINFO";

    public static final String YUJINGZIXUN = "YUJINGZIXUN";

    public static final String MYXINGYONGHAN = "MYXINGYONGHAN";

    public static final String XINYONGHAN = "XINYONGHAN";
}
