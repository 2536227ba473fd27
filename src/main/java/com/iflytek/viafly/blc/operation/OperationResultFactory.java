/*
 * Turns XML server responses into typed result objects, chosen by an operation type code. obtain
 * maps the type to a private parser. Most parsers first flatten the XML with parseResult into a
 * map keyed by joined tag names and element indexes. They then read "status" and "descinfo", and
 * list responses walk numbered keys such as "msg0msgid", "msg1msgid" until a stop field comes back
 * empty. getResPluginInfo and getClientConfigInfo walk the XML tree to reach their repeated
 * elements and flatten each one on its own, and getAdapter flattens with parseResult2, which drops
 * the parent prefix of nested elements. The class holds no state besides its log tag, so calls
 * need no particular order.
 */
package com.iflytek.viafly.blc.operation;

import android.text.TextUtils;

import com.iflytek.blc.push.entity.NoticeItem;
import com.iflytek.viafly.blc.operation.entities.AboutInfo;
import com.iflytek.viafly.blc.operation.entities.AdapterInfo;
import com.iflytek.viafly.blc.operation.entities.ClientAdapt;
import com.iflytek.viafly.blc.operation.entities.ClientConfigInfo;
import com.iflytek.viafly.blc.operation.entities.CustomizeInfo;
import com.iflytek.viafly.blc.operation.entities.DownResInfo;
import com.iflytek.viafly.blc.operation.entities.GreetingInfo;
import com.iflytek.viafly.blc.operation.entities.GreetingItem;
import com.iflytek.viafly.blc.operation.entities.IVPConfigResInfo;
import com.iflytek.viafly.blc.operation.entities.LoginInfo;
import com.iflytek.viafly.blc.operation.entities.NetPluginInfo;
import com.iflytek.viafly.blc.operation.entities.NetPluginInfo.NetPlugin;
import com.iflytek.viafly.blc.operation.entities.NetworkSkinInfo;
import com.iflytek.viafly.blc.operation.entities.NetworkSkinInfoItem;
import com.iflytek.viafly.blc.operation.entities.NoticeInfo;
import com.iflytek.viafly.blc.operation.entities.RecommendClassInfo;
import com.iflytek.viafly.blc.operation.entities.RecommendClassItem;
import com.iflytek.viafly.blc.operation.entities.RecommendInfo;
import com.iflytek.viafly.blc.operation.entities.RecommendItem;
import com.iflytek.viafly.blc.operation.entities.RunConfigInfo;
import com.iflytek.viafly.blc.operation.entities.SpeakCaseInfor;
import com.iflytek.viafly.blc.operation.entities.SpeakCaseItem;
import com.iflytek.viafly.blc.operation.entities.TokenInfo;
import com.iflytek.viafly.blc.operation.entities.UpLogInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.yd.business.BasicInfo;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.StringUtil;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title: OperationResultFactory
 * </p>
 * <p>
 * Description: 根据类型生成对应的结果
 * </p>
 */
public final class OperationResultFactory {

    /**
     * Log tag passed to every Logging call in this class.
     */
    static final String TAG = "OperationResultFactory";

    /**
     * 根据类型生成相应的结果对象
     *
     * @param type   结果类型
     * @param result 数据结果
     * @return 操作结果对象
     */
    static OperationInfo obtain(int type, String result) {
        //防御性检查
        if (null == result || result.length() <= 0) {
            // Null or empty input stops here, before any parser runs, so the parsers' own empty
            // checks only matter when they are called directly, as the public getAdapter and
            // getTokenInfo can be.
            return null;
        }

        // Several types share one parser and so expect the same response fields; GET_IVP_DOWNLOAD and
        // GET_OLWP_DOWNLOAD both go to the IVP config parser. A null return means empty input, an unknown type, or a
        // response the chosen parser rejected. Some parsers let a NumberFormatException pass out
        // of this method.
        switch (type) {
            case BlcOperationType.GET_CONFIG:
                return getRunConfig(result);
            case BlcOperationType.LOGIN:
                return getLoginResult(result);
            case BlcOperationType.REGISTER:
            case BlcOperationType.FEED_BACK:
            case BlcOperationType.FORWARD_FRIENDS:
            case BlcOperationType.UPLOAD_USER_LOG:
            case BlcOperationType.UPLOAD_ERROR_LOG:
            case BlcOperationType.LOGOUT:
                return getBasicResult(result);
            case BlcOperationType.CHECK_VERSION:
                return getVersionResult(result);
            case BlcOperationType.GET_RECOMMEND_INFO:
                return getRecommendInfo(result);
            case BlcOperationType.GET_CUSTOMIZE_INFO:
                return getCustomizeInfo(result);
            case BlcOperationType.GET_ABOUT_INFO:
                return getAboutInfo(result);
            case BlcOperationType.GET_MORE_SKIN:
                return getSkinInfo(result);
            case BlcOperationType.DOWN_YUEYU_RES:
            case BlcOperationType.DOWN_CNSMS_RES:
            case BlcOperationType.GET_PERMISSION:
            case BlcOperationType.GET_USAGEINFO_RES:
            case BlcOperationType.GET_PERMISSIONGUIDE_RES:
                return getDownResInfo(result);
            case BlcOperationType.GET_GREETING:
                return getGreeting(result);
            case BlcOperationType.UPLOAD_OPERATION_LOG:
                return getUplogInfo(result);
            case BlcOperationType.GET_GREETING_NEWS:
                return getGreetingNews(result);
            case BlcOperationType.GET_TOKEN:
                return getTokenInfo(result);
            case BlcOperationType.GET_NOTICE:
                return getNotice(result);
            case BlcOperationType.GET_SPEAK_CASE:
                return getSpeakCase(result);
            case BlcOperationType.GET_ADAPTER:
                return getAdapter(result);
            case BlcOperationType.PLUGIN_RES:
                return getResPluginInfo(result);
            case BlcOperationType.GET_CLIENT_CONFIG:
                return getClientConfigInfo(result);
            case BlcOperationType.GET_IVP_DOWNLOAD:
                return getIVPConfigInfo(result);
            case BlcOperationType.GET_OLWP_DOWNLOAD:
                return getIVPConfigInfo(result);
            case BlcOperationType.GET_RECOMMEND_CLASS_INFO:
                return getRecommendClassInfo(result);
            default:
                break;
        }
        return null;
    }

