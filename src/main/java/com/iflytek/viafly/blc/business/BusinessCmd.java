package com.iflytek.viafly.blc.business;

/**
 * 业务接口命令定义类
 */
public class BusinessCmd
{
    /*---------- 流量业务公共命令--------------*/
    /** URL转接命令 **/
    public static final String VIDEO_URL_GET = "get_url";

    /** URL转接命令 **/
    public static final String YICHA_URL_GET = "get_url";

    /** URL转接命令 **/
    public static final String CMCC_URL_GET = "get_url";

    /** 小说查询命令 **/
    public static final String NOVEL_GET = "novel_get";

    /** 新闻查询 **/
    public static final String NEWS_GET = "news_get";

    /** 首页列表命令 **/
    public static final String MAIN_LIST_UPDATE = "main_list_update";

    /** 股票查询命令 **/
    public static final String STOCK_CHANNEL_URL_GET = "stock_query_url";

    /** 彩票查询列表 **/
    public static final String SCHEDULE_GET_CAT = "schedule_get_cat";

    /** 彩票查询 **/
    public static final String SCHEDULE_GET_HOT = "schedule_get_hot";

    /** 音乐推荐命令 **/
    public static final String MUSIC_RECOMMEND_GET = "get_music_recommand";

    /** 音乐搜索命令 **/
    public static final String MUSIC_SEARCH_GET = "music_query_more";

    /** 视频查询命令 **/
    public static final String VIDEO_CHANNEL_QUERY = "video_query_client";
    
    /** 正在热映的电影  **/
    public static final String PLAYING_MOVIE = "video_nowplaying";

    /** 即将上映的电影查询  **/
    public static final String COMING_MOVIE = "video_coming";

    /** 视频更多查询命令 **/
    public static final String QUERY_VIDEO_MORE = "video_query_more";

    /** 电影附近影院查询命令 **/
    public static final String CINEMAS_NEAR = "cinemas_near";

    /** 航班查询命令 **/
    public static final String QUERY_FLIGHT_CLIENT = "flight_query_client";

    /** 航班更多查询命令 **/
    public static final String QUERY_FLIGHT_MORE = "flight_query_more";

    /** 火车查询命令 **/
    public static final String QUERY_TRAIN_CLIENT = "train_query_client";

    /** 火车更多查询命令 **/
    public static final String QUERY_TRAIN_MORE = "train_query_more";

    /** 酒店更多查询命令 **/
    public static final String QUERY_HOTEL_MORE = "hotel_query_more";

    /** 声韵查询命令 **/
    public static final String TONE_INFO = "toneinfo";

    /** 图片热门查询命令 **/
    public static final String HOT_PICTURE_GET = "picture_hot_client";

    /** 图片分类查询命令 **/
    public static final String PICTURE_CATEGORY_GET = "picture_query_client";

    /** 搜索应用/搜索渠道图片接口 **/
    public static final String SEARCHAPP_CHANNEL_URL_GET = "get_url";

    /** 翻译数据获取(词典) **/
    public static final String TRANSLATION_YOUDAO_DATA_GET = "translation_get";

    /** 美食搜索 **/
    public static final String RESTAURANT_SEARCH = "restaurant_search";

    /** 美食点评**/
    public static final String RESTAURANT_REVIEW = "restaurant_review";

    /** 数据流量查询 **/
    public static final String DATA_TRANSFER_QUERY = "data_transfer_client";
    
    /** 语音测试接口 **/
    public static final String BIZ_SPEECH_TEST = "biz_speech_test";
    
    /** 话费余额查询 **/
    public static final String TELEPHONE_CREDIT_QUERY = "telephone_credits_client";
    
    /** 电话账单查询 **/
    public static final String TELEPHONE_FEE_QUERY = "telephone_fee_client";
    
    /** 小说推荐 **/
    public static final String NOVEL_RECOMMEND = "novel_recommend";
    
    /** 小说最近阅读 **/
    public static final String NOVEL_RECENT_READ = "novel_recent_read";
    
    /** 新闻详情查询 **/
    public static final String NEWS_QUERY_DETAIL = "news_query_detail";
    
    /** 新闻查询**/
    public static final String NEWS_QUERY_CLIENT = "news_query_client";
    
    /** 路况查询 **/
    public static final String DRIVER_QUERY = "driver_query";
    
    /** 天气查询 **/
    public static final String WEATHER_QUERY = "weather_query_client";
    
    /** 车辆违章查询 **/
    public static final String VIOLATION_QUERY = "violation_query";
    
    /** 车模式常量设置 */
    
    /** 车模式----打开铃声 */
    public static final String CARMODE_OPEN_RING = "OpenRing";
    
    /** 车模式----打开自定义铃声 */
    public static final String CARMODE_OPEN_DIYRING = "RegisterDIYRing";
    
    /** 车模式----心跳 */
    public static final String CARMODE_HEART_BEAT = "SceneDiyRingNotice";
    
    /** 车模式----设置情景自定义铃声 */
    public static final String CARMODE_SETTING_DIYRING = "SetSceneDiyRing";
    
    /** 车模式----取消自定义情景铃声 */
    public static final String CARMODE_CANCEL_DIYRING = "CancelSceneDiyRing";
    
    /** 中国移动邮箱自动登录链接*/
    public static final String CMCC_MAIL_LINK = "mail_login_client";
    
    /** 中国移动邮箱提醒设置*/
    public static final String CMCC_MAIL_REMIND_CONFIG = "mailnotify_set_client";
    
}
