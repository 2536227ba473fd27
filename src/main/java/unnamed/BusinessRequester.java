/*
 * Builds XML request documents, gzips and XOR-scrambles them, posts them over HTTP, then reverses
 * both steps on the reply before handing the text to an OnOperationResultListener. buildAndSend
 * wraps cmd, a base node of app and device fields, and the caller's param under a request root.
 * startRequest then creates a new HTTP request and records its timestamp under the request id.
 * That timestamp ties a send to its reply, because it forms the XOR key in both directions, so the
 * reply must reach the same instance that sent the request. onResult and onError both drop the
 * id's bookkeeping before reporting.
 */
package unnamed;

import android.content.Context;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlPacker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusinessRequester implements OnHttpRequestListener {
    protected HttpContext httpContext;
    private OnOperationResultListener resultListener;
    /**
     * Overwritten by every startRequest, so it holds only the latest request. pendingRequests
     * keeps every request still in flight.
     */
    private HttpSimpleRequest currentRequest;
    private boolean active = true;
    private String baseUrl;
    /**
     * Keyed by request id. An entry is added in startRequest and removed in onResult or onError.
     */
    private HashMap<Long, PendingRequest> pendingRequests = new HashMap<Long, PendingRequest>();
    
    public BusinessRequester(OnOperationResultListener resultListener,
    		HttpContext httpContext,
    		String baseUrl) {
        this.resultListener = resultListener;
        this.httpContext = httpContext;
        this.baseUrl = baseUrl;
        // Maps request id to the timestamp string sent in the URL. The reply is decoded with that
        // same string.
        this.requestTimes = new HashMap<Long, String>();
    }

    /**
     * 组装请求报文并异步发送
     * 
     * @return 请求ID，参数为空时返回-1
     */
    public long buildAndSend(Context context, String cmd, int type,
    		XmlElement param, String mode) {
    	// -1 is what the caller gets when cmd or param is null.
    	long reqId = -1;
        if (cmd != null && param != null) {
       		XmlDoc doc = new XmlDoc();
	       	XmlElement root = doc.addRoot("request");
	       	// 添加cmd
	       	root.addSubElement("cmd").setValue(cmd.toString());
	       	// 添加base
	       	root.addSubElement(buildBaseNode(context, mode));
	       	// 添加param
	       	root.addSubElement(param);
	       	String sRequest = XmlPacker.pack(doc);
	       	// The "2.0" here becomes the v URL parameter and matches the ver value in the base
	       	// node.
	       	reqId = startRequest(type, sRequest, null, null, "2.0");
        } else {
            Logging.d("ViaFly_BusinessManager" , "request() | param is null");
        }
        return reqId;
    }
    /**
     * Every field comes from AppConfig except ver and mode. mode is the caller's string and may be
     * null.
     */
    protected XmlElement buildBaseNode(Context context, String mode) {
    	AppConfig config = Environment.getInstance(context).getAppConfig();
        XmlElement base = new XmlElement("base");
        base.addSubElement("appid").setValue(config.getBlcAid());
        base.addSubElement("ver").setValue("2.0");
        base.addSubElement("clientver").setValue(config.getVersion());
        base.addSubElement("apn").setValue(config.getApnType().toString());
        base.addSubElement("imei").setValue(config.getIMEI());
        base.addSubElement("imsi").setValue(config.getIMSI());
        base.addSubElement("uid").setValue(config.getUid());
        base.addSubElement("osid").setValue(config.getOSID());
        base.addSubElement("ua").setValue(config.getUserAgent());
        base.addSubElement("df").setValue(config.getDownloadFromId());
        base.addSubElement("mode").setValue(mode);        
        return base;
    }
    /**
     * 用于存储请求时请求头的code
     */
    private Map<Long, String> requestTimes;

    /**
     * 访问服务器，请求数据
     */
    protected long startRequest(int type, String postData,
                                 byte[] addOnes, String cmd, String ver) {
        this.currentRequest = HttpRequestFactory.newSimpleRequestInstance(
                System.currentTimeMillis(), type, false, httpContext);
        long id = this.currentRequest.getId();
        // Set before post so that callbacks for this id reach onResult or onError on this
        // instance.
        this.currentRequest.setOnHttpRequestListener(this);
        Logging.d("ViaFly_BusinessManager", "startRequest:" + postData);
        // Encoded with the platform default charset, the same one onResult uses to decode the
        // reply.
        byte[] mByteData = postData.getBytes();
        // Fourteen characters, from year to seconds. It is used both in the URL and in the XOR
        // key.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                .format(new Date());
        String url = baseUrl;
        // The parameters are joined with '&' directly after baseUrl.
        url = url + "&v=" + ver + "&t=" + time;
        try {
            // The catch only covers exceptions that gzip lets through. In that case the
            // uncompressed bytes go on to be scrambled and sent.
            mByteData = GzipUtil.gzip(mByteData);
        } catch (Exception ex) {
            ViaFlyLog.error("ViaFly_BusinessManager", "startRequest() gZip error!", ex);
        }
        // Recorded before post so the reply can find it.
        requestTimes.put(Long.valueOf(id), time);
        // The key is the time plus the payload length in decimal. For a 14-character time and a
        // 250-byte payload the key is 17 characters, so only the first 17 bytes are XORed.
        String xorKey = time + mByteData.length;
        mByteData = GzipUtil.xorWithKey(mByteData, xorKey.getBytes());

        ViaFlyLog.debug("ViaFly_BusinessManager", "url = "+url);
        PendingRequest pr = new PendingRequest();
        pr.request = currentRequest;
        // Registered before post so a fast callback still finds the entry.
        pendingRequests.put(id, pr);
        currentRequest.post(url, mByteData);
        return id;
    }

    
    private void notifyError(int error, long id, int type) {
        if (this.resultListener != null) {
        	this.resultListener.onResult(error, null, id, type);
        }
    }
    
    private void notifySuccess(OperationInfo result, long id, int type) {
        if (this.resultListener != null) {
        	this.resultListener.onResult(0, result, id, type);
        }
    }
    
    class PendingRequest {
        HttpSimpleRequest request;
    }
    
    
    /**
     * 请求结果回调：
     */
    @Override
    public void onResult(byte[] results, HttpSimpleRequest request) {
    	pendingRequests.remove(request.getId());
        String requestTime = requestTimes.get(Long.valueOf(request.getId()));
        requestTimes.remove(Long.valueOf(request.getId()));
        if (results != null && results.length != 0) {
            Logging.d("ViaFly_BusinessManager", "onResult, xor's time = " + requestTime);
            // This key uses the reply's own length, not the request's. For a 350-byte reply it is
            // the time followed by "350".
            String xorKey = requestTime + results.length;
            byte[] mByteData = null;
            try {
                // 先异或解密，再GZip解压缩，任一步出错则结果为null
                mByteData = GzipUtil.xorWithKey(results, xorKey.getBytes());
                mByteData = GzipUtil.gunzip(mByteData);
            } catch (Exception e) {
                mByteData = null;
                Logging.e("ViaFly_BusinessManager",
                        "", e);
            }
            
            String strRes = null;
            if (mByteData != null) {
            	strRes = new String(mByteData);
            } else {
                // 801703 is reported both when decoding fails and when the reply is empty.
                notifyError(801703,
                		request.getId(), request.getType());
                return;
            }
            Logging.d("ViaFly_BusinessManager", " onResult : " + strRes);        
            // Success is reported with code 0. The BusinessResult carries the decoded XML as raw
            // text.
            notifySuccess(new BusinessResult(strRes), request.getId(), request.getType());            
        } else {
            Logging.d("ViaFly_BusinessManager", " onResult RESULT_IS_NULL ");
            notifyError(801703, 
            		request.getId(), request.getType());
        }
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onError(int error, String errorDetail, HttpSimpleRequest request) {
    	pendingRequests.remove(request.getId());
        requestTimes.remove(Long.valueOf(request.getId()));
        Logging.d("ViaFly_BusinessManager", " onError " + error + " onErrorDetail " + errorDetail);
        notifyError(error, request.getId(), request.getType());
    }
}
