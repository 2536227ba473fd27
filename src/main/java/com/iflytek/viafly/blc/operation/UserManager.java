/*
 * Builds XML command requests for a remote business service, sends them over HTTP, and hands
 * decoded replies back to one result listener. Each public operation fills protocol parameters,
 * wraps them in a common request envelope built from AppConfig, and passes the text to a sender.
 * The main sender DES-encrypts the body with a per-request key, optionally gzips it, and posts it.
 * A second sender gzips and XOR-masks the body instead. Both record the request in a map keyed by
 * request id. The HTTP callbacks use that map, and the saved XOR time, to pick the matching
 * decoding before reporting to the listener.
 */
package com.iflytek.viafly.blc.operation;

import android.text.TextUtils;

import com.iflytek.viafly.blc.operation.entities.DownResType;
import com.iflytek.viafly.blc.operation.entities.UpRecordItem;
import com.iflytek.viafly.blc.operation.impl.BlcOperationType;
import com.iflytek.viafly.blc.operation.impl.BlcProtocolCmdType;
import com.iflytek.viafly.blc.operation.impl.BlcProtocolParams;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.viafly.blc.operation.interfaces.Operation;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.ZipUtils;
import com.iflytek.yd.util.security.DESEncrypter;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;
import com.iflytek.yd.speech.aitalk.util.XmlPacker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import unnamed.GzipUtil;

/**
 * Acts both as the operation API and as the HTTP listener for its own requests, so every reply
 * comes back through onResult or onError here. Its maps are read and changed both by the callers
 * and by those callbacks.
 */
public class UserManager implements Operation, OnHttpRequestListener
{
    /**
     * Pairs an in-flight HTTP request with the DES key used to encrypt its body, so the reply can
     * be decrypted with the same key.
     */
    class UserManagerRequest
    {

        /**
         * Eight-byte DES key built in startRequest; left null for requests sent by startRequestV2,
         * which are decoded by XOR instead.
         */
        byte[] mKey;
        HttpSimpleRequest mRequest;

        UserManagerRequest()
        {
        }
    }

    
    static final String TAG = "UserManager";
    /**
     * Request URL prefix; startRequest appends "?t=" and startRequestV2 appends "&v=2.0&t=", so
     * the two senders expect different base forms. setBaseUrl ignores null.
     */
    private String mBaseUrl;
    private HttpContext mContext;
    /**
     * Most recently started request; cancel() with no argument acts only on this one, not on
     * earlier requests that are still pending.
     */
    private HttpSimpleRequest mCurrentRequest;
    private OnOperationResultListener mListener;
    /**
     * Pending requests by id. An entry is added before posting and removed on reply, error or
     * cancel; a reply whose id is missing is dropped without notice.
     */
    private HashMap<Long, UserManagerRequest> mRequestList;
    private static final String REQUEST_CHARSET = "utf-8";
    private AppConfig mAppConfig;
    /**
     * Timestamp string per request id, filled only by startRequestV2. Its presence in onResult
     * selects XOR-and-gunzip decoding over DES decryption.
     */
    private Map<Long, String> mXORArgu;
    
    public UserManager(OnOperationResultListener listener, HttpContext context, AppConfig appConfig, String baseUrl)
    {
        mRequestList = new HashMap();
        mListener = listener;
        mContext = context;
        mAppConfig = appConfig;
        mBaseUrl = baseUrl;
        mXORArgu = new HashMap();
    }

