/*
 * Shared string keys for the protocol's messages and parameters. As interface fields they are
 * implicitly public static final compile-time constants, so the compiler copies their values into
 * the classes that use them, and changing a value means recompiling those classes as well. Most
 * values are run-together lowercase words. Several pairs of constants share one value, and a few
 * values keep mixed case, an underscore or a trailing equals sign.
 */
package com.iflytek.viafly.blc.operation.impl;

public interface BlcTagName {
	
	public static final String name = "name";
	public static final String Uid = "uid";
	/**
	 * Sex and the later lowercase sex constant both hold "sex". Keys built from either one compare
	 * equal.
	 */
	public static final String Sex = "sex";
	public static final String Nickname = "nickname";
	public static final String EMail = "email";
	public static final String Aid = "aid";
	/**
	 * Version and the lowercase version constant below both hold "version". Either can be used
	 * when matching that key, but editing one does not change the other.
	 */
	public static final String Version = "version";
	public static final String IMEI = "imei";
	public static final String IMSI = "imsi";
	public static final String success = "success";
	public static final String status = "status";
	public static final String Code = "code";
	public static final String object = "object";
	public static final String extras = "extras";
	/**
	 * type and the later Type constant both hold "type". Code may use either spelling for the same
	 * key.
	 */
	public static final String type = "type";
	public static final String title = "title";
	public static final String size = "size";
	public static final String url = "url";
	public static final String msg = "msg";
	public static final String version = "version";
    public static final String linkurl = "linkurl";
    public static final String imgurl = "imgurl";
    public static final String plugin = "plugin";
    

    /**
     * The value is "logourl", not "logo". rdlogourl below holds the same string, so both constants
     * name one key.
     */
    public static final String logo = "logourl";
	/*获取配置*/
    public static final String config = "config";
    public static final String result = "result";
    public static final String base = "base";
    public static final String df = "df";
    public static final String cron = "cron";
    public static final String day = "day";
    public static final String time = "time";
    public static final String date = "date";
    public static final String datetime = "datetime";
    public static final String browse = "browse";
    public static final String Contact = "contact";
    public static final String sid = "sid";
    public static final String Mode = "mode";
    public static final String Ua = "ua";
    public static final String Username = "username";
    public static final String os = "os";
    public static final String extend = "extend";
    public static final String dictURL = "dicturl";
    public static final String adscontent = "adscontent";
    public static final String adstitle = "adstitle";
    public static final String baseurl = "baseurl";
    public static final String channel = "channel";
    public final static String log = "log";
    public final static String recommend = "recommend";
    public final static String msgid = "msgid";
    public final static String content = "content";
    public final static String news = "news";
    public final static String stars = "stars";
    public final static String reminder = "reminder";
    public final static String sharetext = "sharetext";
    public final static String prompt = "prompt";
    public final static String operation = "operation";
    public final static String biz_result = "biz_result";
    public final static String rawtext = "rawtext";
    public final static String Caller = "caller";
    public final static String receiver = "receiver";
    public final static String audiolength = "audiolength";
    public final static String question = "question";
    public final static String answer = "answer";
    public final static String tip = "tip";
    public final static String topic = "topic";
    public final static String skin = "skin";
    public final static String skinId = "skinid";
    public final static String preurl = "preurl";
    public final static String feeType = "feetype";
    public final static String feeUrl = "feeurl";
    public final static String feeDesc = "feedesc";
    public final static String usedapp = "usedapp";
    public final static String ap = "ap";
    public static final String categoryid = "categoryid";
    public static final String categorytype = "categorytype";
    public static final String newscategory = "newscategory";
    public static final String landmark = "landmark";
    public static final String typeid = "typeid";
    public static final String haschild = "haschild";
    public static final String childtype = "childtype";
    public static final String greeting = "greeting";
    public static final String needupdate = "needupdate";
    public static final String updateversion = "updateversion";
    public static final String updatedetail = "updatedetail";
    public static final String downloadurl = "downloadurl";
    public static final String request = "request";
	public final static String categoryids = "categoryids"; 
	public static final String descInfo = "descInfo";
	public static final String rdctgtitle = "rdctgtitle";
	public static final String rdctgdesc = "rdctgdesc";
	public static final String rdtitle = "rdtitle";
	public static final String rddesc = "rddesc";
	public static final String rdlinkurl = "rdlinkurl";
	public static final String rdlogourl = "logourl";
	public static final String category = "category";
	public static final String subctg = "subctg";
	public static final String id = "id";
	public static final String total = "total";
	public static final String cmd = "cmd";
	/**
	 * actionE, cidE and sortNoE end in an equals sign, so they serve as prefixes in key=value text
	 * rather than as bare keys. For example, cidE + 5 gives "cid=5".
	 */
	public static final String actionE = "a=";
	public static final String cidE = "cid=";
	public static final String sortNoE = "n=";
	public static final String resId = "resid";
	public static final String usetime = "usetime";
	public static final String endtime = "endtime";
	public static final String action = "action";
	public static final String incremental = "incremental";
	public static final String dstarttime = "dstarttime";
	public static final String dendtime = "dendtime";
	public static final String downcount = "downcount";
	public static final String downfromdesc = "downfromdesc";
	public static final String downfromname = "downfromname";
	public static final String downloadFrom = "downfrom";
	public static final String downurl = "downurl";
	public static final String staturl = "staturl";
	public static final String descinfo = "descinfo";
	public static final String configlist = "configlist";
	public static final String score = "score";
	public static final String count = "count";
	public final static String parentId = "parentid";
	public final static String moreId = "moreid";
	public final static String content_lose = "content_lose";
	public final static String isshowcontent = "isshowcontent";
	public final static String Info = "info";
	public final static String isAuto = "isauto";
	public final static String sortNo = "sortno";
	public final static String searchText = "searchtext";
	public final static String isread = "isread";
	public final static String fileexten = "fileexten";
	public final static String tdtime = "tdtime";
	public final static String clientId = "clientid";
	public final static String updateinfo = "updateinfo";
	public final static String pkgSize = "pkgsize";
    public final static String pkgname = "pkgname";
    public final static String marktitle ="marktitle";
    public final static String markcontent ="markcontent";
    public final static String actionid ="actionid";
    public static  final String language ="language";
    /**
     * The value is "isfixed", which differs from the constant's name. Searches for the key must
     * use this value.
     */
    public static  final String posFixed ="isfixed";
    public final static String upgradeinfo = "upgradeinfo";
    /**
     * Constants with capitalised names, such as Number, Info and Caller, still hold lowercase
     * values.
     */
    public final static String Number = "number";
    public final static String allowid = "allowid";
	public final static String sms = "sms";
	public final static String noticebartitle="noticebartitle";
	public static final String appType = "apptype";
    public final static String fingerprint = "fingerprint";
    public final static String grayctrl = "grayctrl";
    public final static String tokenid = "tokenid";
    public static final String Type = "type";
    public static final String dialog_info = "dialog_info";
    /**
     * The value is the abbreviation "rdmcode", not the constant's name.
     */
    public static final String randomCode = "rdmcode";
    public static final String adapt = "adapt";
    public static final String password = "password";
	public static final String toptitle = "toptitle";
	public static final String focus = "focus";
	public static final String subfocus = "subfocus";
	public static final String res = "res";
	public static final String abouttitle = "abouttitle";
	//发音例句
	public static final String ResType = "restype";
	public static final String example = "example";

