/*
 * Integer codes, one per client operation, covering config download, login and registration,
 * version checks, feedback, log uploads, news, greetings, tokens, notices, permissions and
 * resource downloads. Interface fields are implicitly public static final, so any class can read
 * them by name or by implementing the interface.
 */
package com.iflytek.viafly.blc.operation.impl;

public interface BlcOperationType {
    /**
     * Zero marks an undefined operation, so an int field that was never assigned reads as
     * UNDEFINE.
     */
    public static final int UNDEFINE = 0;/*未定义*/
    public final static int GET_CONFIG = 1;/*配置重新下载*/
    public final static int LOGIN = 2;//登录
    public final static int REGISTER = 3;//注册
    public final static int CHECK_VERSION = 4;//版本升级
    public final static int FEED_BACK = 5;//反馈
    /**
     * The codes are not contiguous: 6, 8, 9, 16, 38 and 39 are unused. A lookup array indexed by
     * code must allow for these gaps.
     */
    public final static int FORWARD_FRIENDS = 7;//转发好友
    /**
     * Every value in this interface is distinct, so each code can be its own case label in a
     * switch.
     */
    public final static int UPLOAD_USER_LOG = 10;// 上传用户使用日志
    public final static int UPLOAD_ERROR_LOG = 11;// 错误日志
    public final static int UPLOAD_STATISTICS_LOG = 12; //上传统计日志
    public final static int GET_RECOMMEND_INFO = 13;  /*获取推荐条数*/ 
    public final static int GET_CUSTOMIZE_INFO = 14;  /*获取技能列表*/ 
    public final static int GET_ABOUT_INFO = 15;  /*关于yd*/ 
    public final static int SUGGESTION_FEEDBACK = 17;  /*意见反馈*/ 
    public final static int GET_MORE_SKIN = 18;  /*获取皮肤*/ 
    public final static int GET_HOT_WORD = 19;  /*获取热词*/ 
    public final static int GET_NEWS_CATEGORY = 20;  /*获取新闻类型*/ 
    public final static int GET_NEWS = 21;  /*获取新闻*/ 
    public final static int LOGOUT = 22;  /*注销账户*/ 
    public final static int DOWN_YUEYU_RES = 23;  /*下载离线乐语*/ 
    public final static int GET_GREETING = 24;  /*获取问候语*/
    public final static int UPLOAD_OPERATION_LOG = 25;/*上传操作日志*/
    public final static int GET_GREETING_NEWS = 26;/*问候语右侧第一条主页消息*/
    public final static int GET_TOKEN = 27;/*获取tokenid*/
    public final static int GET_NOTICE = 28;/*获取通知条*/
    public final static int GET_SPEAK_CASE = 29;/*获取发音例句*/
    public final static int DOWN_CNSMS_RES = 30;/*下载消费者语音资源*/
    public final static int GET_ADAPTER = 31;/*获取快捷方式*/
    public final static int GET_PERMISSION = 32;/*获取权限列表*/
    public final static int UP_RECORD = 33;/*解锁后上传录音*/
    public final static int PLUGIN_RES = 34;/*获取模块配置*/
    public final static int GET_CLIENT_CONFIG = 35;/*获取客户端配置*/
    public final static int GET_IVP_DOWNLOAD = 36;/*获取离线保留唤醒下载包*/
    public final static int GET_OLWP_DOWNLOAD = 37;/*获取在线保留唤醒下载包*/ 
    /**
     * 新版推荐资源
     */
    public final static int GET_RECOMMEND_CLASS_INFO = 40;/*获取分类信息*/
    public final static int GET_USAGEINFO_RES = 41;/*获取留存资源*/ 
    public final static int GET_PERMISSIONGUIDE_RES = 42;/*获取权限引导资源*/ 
}