    /**
     * @param result
     * @return IVPConfigResInfo
     * @Title: getIVPConfigInfo
     */
    private static IVPConfigResInfo getIVPConfigInfo(String result) {

        // The raw response is printed to standard output here, not through Logging, and before any
        // validation.
        System.out.println("result is :" + result);
        IVPConfigResInfo ivp_result = null;
        if (result == null || result.length() == 0) return ivp_result;

        // Serves GET_IVP_DOWNLOAD and GET_OLWP_DOWNLOAD. It follows the same status rule as the other parsers, and the
        // config download address comes from linkurl.
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return ivp_result;
        String sStatus = mapValues.get("status");
        // A parsed map without a usable status still gives null, the same as malformed XML.
        if (TextUtils.isEmpty(sStatus)) return null;
        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }
        // Any non-empty status builds an object, for example "SUCCESS" gives successful true and
        // "fail" gives false. descinfo or linkurl stay null when their tags are absent.
        ivp_result = new IVPConfigResInfo();
        ivp_result.setSuccessful(bStatus);
        ivp_result.setDesc(mapValues.get("descinfo"));
        ivp_result.setmConfigDownloadURL(mapValues.get("linkurl"));
        return ivp_result;
    }

    /**
     * @param result
     * @Title: getUplogInfo
     */
    private static UpLogInfo getUplogInfo(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }
        // parseResult returns null when the XML cannot be parsed, which this method passes on as
        // null.
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) {
            return null;
        }
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }
        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }
        UpLogInfo uplogInfo = new UpLogInfo();

        uplogInfo.setSuccessful(bStatus);
        uplogInfo.setDesc(mapValues.get("descinfo"));
        // forbidtime is handed over as the raw string with no parsing, and is null when the tag is
        // missing.
        String forbidTime = mapValues.get("forbidtime");
        uplogInfo.setForbidTime(forbidTime);

        return uplogInfo;
    }

    /**
     * @param result
     * @return NoticeInfo
     * @Title: getNotice
     * @Description: 解析notice消息队列
     */
    private static NoticeInfo getNotice(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) {
            return null;
        }

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }

        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }

        // The result carries status and description even when no message follows, so an empty
        // queue is a valid successful answer.
        NoticeInfo result_info = new NoticeInfo();
        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));

        NoticeItem itemObject;

        int i = 0;
        // Each pass reads the keys of the i-th msg element under the root. Nested elements always
        // get an index, so even a single msg is read as "msg0msgid". Two msg elements with msgid a
        // and b give msg0msgid=a and msg1msgid=b, and at i=2 the lookup returns null and ends the
        // loop.
        while (true) {
            itemObject = new NoticeItem();
            itemObject.setTypeId(mapValues.get("msg" + i + "typeid"));
            itemObject.setActionId(mapValues.get("msg" + i + "actionid"));
            itemObject.setMsgId(mapValues.get("msg" + i + "msgid"));
            // Fields without a setter of their own go into the item's extra info, keyed by the tag
            // name without the msgN prefix.
            itemObject.setExtraInfo("showid", mapValues.get("msg" + i + "showid"));
            itemObject.setContent(mapValues.get("msg" + i + "prompt"));

            itemObject.setExtraInfo("openurl", mapValues.get("msg" + i + "openurl"));
            itemObject.setExtraInfo("downurl", mapValues.get("msg" + i + "downurl"));
            itemObject.setExtraInfo("extend", mapValues.get("msg" + i + "extend"));
            String start_time_string = mapValues.get("msg" + i + "starttime");
            // parseDateTime turns a missing or unparseable time into 0 instead of failing the
            // whole notice.
            itemObject.setStartTime(parseDateTime(start_time_string));
            String end_time_string = mapValues.get("msg" + i + "endtime");
            itemObject.setEndTime(parseDateTime(end_time_string));
            itemObject.setExtraInfo("searchtext", mapValues.get("msg" + i + "searchtext"));
            itemObject.setExtraInfo("picurl", mapValues.get("msg" + i + "picurl"));
            itemObject.setExtraInfo("btcontent", mapValues.get("msg" + i + "btcontent"));
            String s_isread = mapValues.get("msg" + i + "isread");
            itemObject.setExtraInfo("isread", StringUtil.parseInt(s_isread));// convert string to integer

            String dstart_time_string = mapValues.get("msg" + i + "dstarttime");
            itemObject.setExtraInfo("dstarttime", parseDateTime(dstart_time_string));
            String dend_time_string = mapValues.get("msg" + i + "dendtime");
            itemObject.setExtraInfo("dendtime", parseDateTime(dend_time_string));

            String tdtime_string = mapValues.get("msg" + i + "tdtime");
            itemObject.setExtraInfo("tdtime", parseDateTime(tdtime_string));

            itemObject.setTitle(mapValues.get("msg" + i + "title"));
            itemObject.setExtraInfo("noticebartitle", mapValues.get("msg" + i + "noticebartitle"));
            itemObject.setExtraInfo("audiolength", mapValues.get("msg" + i + "audiolength"));
            String dcount_string = mapValues.get("msg" + i + "dcount");
            // The display count is applied only when dcount is non-blank, so the item otherwise
            // keeps its own default.
            if (dcount_string != null && dcount_string.trim().length() > 0) {
                itemObject.setDisplayCount(StringUtil.parseInt(dcount_string));
            }
            itemObject.setExtraInfo("focus", mapValues.get("msg" + i + "focus"));
            itemObject.setExtraInfo("subfocus", mapValues.get("msg" + i + "subfocus"));
            itemObject.setExtraInfo("reminder", mapValues.get("msg" + i + "reminder"));
            itemObject.setExtraInfo("cron", mapValues.get("msg" + i + "cron"));

            //设置消息功能开关
            itemObject.setExtraInfo("switch", StringUtil.parseInt(mapValues.get("msg" + i + "switch")));

            // The stop check comes after the item is filled, so the item built in the final pass
            // is thrown away. A gap also ends the walk: if msg1 has no msgid, msg2 and later are
            // never read.
            if (StringUtil.isEmpty(itemObject.getMsgId())) {
                Logging.e(TAG, "---->> read request notices end!");
                break;
            }
            // For three messages parsed at time T, the receive times become T, T+1 and T+2, which
            // keeps their order.
            itemObject.setReceiveTime(System.currentTimeMillis() + i);  //add index to keep receive times unique
            result_info.addNoticeItem(itemObject);
            i++;
        }
        return result_info;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the default time zone into epoch milliseconds, with 0
     * as the value for missing or bad input. A new formatter is made per call, so no instance is
     * shared between threads.
     */
    private static long parseDateTime(String datetimeRawtext) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间日期格式
        long result = 0;
        if (datetimeRawtext != null && datetimeRawtext.length() > 0) {
            try {
                // SimpleDateFormat.parse(String) reads from the start of the text and ignores
                // trailing characters after a full match, and it is lenient by default, so
                // out-of-range fields roll over instead of failing.
                result = mDateFormat.parse(datetimeRawtext).getTime();
            } catch (Exception ex) {
                // Any parse failure is reduced to 0 after the stack trace is printed, so callers
                // cannot tell bad text from a missing field.
                result = 0;
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param result
     * @return OperationInfo
     * @Title: getSpeakCase
     */
    private static OperationInfo getSpeakCase(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) {
            return null;
        }

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }

        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }

        // count and time are stored as raw strings and are not checked against the number of items
        // actually found.
        SpeakCaseInfor info = new SpeakCaseInfor();
        info.setSuccessful(bStatus);
        info.setDesc(mapValues.get("descinfo"));
        info.setCount(mapValues.get("count"));
        info.setTimeStamp(mapValues.get("time"));

        SpeakCaseItem itemObject;

        ArrayList<String> focustList;
        ArrayList<String> exampleList;

        int i = 0;
        // Reads the i-th res element's fields. The loop ends at the first index whose focus or
        // example is blank.
        while (true) {
            itemObject = new SpeakCaseItem();
            itemObject.setId(mapValues.get("res" + i + "id"));
            itemObject.setAction(mapValues.get("res" + i + "action"));
            itemObject.setName(mapValues.get("res" + i + "name"));
            itemObject.setDesc(mapValues.get("res" + i + "desc"));

            String focusResult = mapValues.get("res" + i + "focus");
            String exampleResult = mapValues.get("res" + i + "example");

            // id, action, name and desc are read before this check, but an entry without both
            // focus and example is dropped and also ends the walk.
            if (focusResult == null || focusResult.trim().length() == 0 || exampleResult == null
                    || exampleResult.trim().length() == 0) {
                break;
            }

            // Both fields are non-blank here, so splitString returns a list and never null. For
            // example "call | text" yields two entries.
            focustList = splitString(focusResult);
            for (String focus : focustList) {
                itemObject.addFocus(focus);
            }

            exampleList = splitString(exampleResult);
            for (String example : exampleList) {
                itemObject.addExample(example);
            }

            info.addSpeakCaseItem(itemObject);
            i++;
        }
        return info;
    }

    /**
     * @param result
     * @return OperationInfo
     * @Title: getAdapter
     */
    public static OperationInfo getAdapter(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }
        HashMap<String, String> mapValues = parseResult2(result);
        if (mapValues == null) {
            return null;
        }
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }
        // No success check is made: any non-empty status is stored as given, and the caller
        // interprets it.
        AdapterInfo info = new AdapterInfo();
        info.setType(mapValues.get("type"));
        info.setDesc(mapValues.get("desc"));
        // desc and descinfo are separate tags and are kept separately.
        info.setDesInfo(mapValues.get("descinfo"));
        info.setVersion(mapValues.get("version"));
        info.setStatus(sStatus);
        info.setUrl(mapValues.get("url"));
        return info;
    }

    /**
     * Splits a "|"-separated list after stripping every whitespace character. It returns null for
     * null or empty input.
     */
    public static ArrayList<String> splitString(String source) {
        ArrayList<String> list = null;
        if (source == null || source.length() == 0) {
            return list;
        }
        try {
            // The pattern also matches empty strings, but replacing those inserts nothing, so the
            // net effect is removing all whitespace, including inside entries: "call mom | send
            // text" becomes "callmom|sendtext".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(source);
            String t = m.replaceAll("");
            // String.split drops trailing empty pieces but keeps leading ones: "a|b|" gives [a,
            // b], "|a" gives ["", a], and text that is only whitespace gives a single empty
            // string.
            String[] temp = t.split("\\|");
            list = new ArrayList<String>(Arrays.asList(temp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads news0, news1 and so on until content or newsid is empty. Unlike getGreeting, it
     * carries an end time and read flag.
     */
    private static GreetingInfo getGreetingNews(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) {
            return null;
        }
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }
        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }

        GreetingInfo result_info = new GreetingInfo();

        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));

        GreetingItem itemObject;

        int i = 0;
        while (true) {
            String tmp_content = mapValues.get("news" + i + "content");
            String tmp_gid = mapValues.get("news" + i + "newsid");
            String tmp_typeid = mapValues.get("news" + i + "typeid");
            String tmp_read_flag = mapValues.get("news" + i + "isread");
            String tmp_end_time = mapValues.get("news" + i + "endtime");
            // News items have no showid field, so every item gets an empty string here.
            String tmp_showid = "";
            if (StringUtil.isEmpty(tmp_content) || StringUtil.isEmpty(tmp_gid)) {
                break;
            }

            // The end time and read flag are passed as raw strings, not parsed into numbers or
            // dates.
            itemObject = new GreetingItem(tmp_content, tmp_gid, tmp_typeid, tmp_showid, tmp_end_time, tmp_read_flag);
            result_info.addGreetingList(itemObject);
            i++;
        }

        return result_info;
    }

    /**
     * Reads greeting0, greeting1 and so on, stopping at the first index whose content or gid is
     * empty.
     */
    private static GreetingInfo getGreeting(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) {
            return null;
        }

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) {
            return null;
        }

        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }

        GreetingInfo result_info = new GreetingInfo();

        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));

        GreetingItem itemObject;

        int i = 0;
        while (true) {
            String tmp_content = mapValues.get("greeting" + i + "content");
            String tmp_gid = mapValues.get("greeting" + i + "gid");
            String tmp_typeid = mapValues.get("greeting" + i + "typeid");
            String tmp_showid = mapValues.get("greeting" + i + "showid");
            if (StringUtil.isEmpty(tmp_content) || StringUtil.isEmpty(tmp_gid)) {
                break;
            }

            // Plain greetings carry no end time or read flag, so both are null.
            itemObject = new GreetingItem(tmp_content, tmp_gid, tmp_typeid, tmp_showid, null, null);
            result_info.addGreetingList(itemObject);
            i++;
        }

        return result_info;
    }

    /**
     * @param result
     * @return DownResInfo 对象
     * @Title: getDownResInfo
     * @Description: 根据result生成DownResInfo对象
     */
    private static DownResInfo getDownResInfo(String result) {

        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;
        // A missing or empty status gives null. Any other value than "success", compared ignoring
        // case, still yields an object, marked unsuccessful. DOWN_YUEYU_RES, DOWN_CNSMS_RES,
        // GET_PERMISSION, GET_USAGEINFO_RES and GET_PERMISSIONGUIDE_RES all come here.
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        boolean bStatus = false;
        if (sStatus.equalsIgnoreCase("success")) {
            bStatus = true;
        }
        DownResInfo result_info = new DownResInfo();
        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));
        // The resource download address comes from linkurl and is null when the tag is absent.
        result_info.setDownloadUrl(mapValues.get("linkurl"));
        return result_info;
    }

    /**
     * Walks the XML tree itself because each plugin element must become its own item. Any
     * exception, including a bad number, makes the whole method return null and drops every
     * plugin.
     */
    private static NetPluginInfo getResPluginInfo(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }

        try {
            NetPluginInfo netPluginInfo = new NetPluginInfo();
            ArrayList<NetPlugin> netPlugins = new ArrayList<NetPlugin>();

            XmlDoc doc = XmlParser.parse(result);
            XmlElement root = doc.getRoot();
            List<XmlElement> statusElements = root.getSubElement("status");
            if (statusElements != null && statusElements.size() > 0) {
                // Only the first status element counts. If it is missing, successful keeps
                // whatever default NetPluginInfo has.
                netPluginInfo.setSuccessful(statusElements.get(0).getValue().equalsIgnoreCase("success"));
            }

            List<XmlElement> descElements = root.getSubElement("descinfo");
            if (descElements != null && descElements.size() > 0) {
                netPluginInfo.setDesc(descElements.get(0).getValue());
            }

            List<XmlElement> countElements = root.getSubElement("count");
            if (countElements != null && countElements.size() > 0) {
                // A non-numeric count throws here and is caught below, so the method returns null.
                netPluginInfo.setCount(Integer.parseInt(countElements.get(0).getValue()));
            }

            List<XmlElement> pluginElements = root.getSubElement("plugin");
            if (pluginElements != null && pluginElements.size() > 0) {
                for (XmlElement element : pluginElements) {
                    NetPlugin netPlugin = new NetPlugin();
                    HashMap<String, String> mapValues = new HashMap<String, String>();
                    LinkedHashMap<String, List<XmlElement>> lstElements = element.getSubElements();
                    // Each plugin's children are flattened with an empty prefix, so single tags
                    // keep their bare names ("id", "name"). Two preurl elements would become
                    // preurl0 and preurl1, leaving get("preurl") null.
                    parseResult("", mapValues, lstElements);
                    if (mapValues == null || mapValues.size() <= 0) {
                        // A plugin element with no child elements yields an empty map and is
                        // skipped.
                        continue;
                    }
                    netPlugin.setId(mapValues.get("id"));
                    netPlugin.setAuthor(mapValues.get("author"));
                    netPlugin.setDesc(mapValues.get("desc"));
                    netPlugin.setLinkUrl(mapValues.get("linkurl"));//资源包下载地址
                    if (!TextUtils.isEmpty(mapValues.get("downcount"))) {
                        // downcount and type are parsed only when present. A non-numeric value
                        // throws, and the whole response is lost, not just this plugin.
                        netPlugin.setDownloadCount(Integer.parseInt(mapValues.get("downcount")));
                    }

                    netPlugin.setImageUrl(mapValues.get("imgurl"));//资源包icon图标下载地址
                    netPlugin.setName(mapValues.get("name"));
                    netPlugin.setPluginId(mapValues.get("resid"));
                    netPlugin.setPreUrl(mapValues.get("preurl"));//图片预览地址
                    netPlugin.setScore(mapValues.get("score"));//资源包评分
                    if (!TextUtils.isEmpty(mapValues.get("type"))) {
                        netPlugin.setType(Integer.parseInt(mapValues.get("type")));
                    }

                    netPlugin.setShareText(mapValues.get("sharetext"));
                    netPlugin.setSize(mapValues.get("size"));
                    netPlugin.setVersion(mapValues.get("version"));
                    netPlugin.setPkgName(mapValues.get("pkgname"));
                    netPlugins.add(netPlugin);
                }
            }
            // The list is set even when it is empty, so callers get an empty list rather than null
            // on success.
            netPluginInfo.setNetPlugins(netPlugins);
            return netPluginInfo;
        } catch (Exception ex) {
            // The exception is logged with an empty message, and control falls through to return
            // null.
            Logging.e(TAG, "", ex);
        }
        return null;
    }

    /**
     * 获取在线配置结果
     *
     * @param result
     * @return
     */
    private static ClientConfigInfo getClientConfigInfo(String result) {

        // Returns null only for empty input. Otherwise it always returns an object, filled as far
        // as parsing got.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ClientConfigInfo clientConfigInfo = new ClientConfigInfo();
        List<ClientAdapt> clientAdapts = new ArrayList<ClientAdapt>();
        ClientAdapt clientAdapt;
        try {

            XmlDoc doc = XmlParser.parse(result);
            XmlElement root = doc.getRoot();
            List<XmlElement> statusElements = root.getSubElement("status");
            if (statusElements != null && statusElements.size() > 0) {
                // This response uses the code "000000" for success, not the word "success".
                // Without a status element, successful keeps its default.
                clientConfigInfo.setSuccessful(statusElements.get(0).getValue().equalsIgnoreCase("000000"));
            }

            List<XmlElement> descElements = root.getSubElement("descinfo");
            if (descElements != null && descElements.size() > 0) {
                clientConfigInfo.setDesc(descElements.get(0).getValue());
            }

            // Configs are read only from the first configlist element, as its config children.
            List<XmlElement> configlistElements = root.getSubElement("configlist");
            List<XmlElement> adaptElements = null;
            if (configlistElements != null && configlistElements.size() > 0) {
                adaptElements = configlistElements.get(0).getSubElement("config");
            }

            if (adaptElements != null && adaptElements.size() > 0) {
                for (XmlElement element : adaptElements) {
                    HashMap<String, String> mapValues = new HashMap<String, String>();
                    LinkedHashMap<String, List<XmlElement>> lstElements = element.getSubElements();
                    // Each config is flattened on its own with an empty prefix, so its single
                    // child tags are read by bare name. Configs with no children are skipped.
                    parseResult("", mapValues, lstElements);
                    if (mapValues == null || mapValues.size() <= 0) {
                        continue;
                    }

                    clientAdapt = new ClientAdapt();
                    clientAdapt.setType(mapValues.get("type"));
                    clientAdapt.setDesc(mapValues.get("desc"));
                    clientAdapt.setUrl(mapValues.get("url"));
                    clientAdapt.setVersion(mapValues.get("version"));
                    clientAdapt.setChildType(mapValues.get("childtype"));
                    clientAdapts.add(clientAdapt);
                }

            }
            // The adapt list is set only if the walk finishes. After an exception the object keeps
            // whatever status and description were set before it.
            clientConfigInfo.setClientAdaptList(clientAdapts);
        } catch (Exception e) {
            // Errors are logged, not rethrown, and the partly filled object is still returned
            // below.
            Logging.e(TAG, "", e);
        }

        return clientConfigInfo;
    }

    private static NetworkSkinInfo getSkinInfo(String result) {
        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        boolean bStatus = false;
        bStatus = sStatus.equalsIgnoreCase("success") ? true : false;

        NetworkSkinInfo result_info = new NetworkSkinInfo();
        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric count. It is
        // not caught here and leaves obtain as well.
        result_info.setTotal(Integer.parseInt(mapValues.get("count")));

        NetworkSkinInfoItem itemObject;

        int i = 0;
        while (true) {
            String tmpResult = mapValues.get("skin" + i + "id");
            // A missing id becomes 0, but a non-numeric id throws NumberFormatException out of
            // this method.
            int tmp_id = tmpResult == null ? 0 : Integer.parseInt(tmpResult);
            String tmp_filename = mapValues.get("skin" + i + "filename");
            String tmp_name = mapValues.get("skin" + i + "name");
            String tmp_author = mapValues.get("skin" + i + "author");
            String tmp_desc = mapValues.get("skin" + i + "desc");
            String tmp_img_linkurl = mapValues.get("skin" + i + "imglinkurl");
            String tmp_linkurl = mapValues.get("skin" + i + "linkurl");
            String tmp_version = mapValues.get("skin" + i + "version");
            // The walk ends only when filename, linkurl and name are all empty, so an entry with
            // just a name is still added.
            if (((tmp_filename == null) || (tmp_filename.length() == 0)) &&
                    ((tmp_linkurl == null) || (tmp_linkurl.length() == 0)) &&
                    ((tmp_name == null) || (tmp_name.length() == 0))) {
                break;
            }
            itemObject = new NetworkSkinInfoItem();
            itemObject.setAuthor(tmp_author);
            itemObject.setDesc(tmp_desc);
            itemObject.setFileName(tmp_filename);
            itemObject.setId(tmp_id);
            itemObject.setImageUrl(tmp_img_linkurl);
            itemObject.setName(tmp_name);
            itemObject.setSkinUrl(tmp_linkurl);
            itemObject.setVersion(tmp_version);

            result_info.addSkinInfoList(itemObject);
            i++;
        }
        return result_info;
    }

    /**
     * 获得token下载id
     *
     * @param result
     * @return
     */
    public static TokenInfo getTokenInfo(String result) {
        // No empty check is needed first, since parseResult returns null for null or empty input.
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.equals("")) return null;

        TokenInfo tokenInfo = new TokenInfo();
        // The raw status string becomes the token state without a success test, so every state
        // reaches the caller.
        tokenInfo.setTokenState(sStatus);

        tokenInfo.setDesc(mapValues.get("descinfo"));
        tokenInfo.setTokenId(mapValues.get("tokenid"));
        tokenInfo.setValidDays(mapValues.get("day"));

        return tokenInfo;
    }

    /**
     * 根据result获取到了RunConfigInfo对象
     *
     * @param result
     * @return RunConfigInfo 对象
     */
    private static RunConfigInfo getRunConfig(String result) {
        // Unlike most parsers, this returns null for any status other than "success", so a
        // RunConfigInfo means the server accepted the request.
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.equals("")) return null;

        boolean bStatus = false;
        bStatus = sStatus.equalsIgnoreCase("success") ? true : false;
        if (!bStatus) {
            return null;
        }

        RunConfigInfo runCfg = new RunConfigInfo();

        runCfg.setUserInfo(mapValues.get("userinfo"));
        runCfg.setAdsTitle(mapValues.get("adstitle"));
        runCfg.setAdsContent(mapValues.get("adscontent"));
        runCfg.setSysMessage(mapValues.get("sysmsg"));
        runCfg.setSid(mapValues.get("sid"));
        // An empty sid is turned into null, so callers only need a null check. An absent sid is
        // already null.
        if (runCfg.getSid() != null && runCfg.getSid().length() == 0) {
            runCfg.setSid(null);
        }
        runCfg.setUid(mapValues.get("uid"));
        runCfg.setUpdateType(getUpdateType(mapValues.get("needupdate")));
        // Update fields are read only when needupdate is "1" or "2". For any other value they stay
        // unset.
        if (UpdateType.NoNeed != runCfg.getUpdateType()) {
            runCfg.setUpdateInfo(mapValues.get("updateinfo"));
            runCfg.setUpdateVesion(mapValues.get("updateversion"));
            runCfg.setDownloadUrl(mapValues.get("downloadurl"));
            runCfg.setUpdateDetail(mapValues.get("updatedetail"));
        }
        // grayctrl is read whatever the update type is.
        runCfg.setGrayInfo(mapValues.get("grayctrl"));

        return runCfg;
    }

    /**
     * 根据result生成LoginInfo对象
     *
     * @param result
     * @return LoginInfo对象
     */
    private static LoginInfo getLoginResult(String result) {
        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        boolean bStatus = sStatus.equalsIgnoreCase("success");
        // A non-success status gives null, so each LoginInfo returned here is marked successful.
        if (!bStatus) {
            return null;
        }
        LoginInfo loginResult = new LoginInfo();
        loginResult.setSuccessful(bStatus);
        loginResult.setDesc(mapValues.get("descinfo"));
        loginResult.setSid(mapValues.get("sid"));
        return loginResult;
    }

    /**
     * 根据result生成 基本想应对象
     *
     * @param result
     * @return BasicInfo对象
     */
    private static BasicInfo getBasicResult(String result) {
        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        // Shared by REGISTER, FEED_BACK, FORWARD_FRIENDS, UPLOAD_USER_LOG, UPLOAD_ERROR_LOG and
        // LOGOUT, which only read status and descinfo.
        boolean bStatus = sStatus.equalsIgnoreCase("success");
        BasicInfo basicResult = new BasicInfo();
        basicResult.setSuccessful(bStatus);
        basicResult.setDesc(mapValues.get("descinfo"));
        return basicResult;
    }

    /**
     * 根据result生成RecommendInfo对象
     *
     * @param result
     * @return RecommendInfo 对象
     */
    private static RecommendInfo getRecommendInfo(String result) {
        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        // This service may answer with either "success" or "000000", and both count as success.
        boolean bStatus = sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("000000");

        RecommendInfo result_info = new RecommendInfo();

        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));
        result_info.setStatUrl(mapValues.get("staturl"));
        result_info.setTime(mapValues.get("time"));
        try {
            // A missing or non-numeric count makes Integer.valueOf throw NumberFormatException,
            // which is swallowed, so count keeps its default.
            result_info.setCount(Integer.valueOf(mapValues.get("count")));
        } catch (NumberFormatException ex) {
        }

        RecommendItem itemObject;

        int i = 0;
        String tag;
        while (true) {
            // Keys for the i-th recommend element, for example "recommend0rdtitle" and
            // "recommend0rdlinkurl".
            tag = "recommend" + i;
            String title = mapValues.get(tag + "rdtitle");
            String summary = mapValues.get(tag + "rddesc");
            String linkUrl = mapValues.get(tag + "rdlinkurl");//app download url
            String logoUrl = mapValues.get(tag + "logourl");//icon url
            String pkgName = mapValues.get(tag + "pkgname");
            String version = mapValues.get(tag + "version");
            String posFixed = mapValues.get(tag + "isfixed");
            String pkgSize = mapValues.get(tag + "pkgsize");
            String downCount = mapValues.get(tag + "downcount");//downcount
            String stars = mapValues.get(tag + "stars");
            String subctg = mapValues.get(tag + "subctg");
            String sortNo = mapValues.get(tag + "sortno");
            // The walk ends only when title, description and link are all empty, so an item with
            // any one of them is kept.
            if (((title == null) || (title.length() == 0)) &&
                    ((summary == null) || (summary.length() == 0))
                    && ((linkUrl == null) || (linkUrl.length() == 0))) {
                break;
            }

            itemObject = new RecommendItem();
            itemObject.setTitle(title);
            itemObject.setSummary(summary);
            itemObject.setLinkUrl(linkUrl);
            itemObject.setLogoUrl(logoUrl);
            itemObject.setPkgName(pkgName);
            itemObject.setVersion(version);
            itemObject.setPkgSize(pkgSize);

            itemObject.setSortNo(sortNo);

            try {
                // The four numbers share one try, so the first bad value skips the rest. If
                // isfixed is missing, none of the four is set. If isfixed is "1" and downcount is
                // "abc", posFixed becomes true and downloads, stars and subctg stay unset.
                int iposfixed = Integer.valueOf(posFixed);
                itemObject.setPosFixed(iposfixed == 1);
                itemObject.setDownloadCount(Integer.valueOf(downCount));
                itemObject.setGrade(Integer.valueOf(stars));
                itemObject.setAppRecommendType(Integer.valueOf(subctg));
            } catch (NumberFormatException ex) {
            }

            result_info.addRecommendItem(itemObject);
            i++;
        }

        return result_info;
    }


    /**
     * 根据result生成RecommendClassInfo对象
     *
     * @param result
     * @return RecommendClassInfo 对象
     */
    private static RecommendClassInfo getRecommendClassInfo(String result) {
        if (result == null || result.length() == 0) return null;

        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        // Like getRecommendInfo, either "success" or "000000" counts as success.
        boolean bStatus = sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("000000");

        RecommendClassInfo result_info = new RecommendClassInfo();
        result_info.setSuccessful(bStatus);
        result_info.setDesc(mapValues.get("descinfo"));
        result_info.setStatUrl(mapValues.get("staturl"));
        result_info.setTime(mapValues.get("time"));

        RecommendClassItem itemObject;
        int i = 0;
        String tag;
        while (true) {
            // Keys for the i-th category element, for example "category0rdctgtitle" and
            // "category0typeid".
            tag = "category" + i;
            String title = mapValues.get(tag + "rdctgtitle");
            String summary = mapValues.get(tag + "rdctgdesc");
            String logoUrl = mapValues.get(tag + "logourl");//icon url
            String classId = mapValues.get(tag + "typeid");//typeID 分类ID
            String parentId = mapValues.get(tag + "parentid");//parentid
            String isAdvertisement = mapValues.get(tag + "position");
            // The walk ends only when title, description and type id are all empty.
            if (((title == null) || (title.length() == 0)) &&
                    ((summary == null) || (summary.length() == 0))
                    && ((classId == null) || (classId.length() == 0))) {
                break;
            }

            itemObject = new RecommendClassItem();
            itemObject.setClassId(classId);
            itemObject.setLogoUrl(logoUrl);
            itemObject.setParentId(parentId);
            itemObject.setSummary(summary);
            itemObject.setTitle(title);

            try {
                // position "1" marks the item as an advertisement. A missing or non-numeric
                // position throws NumberFormatException, which is swallowed, so the item keeps its
                // default.
                itemObject.setAdvertisement(Integer.valueOf(isAdvertisement) == 1);
            } catch (NumberFormatException ex) {
            }
            result_info.addRecommendClassItem(itemObject);
            i++;
        }
        return result_info;
    }

    /**
     * 定制信息类
     *
     * @param result
     * @return CustomizeInfo对象
     */
    private static CustomizeInfo getCustomizeInfo(String result) {
        if (result == null || result.length() == 0) return null;
        // The whole raw response is logged at debug level before parsing.
        Logging.d(TAG, "getCustomizeInfo result : " + result);
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        boolean bStatus = sStatus.equalsIgnoreCase("success");

        CustomizeInfo info = new CustomizeInfo();

        info.setSuccessful(bStatus);
        info.setDesc(mapValues.get("descinfo"));
        info.setTime(mapValues.get("time"));
        info.setName(mapValues.get("downfromname"));
        info.setTitle(mapValues.get("toptitle"));
        info.setSummary(mapValues.get("downfromdesc"));
        info.setLogoUrl(mapValues.get("logourl"));
        // Map keys are exact tag names and lookups are case-sensitive, so the tag must be spelled
        // hrefText.
        info.setLinkText(mapValues.get("hrefText"));
        info.setLinkUrl(mapValues.get("linkurl"));

        return info;
    }

    /**
     * 关于信息类
     *
     * @param result
     * @return AboutInfo
     */
    private static AboutInfo getAboutInfo(String result) {
        if (result == null || result.length() == 0) return null;
        // The raw response is logged at debug level, as in getCustomizeInfo.
        Logging.d(TAG, "getAboutInfo result : " + result);
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;
        String sStatus = mapValues.get("status");
        if (sStatus == null || sStatus.length() == 0) return null;
        boolean bStatus = sStatus.equalsIgnoreCase("success");

        AboutInfo info = new AboutInfo();
        info.setSuccessful(bStatus);
        info.setDesc(mapValues.get("descinfo"));
        info.setTime(mapValues.get("time"));
        info.setTitle(mapValues.get("abouttitle"));
        info.setLinkUrl(mapValues.get("linkurl"));
        return info;
    }

    /**
     * 根据result生成UpdateInfo对象
     *
     * @param result
     * @return UpdateInfo 对象
     */
    private static UpdateInfo getVersionResult(String result) {
        // No status is checked: any response that parses yields an UpdateInfo, and a missing
        // needupdate simply means NoNeed.
        HashMap<String, String> mapValues = parseResult(result);
        if (mapValues == null) return null;

        UpdateInfo versionResult = new UpdateInfo();
        versionResult.setUpdateType(getUpdateType(mapValues.get("needupdate")));
        // Details, including showid, are copied only for a recommended or forced update. For
        // NoNeed they stay unset.
        if (UpdateType.NoNeed != versionResult.getUpdateType()) {
            versionResult.setUpdateInfo(mapValues.get("updateinfo"));
            versionResult.setUpdateVersion(mapValues.get("updateversion"));
            versionResult.setDownloadUrl(mapValues.get("downloadurl"));
            versionResult.setUpdateDetail(mapValues.get("updatedetail"));
            versionResult.setUpdateShowId(mapValues.get("showid"));
        }
        return versionResult;
    }

    /**
     * 服务器返回的结果 转换为Map
     *
     * @param sResult 服务器返回的结果
     * @return Map
     */
    private static HashMap<String, String> parseResult(String sResult) {
        // Flattens a whole response into a tag-path to text map. It returns null for empty input
        // or when parsing or walking throws.
        if (sResult == null || sResult.length() == 0) {
            return null;
        }

        HashMap<String, String> mapValues = new HashMap<String, String>();
        try {
            XmlDoc doc = XmlParser.parse(sResult);
            XmlElement root = doc.getRoot();
            LinkedHashMap<String, List<XmlElement>> lstElements = root.getSubElements();
            // The recursive walk starts with an empty prefix, so leaves directly under the root
            // keep their bare names, such as "status" and "descinfo".
            parseResult("", mapValues, lstElements);
        } catch (Exception ex) {
            // Any exception discards the partly filled map, so callers never see a half-parsed
            // result.
            mapValues = null;
        }

        return mapValues;
    }

    /**
     * 迭代map
     *
     * @param key          父节点
     * @param mapValues    结果map
     * @param lstElements  xml解析后的map
     */
    private static void parseResult(String key, HashMap<String, String> mapValues,
                                    LinkedHashMap<String, List<XmlElement>> lstElements) {
        // Walks one level of child lists, keyed by tag name. Later writes to the same key
        // overwrite earlier ones.
        Iterator it = lstElements.entrySet().iterator();
        for (int i = 0; i < lstElements.size(); i++) {
            Map.Entry<String, List<XmlElement>> entry = (Map.Entry<String, List<XmlElement>>) it.next();
            for (int j = 0; j < entry.getValue().size(); j++) {
                LinkedHashMap<String, List<XmlElement>> lstSubElements = entry.getValue().get(j).getSubElements();

                // Only elements without children store their text. A container's own text is
                // ignored.
                if ((lstSubElements == null) || (lstSubElements.size() == 0)) {
                    // A tag that appears once keeps its plain name ("status"). A repeated leaf
                    // gets its position: two url elements give "url0" and "url1".
                    if (1 == entry.getValue().size()) {
                        mapValues.put(key + entry.getKey(), entry.getValue().get(j).getValue());
                    } else {
                        mapValues.put(key + entry.getKey() + j, entry.getValue().get(j).getValue());
                    }
                } else {
                    // Containers always get their index, even when single, so
                    // <msg><msgid>7</msgid></msg> under the root yields "msg0msgid"=7. This is the
                    // scheme the numbered loops above rely on.
                    String sKey = key + entry.getKey();
                    parseResult(sKey + j, mapValues, lstSubElements);
                }
            }
        }
    }

    /**
     * 服务器返回的结果 转换为Map
     *
     * @param sResult 服务器返回的结果
     * @return Map
     */
    private static HashMap<String, String> parseResult2(String sResult) {
        if (sResult == null || sResult.length() == 0) {
            return null;
        }

        HashMap<String, String> mapValues = new HashMap<String, String>();
        try {
            XmlDoc doc = XmlParser.parse(sResult);
            XmlElement root = doc.getRoot();
            LinkedHashMap<String, List<XmlElement>> lstElements = root.getSubElements();
            parseResult2("", mapValues, lstElements);
        } catch (Exception ex) {
            mapValues = null;
        }

        return mapValues;
    }

    /**
     * Same as parseResult at the top level, except that containers pass their children on without
     * any prefix.
     */
    private static void parseResult2(String key, HashMap<String, String> mapValues,
                                     LinkedHashMap<String, List<XmlElement>> lstElements) {
        Iterator it = lstElements.entrySet().iterator();
        for (int i = 0; i < lstElements.size(); i++) {
            Map.Entry<String, List<XmlElement>> entry = (Map.Entry<String, List<XmlElement>>) it.next();
            for (int j = 0; j < entry.getValue().size(); j++) {
                LinkedHashMap<String, List<XmlElement>> lstSubElements = entry.getValue().get(j).getSubElements();
                if ((lstSubElements == null) || (lstSubElements.size() == 0)) {
                    if (1 == entry.getValue().size()) {
                        mapValues.put(key + entry.getKey(), entry.getValue().get(j).getValue());
                    } else {
                        mapValues.put(key + entry.getKey() + j, entry.getValue().get(j).getValue());
                    }
                } else {
                    // Nested children restart with an empty prefix. <info><type>x</type></info>
                    // gives "type" rather than "info0type", and
                    // <info><item><type>x</type></item></info> gives "item0type". When two
                    // containers both hold a type tag, the later one overwrites the first.
                    parseResult("", mapValues, lstSubElements);
                }
            }
        }
    }

    /**
     * 类型转换
     *
     * @param neddUpdate
     * @return UpdateType 对象
     */
    private static UpdateType getUpdateType(String neddUpdate) {
        // Only the exact strings "1" (Recommend) and "2" (Force) request an update. null, "0", "
        // 1" or any other text gives NoNeed.
        if (neddUpdate == null) {
            return UpdateType.NoNeed;
        } else if (neddUpdate.equals("1")) {
            return UpdateType.Recommend;
        } else if (neddUpdate.equals("2")) {
            return UpdateType.Force;
        } else {
            return UpdateType.NoNeed;
        }
    }
}