    /**
     * Sends username and password as plain parameters inside the XML; they are protected only by
     * the DES encryption applied in startRequest.
     */
    @Override
    public long login(String userName, String password)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addStringParam("username", userName);
        params.addStringParam("password", password);
        String encodingString = packRequest(BlcProtocolCmdType.login, params, "", "");
        return startRequest(BlcOperationType.LOGIN, encodingString, null, null);
    }

    @Override
    public long logout(String userName)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addStringParam("username", userName);
        String encodingString = packRequest(BlcProtocolCmdType.logoff, params, "", "");
        return startRequest(BlcOperationType.LOGOUT, encodingString, null, null);
    }

    /**
     * The user name is sent a second time as the nickname.
     */
    @Override
    public long register(String userName, String password, String email)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addStringParam("username", userName);
        params.addStringParam("password", password);
        params.addStringParam("nickname", userName);
        params.addStringParam("email", email);
        String encodingString = packRequest(BlcProtocolCmdType.register, params, "", "");
        return startRequest(BlcOperationType.REGISTER, encodingString, null, null);
    }

    @Override
    public long getRunConfig()
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addStringParam("downfrom", mAppConfig.getDownloadFromId());
        String encodingString = packRequest(BlcProtocolCmdType.config, params, "", "");
        return startRequest(BlcOperationType.GET_CONFIG, encodingString, null, null);
    }

    /**
     * Any exception while adding the parameters is only printed, and the request is still sent
     * with whatever parameters were added.
     */
    @Override
    public long getAdapter(int adapterType, String model)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        try {
            params.addStringParam("type", Integer.toString(adapterType));
            params.addStringParam("model", model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encodingString = packRequest(BlcProtocolCmdType.getadapt, params, "", "");
        return startRequest(BlcOperationType.GET_ADAPTER, encodingString, null, null);
    }

    /**
     * Uses the auth envelope so the caller can supply the app id and IMSI instead of the
     * configured ones.
     */
    @Override
    public long getTokenInfo(String tokenRandomCode, String appId,String imsi)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addStringParam("rdmcode", tokenRandomCode);
        String encodingString = packAuthRequest(appId,imsi, BlcProtocolCmdType.querytokenid, params, "", "");
        return startRequest(BlcOperationType.GET_TOKEN, encodingString, null, null);
    }

    @Override
    public long checkVersion(int isAuto)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        params.addIntParam("isauto", isAuto);
        String encodingString = packRequest(BlcProtocolCmdType.version, params, "", "");
        return startRequest(BlcOperationType.CHECK_VERSION, encodingString, null, null);
    }

    /**
     * Every log line becomes its own repeated "log" parameter, in list order. The five-argument
     * startRequest with pack set to true gzips the encrypted body; an empty list still sends a
     * request with no parameters.
     */
    @Override
    public long uploadUpLog(ArrayList<String> logs)
    {
        BlcProtocolParams params = new BlcProtocolParams();
        Iterator iterator = logs.iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                // Reached once the iterator is exhausted, so all logs are packed into one request.
                String encodingString = packRequest(BlcProtocolCmdType.uplog, params, "", "");
                return startRequest(BlcOperationType.UPLOAD_OPERATION_LOG, encodingString, null, null, true);
            }
            String log = (String)iterator.next();
            params.addStringParam("log", log);
        }
    }

    @Override
    public long feedBack(int type, String info, String contact)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addIntParam("type", type);
        ucParams.addStringParam("info", info);
        ucParams.addStringParam("contact", contact);
        return startRequest(BlcOperationType.FEED_BACK, packRequest(BlcProtocolCmdType.feedback, ucParams, "", ""), null, null);
    }

    /**
     * 生成符合协议的反馈提交文字内容,依据传入的录音文件路径读取指定的录音文件内容
     *
     * @param type 反馈类型
     * @param info 反馈内容
     * @param contact 联系方式
     * @param filePath 录音文件路径
     * @return 返回requestId
     */
    @Override
    public long feedBackRecord(int type, String info, String contact,String filePath) 
    {
        // "mode" set to "1" marks this feedback as carrying a recording, unlike feedBack, which
        // sends the same command without it.
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addIntParam("type", type);
        ucParams.addStringParam("info", info);
        ucParams.addStringParam("contact", contact);
        /*录音上传模式*/
        ucParams.addStringParam("mode", "1");
        String encodingString = packRequest(BlcProtocolCmdType.feedback, ucParams, "", "");
        // Provisional id used only when the file check fails; in that case no request is sent and
        // the error goes to the listener with this time-based id.
        long requestId = System.currentTimeMillis();
        byte[] mByteData = null;
        File f = new File(filePath);
        if(!f.exists())
        {
            occurError(801812, requestId, BlcOperationType.FEED_BACK);
        }
        else if(f.length() == 0)
        {
            occurError(801813, requestId, BlcOperationType.FEED_BACK);
        }
        else
        {
            try
            {
                FileInputStream fis;
                fis = new FileInputStream(f);
                // The whole file is read into one array sized from its length, and that array is
                // appended after the XML by encrypt.
                mByteData = new byte[(int) f.length()];
                fis.read(mByteData);     
                fis.close();
                Logging.d(TAG, "feedBackRecord filelen : "+(int)f.length());
            }
            catch(FileNotFoundException e)
            {
                occurError(801812, requestId, BlcOperationType.FEED_BACK);
                return requestId;
            }
            catch(IOException e)
            {
                occurError(801814, requestId, BlcOperationType.FEED_BACK);
                return requestId;
            }
            // Passing the command name adds "&cmd=feedback" to the URL, and passing file bytes
            // makes encrypt prefix the XML with its 8-digit length.
            requestId = this.startRequest(BlcOperationType.FEED_BACK, encodingString,
                    mByteData, BlcProtocolCmdType.feedback.toString());
        }
        return requestId;
    }

    /**
     * 语音录音上传接口 
     */
    @Override
    public long uploadRecord(UpRecordItem record) {
        // Same flow as feedBackRecord: the recording's metadata goes into the XML and the file
        // bytes are appended to the encrypted body.
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("focus", record.getFocus());
        ucParams.addStringParam("model", mAppConfig.getFormatModel());
        ucParams.addStringParam("score", record.getScore());
        ucParams.addStringParam("fileexten", record.getFileExten());
        ucParams.addStringParam("sex", record.getSex());
        ucParams.addStringParam("voicepwd", record.getVoicePwd());
        String encodingString = packRequest(BlcProtocolCmdType.uprecord, ucParams, "", "");
        // Error-only id; replaced by the HTTP request id once the file has been read and the
        // request is posted.
        long requestId = System.currentTimeMillis();
        byte[] mByteData = null;
        File f = new File(record.getRecordFile());
        if(!f.exists())
        {
            occurError(801812, requestId, BlcOperationType.UP_RECORD);
        }
        else if(f.length() == 0)
        {
            occurError(801813, requestId, BlcOperationType.UP_RECORD);
        }
        else
        {
            try
            {
                FileInputStream fis;
                fis = new FileInputStream(f);
                mByteData = new byte[(int) f.length()];
                fis.read(mByteData);     
                fis.close();
                Logging.d(TAG, "feedBackRecord filelen : "+(int)f.length());
            }
            catch(FileNotFoundException e)
            {
                occurError(801812, requestId, BlcOperationType.UP_RECORD);
                return requestId;
            }
            catch(IOException e)
            {
                occurError(801814, requestId, BlcOperationType.UP_RECORD);
                return requestId;
            }
            // The uprecord command name goes into the URL as well as into the XML.
            requestId = this.startRequest(BlcOperationType.UP_RECORD, encodingString,
                    mByteData, BlcProtocolCmdType.uprecord.toString());
        }
        return requestId; 
    }
    

    @Override
    public long forwardFriends(String friends)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("number", friends);
        String encodingString = packRequest(BlcProtocolCmdType.forward, ucParams,"", "");
        return startRequest(BlcOperationType.FORWARD_FRIENDS, encodingString, null, null);
    }

    @Override
    public long getRecommendInfo(String time, String language)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("downfrom", mAppConfig.getDownloadFromId());
        ucParams.addStringParam("time",time);
        ucParams.addStringParam("language", language);
        String encodingString = packRequest(BlcProtocolCmdType.getrecommend, ucParams, "", "");
        return startRequest(BlcOperationType.GET_RECOMMEND_INFO, encodingString, null, null);
    }
    
    /* 分类获取接口*/
	@Override
	public long getRecommendClassInfo(String timeStamp)
	{
		// Sends the time parameter only when a timestamp is given; with null the request carries
		// no parameters.
		BlcProtocolParams ucParams = new BlcProtocolParams();
        	/*时间戳*/
        if(timeStamp!=null)
			ucParams.addStringParam("time",timeStamp);
		String encodingString = packRequest(BlcProtocolCmdType.getrcmdctg, ucParams, "", "");
		return startRequest(BlcOperationType.GET_RECOMMEND_CLASS_INFO,
				encodingString, null, null);
	}
    
    /**
     * 拼装推荐界面协议接口
     */
	@Override
	public long getRecommendInfo(String timeStamp, String language, int recommendtype,int size,String moreId) 
	{
		// Uses the same operation type as the two-argument getRecommendInfo, so the listener
		// cannot tell the two forms apart by type.
		String encodingString = getBaseRecommendInfo(timeStamp, language, recommendtype, size, moreId);
		return startRequest(BlcOperationType.GET_RECOMMEND_INFO,encodingString, null, null);
    }


    /**
     * Adds only the values that were supplied: null strings are skipped, a type of -1 or lower is
     * left out, and a size of 0 or lower is left out. For example, type 0 with size 0 sends "type"
     * but not "size".
     */
    private String getBaseRecommendInfo(String timeStamp, String language, int recommendtype,int size,String moreId){


		  BlcProtocolParams ucParams = new BlcProtocolParams();

		  String downFrom = mAppConfig.getDownloadFromId();
		  if (downFrom != null){
		     /*下载来源ID*/
		     ucParams.addStringParam("downfrom", downFrom);
		  }
		   
		  if (timeStamp != null){
		     /*时间戳*/
		     ucParams.addStringParam("time", timeStamp);
		  }
		   
		  if (language != null){
		     /*语言*/
		     ucParams.addStringParam("language", language);
		  }
		  if (recommendtype > -1){
		     /*推荐级别*/
		     ucParams.addIntParam("type", recommendtype);
		  }
		  if (size > 0){
		     /*请求的数量*/
		     ucParams.addIntParam("size", size);
		  }
		  if (moreId != null){
		     /*查看更多标识*/
		     ucParams.addStringParam("moreid", moreId);
		  }
		   
		  return packRequest(BlcProtocolCmdType.getrecommend, ucParams, "", "");

		}

    
    @Override
    public long getCustomizeInfo(String time,String locale)
	{
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("downfrom",mAppConfig.getDownloadFromId());
        ucParams.addStringParam("time", time);
        ucParams.addStringParam("language", locale);
		String encodingString = packRequest(BlcProtocolCmdType.getcustomize, ucParams, "", "");
		return startRequest(BlcOperationType.GET_CUSTOMIZE_INFO, encodingString,null, null);
	}

    @Override
    public long getAboutInfo(String time, String locale)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("downfrom",mAppConfig.getDownloadFromId());
        ucParams.addStringParam("time", time);
        ucParams.addStringParam("language", locale);
        String encodingString = packRequest(BlcProtocolCmdType.getabout, ucParams, "", "");
        return startRequest(BlcOperationType.GET_ABOUT_INFO, encodingString, null, null);
    }

    /**
     * Adds the device's resolution from AppConfig next to the skin id.
     */
    @Override
    public long getMoreSkinInfo(String skinId)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("downfrom",mAppConfig.getDownloadFromId());
        ucParams.addStringParam("resolution",mAppConfig.getSymResolution());
        ucParams.addStringParam("skinid", skinId);
        String encodingString = packRequest(BlcProtocolCmdType.getskin, ucParams, "", "");
        return startRequest(BlcOperationType.GET_MORE_SKIN, encodingString, null, null);
    }

    @Override
    public long getHotWordInfo(String localTimeStamp, String version)
    {
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("downfrom", mAppConfig.getDownloadFromId());
        ucParams.addStringParam("time", localTimeStamp);
        ucParams.addStringParam("version", version);
        String encodingString = packRequest(BlcProtocolCmdType.gethotword, ucParams, "", "");
        return startRequest(BlcOperationType.GET_HOT_WORD, encodingString, null, null);
    }

    

    /**
     * 获取推荐应用下载资源
     * 
     */
    @Override
    public long getDownRes(int type, int moreId, String[] clientIds) 
    {
		// Maps the resource type to the operation type reported to the listener; an unlisted type
		// keeps UNDEFINE, but the request is still sent with the raw type as "restype".
		int requestType = BlcOperationType.UNDEFINE;
		switch (type) {
		case DownResType.YUEYU_RES:
			requestType = BlcOperationType.DOWN_YUEYU_RES;
			break;
		case DownResType.MORE_SKIN:
			requestType = BlcOperationType.GET_MORE_SKIN;
			break;
		case DownResType.CNSMS_RES:
			requestType = BlcOperationType.DOWN_CNSMS_RES;
			break;
		case DownResType.PLUGIN_RES:
			requestType = BlcOperationType.PLUGIN_RES;
			break;
		case DownResType.PERMISSION_RES:
			requestType = BlcOperationType.GET_PERMISSION;
			break;
		case DownResType.IVPCONFIG_RES:
			requestType = BlcOperationType.GET_IVP_DOWNLOAD;
			break;
		case DownResType.OLWPCONFIG_RES:
			requestType = BlcOperationType.GET_OLWP_DOWNLOAD;
			break;
		case DownResType.USAGEINFO_RES:
			requestType = BlcOperationType.GET_USAGEINFO_RES;
			break;
		case DownResType.PERMISSIONGUIDE_RES:
			requestType = BlcOperationType.GET_PERMISSIONGUIDE_RES;
			break;
		default:
			break;
		}
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addIntParam("restype",type);
        ucParams.addIntParam("moreid",moreId);
        
        // Joins the non-null client ids with commas and no padding, so {"a", null, "b"} becomes
        // "a,b". A null or empty array, or one holding only nulls, gives an empty string, which is
        // still sent.
        StringBuilder builder = new StringBuilder();
        if((clientIds != null) && (clientIds.length > 0))
        {
            for(int i=0; i<clientIds.length; i++)
            {
                if((null != clientIds[i]))
                {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(clientIds[i]);
                }
            }
        }
        else
        {
            builder.append("");
        }
        ucParams.addStringParam("clientid", builder.toString());
        String encodingString = packRequest(BlcProtocolCmdType.downres, ucParams, "","");
        return startRequest(requestType, encodingString, null, null);
    }
    
    /**
     * 获取技巧库
     */
	@Override
	public long getSpeakCase(int resTypeId, String time, String language) 
	{
        // Uses the same downres command as getDownRes but sends the language as "lg" and reports
        // GET_SPEAK_CASE.
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addIntParam("restype",resTypeId);
        ucParams.addStringParam("time",time);
        ucParams.addStringParam("lg", language);
        String encodingString = packRequest(BlcProtocolCmdType.downres, ucParams, "","");
        return startRequest(BlcOperationType.GET_SPEAK_CASE, encodingString, null, null);
	}

	
    /**
     * 获取问候语
     */
	@Override
	public long getGreeting() 
	{
        // Sends an empty parameter list; the envelope's base fields are the only content.
        BlcProtocolParams ucParams = new BlcProtocolParams();
        String encodingString = packRequest(BlcProtocolCmdType.getgreeting, ucParams, "","");
        return startRequest(BlcOperationType.GET_GREETING, encodingString, null, null);
	}

	
    /**
     * 获取实时新闻
     */
	@Override
	public long getGreetingNews(String newsId) 
	{
        BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("newsid", newsId);
		String encodingString = packRequest(BlcProtocolCmdType.getrtnews, ucParams, "",
				"");
		return startRequest(BlcOperationType.GET_GREETING_NEWS, encodingString, null, null);
	}
	
	@Override
	public long getNotice(String allowID, String forbidID, String extra)
	{
	    BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("allowid", allowID);
        ucParams.addStringParam("forbidid", forbidID);
        ucParams.addStringParam("extras", extra);
		String encodingString = packRequest(BlcProtocolCmdType.notice, ucParams, "",
				"");
		return startRequest(BlcOperationType.GET_NOTICE, encodingString, null, null);
	}
	

	@Override
	public void cancel()
	{
		// The map entry is removed before cancelling, so a reply that still arrives for this id is
		// ignored by onResult.
		if (null != mCurrentRequest)
		{
			mRequestList.remove(Long.valueOf(mCurrentRequest.getId()));
			mCurrentRequest.cancel();
		}

	}

    @Override
    public void cancel(long requestId)
    {
        // Only requests still in the map can be cancelled; an unknown or already finished id does
        // nothing.
        UserManagerRequest userRequest = mRequestList.get(Long.valueOf(requestId));
        if (null != userRequest)
        {
            mRequestList.remove(Long.valueOf(requestId));
            userRequest.mRequest.cancel();
        }
    }
    
    /**
     * Reports a failure with a null result; a missing listener silently drops it.
     */
    private void occurError(int errorCode, long id, int type)
    {
        if (null != mListener)
            mListener.onResult(errorCode, null, id, type);
    }

    /**
     * Success is signalled by code 0 together with the parsed result.
     */
    private void hasResult(OperationInfo result, long id, int type)
    {
        if (null != mListener)
            mListener.onResult(0, result, id, type);
    }

    /**
     * Turns the XML text into UTF-8 bytes and, when extra bytes are given, builds prefix + XML +
     * extra bytes before DES-encrypting the whole buffer with the given key. The cmd argument is
     * not used here.
     */
    private byte[] encrypt(String text, byte[] key, byte[] addOnes,
            String cmd)
    {
        byte[] content = null;
        byte[] prefix = null;
        try {
            content = text.getBytes(REQUEST_CHARSET);
        } catch (UnsupportedEncodingException e1) {
            content = text.getBytes();
        }
        // The prefix holds the XML byte length so the receiver can tell where the XML ends and the
        // appended bytes begin.
        if (null != addOnes && addOnes.length != 0) {
            // 8位长度前缀，左侧补0
            String str = "00000000";
            String len = String.valueOf(content.length);
            // Left-pads the decimal length to eight digits; a 123-byte XML gives "00000" plus
            // "123", that is "00000123".
            str = str.substring(0, 8 - len.length())+len;
            
            try {
                prefix = str.getBytes(REQUEST_CHARSET);
            } catch (UnsupportedEncodingException e) {
                prefix = str.getBytes();
            }
        }
        byte[] temp;
        // Without extra bytes the XML bytes are encrypted as they are, with no length prefix.
        if (null != addOnes && addOnes.length != 0) {
            temp = new byte[prefix.length+content.length+addOnes.length];
            System.arraycopy(prefix, 0, temp, 0, prefix.length);
            System.arraycopy(content, 0, temp, prefix.length, content.length);
            System.arraycopy(addOnes, 0, temp, prefix.length+content.length, addOnes.length);
        }else {
            temp = content;
        }
        return DESEncrypter.desEncrypt(temp, key);
    }
    
    /**
     * Inverse of the no-extra-bytes case of encrypt: DES-decrypts with the request's key and reads
     * the result as UTF-8, falling back to the platform charset.
     */
    private String decrypt(byte[] content,
            byte[] key) {
      byte[] decryptResult = DESEncrypter.desDecrypt(content, key);
      String decryptString = null;
      try {
          decryptString = new String(decryptResult, REQUEST_CHARSET);
      } catch (UnsupportedEncodingException e) {
          decryptString = new String(decryptResult);
      }
      return decryptString;
    }

    private long startRequest(int type, String data, byte[] addOnes,
            String cmd) {
        return startRequest(type, data, addOnes, cmd, false);
    }
    
    /**
     * The id comes from the HTTP request object created here, so callers get the same id that the
     * callbacks later report.
     */
    private long startRequest(int type, String data, byte[] addOnes,
            String cmd, boolean pack)
    {
        byte[] content = null;
        this.mCurrentRequest = HttpRequestFactory.newSimpleRequestInstance(System.currentTimeMillis(), type,pack,this.mContext);
        long requestId = this.mCurrentRequest.getId();
        this.mCurrentRequest.setOnHttpRequestListener(this);
        // The timestamp has the form yyyyMMddHHmmss and feeds both the "t" URL parameter and the
        // last three key bytes, so the server can rebuild the key from the URL.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = sdf.format(new Date());
        StringBuilder sb = new StringBuilder(String.valueOf(this.mBaseUrl)).append("?t=").append(time);
        if (null != cmd) {
            sb.append("&cmd=").append(cmd);
        }
        // 固定前缀加时间戳末三位
        byte[] desKey = new byte[] {
                'k', 'e', 'y', '0',
                '0', (byte) time.charAt(time.length() - 3),
                (byte) time.charAt(time.length() - 2),
                (byte) time.charAt(time.length() - 1)
        };
        // The key is five fixed bytes followed by the last three timestamp characters, which are
        // the ones digit of the minute and the two seconds digits. A time ending in "742" gives
        // the key bytes k,e,y,0,0,7,4,2.
        content = encrypt(data, desKey, addOnes, cmd);
        // The key is stored with the request because onResult needs it to decrypt the reply.
        UserManagerRequest userRequest = new UserManagerRequest();
        userRequest.mRequest = this.mCurrentRequest;
        userRequest.mKey = desKey;
        this.mRequestList.put(requestId, userRequest);
        Logging.d(TAG, "post data length = "+data.length());
        // With pack set, compression runs after encryption, so the posted body is the gzip of the
        // ciphertext.
        if (pack) {
            Logging.d(TAG, "encrypt | content size = "+content.length);
            content = ZipUtils.gZip(content);
            Logging.d(TAG, "gZip | content size = "+content.length);
        }
        this.mCurrentRequest.post(sb.toString(), content);
        return requestId;
    }
    
    /**
     * Alternative sender: gzips the UTF-8-less default-charset bytes, then XORs them with a key
     * made of the timestamp plus the compressed length. It stores no DES key; the timestamp goes
     * into mXORArgu instead.
     */
    private long startRequestV2(int type, String data)
    {
        this.mCurrentRequest = HttpRequestFactory.newSimpleRequestInstance(System.currentTimeMillis(), type, false, this.mContext);
        long requestId = this.mCurrentRequest.getId();
        this.mCurrentRequest.setOnHttpRequestListener(this);
        
        byte [] mByteData = data.getBytes();
        Date   Now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String time = sdf.format(Now);
        // The base URL is extended with "&v=2.0&t=", so it must already contain a query part.
        StringBuilder urlPart = new StringBuilder(String.valueOf(this.mBaseUrl)).append("&v=").append("2.0").append("&t=").append(time);
        /*压缩数据*/
        try
        {
            // If gzip fails the error is only logged and the uncompressed bytes go on to the XOR
            // step.
            mByteData = GzipUtil.gzip(mByteData);
        }
        catch (Exception e)
        {
            Logging.e(TAG, "startRequest() gZip error!", e);
        } 
        /*保存数据异或时的时间参数，供接收数据判断*/
        mXORArgu.put(Long.valueOf(requestId), time);
        /*异或*/
        String xorKey = time+mByteData.length;
        // The key text is the timestamp followed by the body length in decimal; a time ending
        // "...142" and a 512-byte body give "...142512".
        mByteData = GzipUtil.xorWithKey(mByteData, xorKey.getBytes());
        Logging.d(TAG, "url = "+urlPart.toString());
        Logging.d(TAG, "post data  = "+data);
        
        UserManagerRequest userRequest = new UserManagerRequest();
        userRequest.mRequest = this.mCurrentRequest;
        this.mRequestList.put(requestId, userRequest);
        this.mCurrentRequest.post(urlPart.toString(), mByteData);
        return requestId;
    }

    /**
     * Same envelope as packRequest, except that aid is the given app id and imsi is the given
     * value, falling back to the configured IMSI when it is null.
     */
    private String packAuthRequest(String appId, String imsi, BlcProtocolCmdType cmd, BlcProtocolParams params, String ap, String sid)
    {
        String res = null; 
        try
        {
            XmlDoc doc = new XmlDoc();
            XmlElement root = doc.addRoot("request");
            XmlElement cmdNode = root.addSubElement("cmd");
            cmdNode.setValue(cmd.toString());
            XmlElement baseNode = root.addSubElement("base");
            XmlElement paramNode = root.addSubElement("param");
            baseNode.addSubElement("aid").setValue(appId);
            if(imsi!=null){
            	baseNode.addSubElement("imsi").setValue(imsi);
            }else{
            	baseNode.addSubElement("imsi").setValue(mAppConfig.getIMSI());
            }
            baseNode.addSubElement("imei").setValue(mAppConfig.getIMEI());
            baseNode.addSubElement("caller").setValue(mAppConfig.getCaller());
            baseNode.addSubElement("osid").setValue(mAppConfig.getOSID());
            baseNode.addSubElement("ua").setValue(mAppConfig.getUserAgent());
            baseNode.addSubElement("version").setValue(mAppConfig.getVersion());
            // An empty or null sid falls back to the configured sid; ap is handled the same way
            // with the APN type.
            if ((sid != null) && (!sid.equals("")))
            {
                baseNode.addSubElement("sid").setValue(sid);
            }
            else
            {
                baseNode.addSubElement("sid").setValue(mAppConfig.getSid());
            }
            if ((ap != null) && (0 != ap.length()))
            {
                baseNode.addSubElement("ap").setValue(ap);
            }
            else
            {
                baseNode.addSubElement("ap").setValue(mAppConfig.getApnType().toString());
            }
            baseNode.addSubElement("uid").setValue(mAppConfig.getUid());
            baseNode.addSubElement("df").setValue(mAppConfig.getDownloadFromId());

            // Parameters become child elements of "param" in the order they were added, and
            // repeated names produce repeated elements.
            ArrayList lstParams = params.getParams();

            for (int i = 0; i < lstParams.size(); i ++)
            {
                paramNode.addSubElement(((BlcProtocolParams.ProtocolParam)lstParams.get(i)).Name).setValue(((BlcProtocolParams.ProtocolParam)lstParams.get(i)).Value);
            }

            res = XmlPacker.pack(doc);
        }
        catch (Exception e)
        {
        }
        return res;
    }
    
    /**
     * Builds the request XML: a "cmd" node with the command name, a "base" node with device and
     * app identity from AppConfig, and a "param" node holding the operation's parameters. Any
     * exception leaves the result null, and that null is then passed to the sender.
     */
    private String packRequest(BlcProtocolCmdType cmd,
            BlcProtocolParams params, String ap,
            String sid) {
        String res = null; 
        try
        {
            XmlDoc doc = new XmlDoc();
            XmlElement root = doc.addRoot("request");
            XmlElement cmdNode = root.addSubElement("cmd");
            cmdNode.setValue(cmd.toString());
            XmlElement baseNode = root.addSubElement("base");
            XmlElement paramNode = root.addSubElement("param");
            baseNode.addSubElement("aid").setValue(mAppConfig.getBlcAid());
            baseNode.addSubElement("imsi").setValue(mAppConfig.getIMSI());
            baseNode.addSubElement("imei").setValue(mAppConfig.getIMEI());
            baseNode.addSubElement("caller").setValue(mAppConfig.getCaller());
            baseNode.addSubElement("osid").setValue(mAppConfig.getOSID());
            baseNode.addSubElement("ua").setValue(mAppConfig.getUserAgent());
            baseNode.addSubElement("version").setValue(mAppConfig.getVersion());
            // Every caller passes empty strings for ap and sid, so the configured sid and APN type
            // are what get sent.
            if ((sid != null) && (!sid.equals("")))
            {
                baseNode.addSubElement("sid").setValue(sid);
            }
            else
            {
                baseNode.addSubElement("sid").setValue(mAppConfig.getSid());
            }
            if ((ap != null) && (0 != ap.length()))
            {
                baseNode.addSubElement("ap").setValue(ap);
            }
            else
            {
                baseNode.addSubElement("ap").setValue(mAppConfig.getApnType().toString());
            }
            baseNode.addSubElement("uid").setValue(mAppConfig.getUid());
            baseNode.addSubElement("df").setValue(mAppConfig.getDownloadFromId());

            // Parameters are added in insertion order, one element per entry.
            ArrayList lstParams = params.getParams();

            for (int i = 0; i < lstParams.size(); i ++)
            {
                paramNode.addSubElement(((BlcProtocolParams.ProtocolParam)lstParams.get(i)).Name).setValue(((BlcProtocolParams.ProtocolParam)lstParams.get(i)).Value);
            }

            res = XmlPacker.pack(doc);
        }
        catch (Exception e)
        {
        }
        return res;
    }

	/**
	 * Matches a reply to its pending entry, removes the entry, decodes the body and hands the
	 * parsed result to the listener. Replies for ids no longer in the map, such as cancelled ones,
	 * are dropped.
	 */
	@Override
	public void onResult(byte[] result, HttpSimpleRequest httpRequest) 
	{
		UserManagerRequest request = mRequestList.get(httpRequest.getId());
		if(request != null)
		{
			// Removing the entry first means each request gets at most one success or failure
			// report.
			mRequestList.remove(Long.valueOf(httpRequest.getId()));
			if(result != null && result.length != 0)
			{
			   String responseString = null;
			   
			   // A saved timestamp exists only for startRequestV2 requests and chooses
			   // XOR-and-gunzip; otherwise the stored DES key is used.
			   String requestTime = mXORArgu.get(httpRequest.getId());
			   if(TextUtils.isEmpty(requestTime) == false) {
			     Logging.d(TAG, "onResult, xor's time = "+requestTime);
			     byte [] mRespData = null;
			     
			     // The XOR key is the request timestamp plus the length of the received data, not
			     // of the sent data, so the response must be masked with its own length.
			     String xorKey = requestTime+result.length;
			     try
                 {//异或、解压
			         mRespData = GzipUtil.xorWithKey(result, xorKey.getBytes());
			         mRespData = GzipUtil.gunzip(mRespData);
                 }
                 catch (Exception e)
                 {
                     mRespData = null;
                     Logging.e(TAG, "", e);
                 }

                 // If XOR or gunzip throws, responseString stays null and a result is still built
                 // from that null string.
                 if (null != mRespData)
                 {
                     responseString = new String(mRespData);
                 }
                 Logging.d(TAG, " onResult : " + responseString);
                 mXORArgu.remove(Long.valueOf(httpRequest.getId()));
			   }else {
			     responseString = decrypt(result, request.mKey);
			   }
			   // 写授权相关日志
			   Logging.saveAuthLog(TAG, "onResult:" + responseString + ", rquestId = " + httpRequest.getId());
			   // The operation type carried by the HTTP request tells the factory which result
			   // type to parse the text into.
			   OperationInfo operationResult = OperationResultFactory.obtain(httpRequest.getType(), responseString);
	           hasResult(operationResult, httpRequest.getId(),httpRequest.getType());
			}
			else
			{
				// An empty or null body is reported as an error with this code instead of being
				// parsed.
				occurError(801703,httpRequest.getId(),httpRequest.getType());
			}
			
		}
	}
	
	

   /**
    * Drops both the pending entry and any saved XOR time, then forwards the HTTP error code
    * unchanged to the listener.
    */
   @Override
   public void onError(int errorCode, String errorDetail, HttpSimpleRequest request)
   {
       mRequestList.remove(Long.valueOf(request.getId()));
       mXORArgu.remove(Long.valueOf(request.getId()));
	   Logging.d(TAG, " onError "+errorCode);
      occurError(errorCode,request.getId(),request.getType());
   }
  

   @Override
   public void setBaseUrl(String url) {
     if(null != url){
       this.mBaseUrl = url;
     }
   }
   
   /**
    *  锁屏语音上传
    */
   @Override
   public long LockScreenuploadRecord(UpRecordItem record,byte[] mByteData){
	   	BlcProtocolParams ucParams = new BlcProtocolParams();
        ucParams.addStringParam("focus", record.getFocus());
        ucParams.addStringParam("model", mAppConfig.getFormatModel());
        ucParams.addStringParam("score", record.getScore());
        ucParams.addStringParam("fileexten", record.getFileExten());
        ucParams.addStringParam("sex", record.getSex());
        ucParams.addStringParam("voicepwd", record.getVoicePwd());
	   	// Same as uploadRecord, but the audio bytes are given in memory instead of read from a
	   	// file.
	   	String encodingString = packRequest(BlcProtocolCmdType.uprecord, ucParams, "", "");
       // Error-only id; replaced by the real request id when the data is non-empty and the request
       // is sent.
       long requestId = System.currentTimeMillis();
       // Null or empty audio is reported with the same code that uploadRecord uses for an empty
       // file, and nothing is sent.
       if(mByteData!=null&&mByteData.length>0){         
       requestId = this.startRequest(BlcOperationType.UP_RECORD, encodingString,
       		mByteData, BlcProtocolCmdType.uprecord.toString());
       }else{
    	   occurError(801813, requestId,
    	               BlcOperationType.UP_RECORD);
       }
	   return requestId;
   }

	/**
	 * 获取客户端配置信息
	 */
	@Override
	public long getClientConfig(String type, String childType) {
		// Empty or null type and child type are left out of the parameters.
		BlcProtocolParams ucParams = new BlcProtocolParams();
		/* 配置类型 */
		if (!TextUtils.isEmpty(type))
			ucParams.addStringParam("type", type);
		/* 配置子类型 */
		if (!TextUtils.isEmpty(childType))
			ucParams.addStringParam("childtype", childType);

		String encodingString = packRequest(BlcProtocolCmdType.getconfig,
				ucParams, "", "");
		// The only operation sent through startRequestV2, so its reply is decoded by XOR and
		// gunzip rather than DES.
		return startRequestV2(BlcOperationType.GET_CLIENT_CONFIG,
				encodingString);
	}

   

}
