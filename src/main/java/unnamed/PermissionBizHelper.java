/*
 * Sends two kinds of XML queries to a remote service, one for the list of apps that have
 * permission settings and one for per-app permission configurations, and turns the replies into
 * model objects delivered through a PermissionQueryCallback. Each request body is built as XML
 * from device and app config, gzip-compressed, XOR-scrambled with a key made of a send timestamp
 * plus the body length, and posted. The timestamp is kept in timeMap under the request id so
 * onResult can rebuild the key, undo the XOR and gunzip the reply. The request type set at send
 * time (1001 or 1002) decides in onResult and notifyFailure which parser and which callback method
 * run.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.blc.operation.impl.BlcProtocolParams;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlPacker;
import com.iflytek.yd.speech.aitalk.util.XmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class PermissionBizHelper implements OnHttpRequestListener {
    private static final String TAG = "PermissionBizHelper";
    /**
     * Most recently started request; each startRequest call replaces it, while requestMap keeps
     * every outstanding request by id.
     */
    private HttpSimpleRequest request;
    private Context context;
    /**
     * Outstanding requests by id, added in startRequest and removed when onError or onResult fires
     * for that id.
     */
    private HashMap<Long, HttpSimpleRequest> requestMap;
    private Environment environment;
    /**
     * Single callback shared by both query kinds; each request method overwrites it, so replies to
     * any request still pending go to the listener passed last.
     */
    private PermissionQueryCallback listener;
    private String baseUrl;
    private AppConfig appConfig;

    /**
     * Per-request timestamp string used as the XOR key prefix; startRequest stores it, and
     * onResult needs it to decode the reply, so an id without an entry gets no callback.
     */
    private Map<Long, String> timeMap;

    /**
     * The base URL is read once here, and the AppConfig reference fetched here is queried again
     * each time a request body is built.
     */
    public PermissionBizHelper(Context context) {
        this.context = context;
        environment = Environment.getInstance(context);
        requestMap = new HashMap<Long, HttpSimpleRequest>();
        timeMap = new HashMap<Long, String>();
        baseUrl = BliUrlConstant.getBaseURL();
        appConfig = environment.getAppConfig();
    }

    /**
     * Sends no extra parameters beyond the base block; the reply is routed by type 1001 to
     * parseApps and onAppsLoaded, and the returned value is the id the request reports.
     */
    public long requestPermissionApps(PermissionQueryCallback listener) {
        this.listener = listener;
        BlcProtocolParams params = new BlcProtocolParams();
        String sRequest = buildRequestXml("permsofts", params, "", "");
        String url = baseUrl + "?c=9004";
        return startRequest(url, 1001, sRequest);
    }

    public long requestPermissionConfigs(List<String> appIds, PermissionQueryCallback listener) {
        // Returns -1 without storing the listener or sending anything, so the caller gets no
        // callback in this case.
        if (appIds == null || appIds.size() == 0) {
            Logging.i(TAG, "requestPermissionConfigs appid list is empty");
            return -1;
        }
        this.listener = listener;
        BlcProtocolParams params = new BlcProtocolParams();
        // Joins the ids with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c",
        // sent as the softids parameter.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < appIds.size(); i++) {
            stringBuilder.append(appIds.get(i));
            if (i != appIds.size() - 1) {
                stringBuilder.append(",");
            }
        }
        params.addStringParam("softids", stringBuilder.toString());
        String sRequest = buildRequestXml("permsoftconfig", params, "", "");
        String url = baseUrl + "?c=9005";
        return startRequest(url, 1002, sRequest);
    }

    /**
     * Clears both maps for the failed request and reports errorCode to the callback matching its
     * type; with a null request the error is only logged.
     */
    @Override
    public void onError(int errorCode, String errorDetail, HttpSimpleRequest request) {
        Logging.d(TAG, "onError errorCode = " + errorCode);
        if (request != null) {
            requestMap.remove(request.getId());
            timeMap.remove(request.getId());
            notifyFailure(errorCode, request.getId(), request.getType());
        }
    }

    @Override
    public void onResult(byte[] result, HttpSimpleRequest request) {
        Logging.d(TAG, "onResult");
        // The requestMap entry is dropped first so the request is forgotten even when decoding
        // fails below.
        if (request != null) {
            requestMap.remove(request.getId());
        }
        // An empty or missing body is reported as failure with code 801703; the timeMap entry is
        // left in place on this path.
        if (result == null || result.length == 0) {
            if (request != null) {
                notifyFailure(801703, request.getId(), request.getType());
            }
            return;
        }

        // The key is the send-time stamp followed by the received length; XOR keeps length, so
        // this equals the compressed length used when the server scrambled it, e.g. a 352-byte
        // body gives the 14-digit stamp followed by "352".
        String time = timeMap.get(request.getId());
        // Without a stored time the reply cannot be decoded, so it returns without any callback.
        if (TextUtils.isEmpty(time)) {
            return;
        }
        Logging.d(TAG, "onResult, xor's time = " + time);
        byte[] unzipped = null;
        String realResult = null;
        String xorKey = time + result.length;
        // Reverses startRequest's order: XOR first, then gunzip. Any failure leaves unzipped null,
        // so realResult stays null, the parser returns null and the listener receives code 0 with
        // a null list.
        try {
            unzipped = PermissionUtil.decompressGzip(PermissionUtil.xor(result, xorKey.getBytes()));
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }
        if (unzipped != null) {
            realResult = new String(unzipped);
        }
        Logging.d(TAG, " onResult : " + realResult);

        // The time entry is removed only after decoding, since the key above depends on it.
        timeMap.remove(request.getId());

        // Types other than 1001 and 1002 are decoded but produce no callback.
        if (request.getType() == 1001) {
            dispatchApps(realResult);
        } else if (request.getType() == 1002) {
            dispatchConfigs(realResult);
        }
    }

    /**
     * Failures carry a null payload; with no listener, or a type other than 1001 or 1002, nothing
     * is reported.
     */
    private void notifyFailure(int errorCode, long id, int type) {
        if (listener != null) {
            switch (type) {
                case 1001:
                    listener.onAppsLoaded(errorCode, null);
                    break;
                case 1002:
                    listener.onPermissionsLoaded(errorCode, null);
                    break;
            }
        }
    }

    /**
     * Always reports code 0; a null list here means the text was empty, the status was not
     * "000000", no soft entries were found or parsing threw.
     */
    private void dispatchApps(String result) {
        if (listener != null) {
            listener.onAppsLoaded(0, parseApps(result));
        }
    }

    /**
     * Same as dispatchApps: code 0 even when parseConfigs yields null.
     */
    private void dispatchConfigs(String result) {
        if (listener != null) {
            listener.onPermissionsLoaded(0, parseConfigs(result));
        }
    }

    // 构建请求xml
    private String buildRequestXml(String cmd, BlcProtocolParams params, String apnType, String sid) {
        // Builds a request root holding cmd, a base block of device and app identity, and a param
        // block with one child per BlcProtocolParams entry in list order; any exception is
        // swallowed and null is returned.
        String sRequst = null;
        try {
            XmlDoc doc = new XmlDoc();
            XmlElement root = doc.addRoot("request");
            root.addSubElement("cmd").setValue(cmd);
            XmlElement baseNode = root.addSubElement("base");
            XmlElement paramNode = root.addSubElement("param");
            // A non-empty appid stored in preferences takes precedence; the config's BLC aid is
            // used only when it is empty.
            String appid = PreferenceSettings.getInstance().getString("PARAM_KEY_APPID");
            if (TextUtils.isEmpty(appid)) {
                appid = appConfig.getBlcAid();
            }
            baseNode.addSubElement("aid").setValue(appid);
            baseNode.addSubElement("imsi").setValue(appConfig.getIMSI());
            baseNode.addSubElement("imei").setValue(appConfig.getIMEI());
            baseNode.addSubElement("caller").setValue(appConfig.getCaller());
            baseNode.addSubElement("osid").setValue(appConfig.getOSID());
            baseNode.addSubElement("ua").setValue(appConfig.getUserAgent());
            baseNode.addSubElement("version").setValue(appConfig.getVersion());
            // A non-empty sid or apnType argument overrides the config value; both callers pass
            // "", so config values are always used from them.
            if (sid == null || sid.equals("")) {
                baseNode.addSubElement("sid").setValue(appConfig.getSid());
            } else {
                baseNode.addSubElement("sid").setValue(sid);
            }

            if (apnType != null && apnType.length() != 0) {
                baseNode.addSubElement("ap").setValue(apnType);
            } else {
                baseNode.addSubElement("ap").setValue(appConfig.getApnType().toString());
            }
            baseNode.addSubElement("uid").setValue(appConfig.getUid());
            baseNode.addSubElement("df").setValue(appConfig.getDownloadFromId());
            // Each parameter's Name becomes the element tag and its Value the text, e.g. softids
            // with "a,b,c".
            ArrayList<BlcProtocolParams.ProtocolParam> lstParams = params.getParams();
            for (int i = 0; i < lstParams.size(); i++) {
                paramNode.addSubElement(lstParams.get(i).Name).setValue(lstParams.get(i).Value);
            }
            sRequst = XmlPacker.pack(doc);
        } catch (Exception e) {

        }
        return sRequst;
    }

    // 请求数据先gzip压缩，再以时间加数据长度为密钥做异或后post
    private long startRequest(String baseUrl, int type, String data) {
        // The type passed here is read back in onResult and onError to choose parser and callback.
        // Steps must stay in order: compress, store the time, derive the key from the compressed
        // length, XOR, register, then post, since onResult rebuilds the key from the body length.
        request = HttpRequestFactory.newSimpleRequestInstance(System.currentTimeMillis(), type, false, httpContext);
        long id = request.getId();
        request.setOnHttpRequestListener(this);

        byte mByteData[] = data.getBytes();

        // Local time to the second, 14 characters; it is sent as the t query parameter and also
        // used as the key prefix.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String url = baseUrl + "&v=2.0&t=" + time;

        // If gzip fails the uncompressed bytes are XORed and posted as they are.
        try {
            mByteData = PermissionUtil.compressGzip(mByteData);
        } catch (Exception e) {
            Logging.e(TAG, "startRequest() gZip error!", e);
        }

        // Stored before posting so the entry exists when a callback arrives.
        timeMap.put(id, time);

        String xorKey = time + mByteData.length;

        mByteData = PermissionUtil.xor(mByteData, xorKey.getBytes());


        Logging.d(TAG, "url = " + url);
        Logging.d(TAG, "post data  = " + data);
        // Registered before post so onError and onResult find the request by id.
        requestMap.put(id, request);
        request.post(url, mByteData);
        return id;
    }

    /**
     * Supplies the context plus proxy host and credentials from Environment; although this
     * initializer runs before the constructor body, the methods read context and environment only
     * when called, after both are assigned.
     */
    private HttpContext httpContext = new HttpContext() {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public HttpHost getHttpHost() {
            return environment.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred() {
            return environment.getUserPasswordCred();
        }
    };

    private List<PermissionApp> parseApps(String result) {
        // Returns null on empty input, a present status other than "000000", no soft elements, or
        // a parse exception; a missing status element is accepted.
        if (TextUtils.isEmpty(result)) {
            Logging.i(TAG, "filterPermissionApps result is empty");
            return null;
        }

        try {
            XmlDoc doc = XmlParser.parse(result);
            XmlElement root = doc.getRoot();
            if (root != null) {
                //解析status标签
                List<XmlElement> statusElements = root.getSubElement("status");
                if (statusElements != null && statusElements.size() > 0) {
                    String status = statusElements.get(0).getValue();
                    if (TextUtils.isEmpty(status) || !status.equals("000000")) {
                        Logging.i(TAG, "status not success");
                        return null;
                    }
                }

                //解析softs标签
                List<XmlElement> softElements = root.getSubElement("softs");
                if (softElements != null && softElements.size() > 0) {
                    List<XmlElement> softs = softElements.get(0).getSubElement("soft");
                    if (softs != null && softs.size() > 0) {
                        List<PermissionApp> permissionApps = new ArrayList<PermissionApp>();
                        for (int i = 0; i < softs.size(); i++) {
                            // Each field is taken from the first matching child and left unset
                            // when that child is absent.
                            PermissionApp permissionApp = new PermissionApp();
                            List<XmlElement> idElements = softs.get(i).getSubElement("id");
                            if (idElements != null && idElements.size() > 0) {
                                permissionApp.setAppId(idElements.get(0).getValue());
                            }
                            List<XmlElement> appNameElements = softs.get(i).getSubElement("name");
                            if (appNameElements != null && appNameElements.size() > 0) {
                                permissionApp.setAppName(appNameElements.get(0).getValue());
                            }
                            List<XmlElement> packageNameElements = softs.get(i).getSubElement("pkgname");
                            if (packageNameElements != null && packageNameElements.size() > 0) {
                                permissionApp.setPackageName(packageNameElements.get(0).getValue());
                            }
                            List<XmlElement> versionElements = softs.get(i).getSubElement("version");
                            if (versionElements != null && versionElements.size() > 0) {
                                permissionApp.setPackageVersion(versionElements.get(0).getValue());
                            }
                            // Priority is the position in the reply, e.g. the third soft gets
                            // priority 2.
                            permissionApp.setAppPriority(i);
                            permissionApps.add(permissionApp);
                        }
                        return permissionApps;
                    }
                }
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }

        return null;
    }

    private List<PermissionConfig> parseConfigs(String result) {
        // Same null rules as parseApps; each softconfig element becomes one PermissionConfig even
        // when it has no softid.
        if (TextUtils.isEmpty(result)) {
            Logging.i(TAG, "filterPermissionConfigs result is empty");
            return null;
        }

        try {
            XmlDoc doc = XmlParser.parse(result);
            XmlElement root = doc.getRoot();
            if (root != null) {
                //解析status标签
                List<XmlElement> statusElements = root.getSubElement("status");
                if (statusElements != null && statusElements.size() > 0) {
                    String status = statusElements.get(0).getValue();
                    if (TextUtils.isEmpty(status) || !status.equals("000000")) {
                        Logging.i(TAG, "status not success");
                        return null;
                    }
                }

                List<XmlElement> configsElements = root.getSubElement("softconfigs");
                if (configsElements != null && configsElements.size() > 0) {
                    List<XmlElement> configs = configsElements.get(0).getSubElement("softconfig");
                    if (configs != null && configs.size() > 0) {
                        List<PermissionConfig> permissionConfigs = new ArrayList<PermissionConfig>();
                        PermissionConfig permissionConfig;
                        for (XmlElement config : configs) {
                            permissionConfig = new PermissionConfig();
                            List<XmlElement> idElements = config.getSubElement("softid");
                            if (idElements != null && idElements.size() > 0) {
                                permissionConfig.softId = idElements.get(0).getValue();
                            }
                            List<XmlElement> permissionElements = config.getSubElement("permissions");
                            if (permissionElements != null && permissionElements.size() > 0) {
                                String permission = permissionElements.get(0).getValue();
                                if (!TextUtils.isEmpty(permission)) {
                                    permissionConfig.permissionText = permission;
                                    HashMap<String, PermissionStatus> permHashMap = new HashMap<String, PermissionStatus>();

                                    // The text is ";"-separated "name:state" pairs, e.g. "a:x;b"
                                    // yields only a, since b has no colon; anything after a second
                                    // colon is ignored and a repeated name overwrites the earlier
                                    // one.
                                    String[] permissions = permission.split(";");
                                    if (permissions != null && permissions.length > 0) {
                                        String[] maps;
                                        for (int i = 0; i < permissions.length; i++) {
                                            maps = permissions[i].split(":");
                                            if (maps != null && maps.length > 1) {
                                                permHashMap.put(maps[0], PermissionUtil.parsePermissionState(maps[1]));
                                            }
                                        }
                                    }
                                    // Set only when the permissions text is non-empty; otherwise
                                    // permissionText and permissionMap stay null.
                                    permissionConfig.permissionMap = permHashMap;
                                }
                            }
                            List<XmlElement> guidesElements = config.getSubElement("guides");
                            if (guidesElements != null && guidesElements.size() > 0) {
                                List<XmlElement> guideElements = guidesElements.get(0).getSubElement("guide");
                                if (guideElements != null && guideElements.size() > 0) {
                                    // Sized to the guide count and filled in reply order, with
                                    // each guide's priority equal to its index.
                                    PermissionGuide[] permissionGuides = new PermissionGuide[guideElements.size()];
                                    for (int i = 0; i < guideElements.size(); i++) {
                                        PermissionGuide permissionGuide = new PermissionGuide();
                                        List<XmlElement> nameElements = guideElements.get(i).getSubElement("name");
                                        if (nameElements != null && nameElements.size() > 0) {
                                            permissionGuide.setGuideName(nameElements.get(0).getValue());
                                        }
                                        List<XmlElement> pathElements = guideElements.get(i).getSubElement("path");
                                        if (pathElements != null && pathElements.size() > 0) {
                                            permissionGuide.setGuidePath(pathElements.get(0).getValue());
                                        }
                                        List<XmlElement> promptElements = guideElements.get(i).getSubElement("prompt");
                                        if (promptElements != null && promptElements.size() > 0) {
                                            permissionGuide.setGuidePrompt(promptElements.get(0).getValue());
                                        }
                                        List<XmlElement> descElements = guideElements.get(i).getSubElement("description");
                                        if (descElements != null && descElements.size() > 0) {
                                            permissionGuide.setGuideDescription(descElements.get(0).getValue());
                                        }
                                        permissionGuide.setGuidePriority(i);
                                        permissionGuides[i] = permissionGuide;
                                    }
                                    permissionConfig.guides = permissionGuides;
                                }
                            }
                            permissionConfigs.add(permissionConfig);
                        }
                        return permissionConfigs;
                    }
                }
            }
        } catch (Exception e) {
            Logging.e(TAG, "", e);
        }

        return null;
    }
}