	/**
	 * The value uses an underscore, "search_url", like biz_result, content_lose and dialog_info,
	 * unlike most other keys.
	 */
	public static final String searchUrl = "search_url";
	public static final String picUrl = "picurl";
	public static final String imglinkurl = "imglinkurl";
	/**
	 * The value keeps its capital T, so it matches only "hrefText" with exactly that casing.
	 */
	public static final String hrefText = "hrefText";
	
	/*语音密码*/
	public static final String voicepwd ="voicepwd";
	public static final String openurl = "openurl";
	public static final String btContent = "btcontent";
	public static final String starttime = "starttime";
	
	public static final String lg = "lg";
	public static final String sourceUrl = "sourceurl";
	
	public static final String forbidtime = "forbidtime";
	public static final String forbidid = "forbidid";
	
	public static final String sdkversion="sdkversion";

	public static final String author = "author";
	public static final String brand = "brand";
	public static final String codename = "codename";
	public static final String dcount = "dcount";
	public static final String desc = "desc";
	public static final String filename = "filename";
	public static final String gid = "gid";
	public static final String message = "message";
	public static final String model = "model";
	public static final String newsid = "newsid";
	public static final String opcode = "opcode";
	/**
	 * The value equals the name() of BlcProtocolCmdType.oplog.
	 */
	public static final String oplog = "oplog";
	public static final String osid = "osid";
	public static final String param = "param";
	public static final String position = "position";
	public static final String resolution = "resolution";
	/**
	 * Same value as Sex above.
	 */
	public static final String sex = "sex";
	public static final String showid = "showid";
	public static final String source = "source";
	/**
	 * switch is a reserved word in Java, so the constant for the "switch" key has to be named
	 * switch_tag.
	 */
	public static final String switch_tag = "switch";
	public static final String sysmsg = "sysmsg";
	public static final String userinfo = "userinfo";
}
