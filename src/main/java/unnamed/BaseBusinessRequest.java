/*
 * Base class for request classes that send XML business commands. The constructor wires a
 * BusinessRequester to an HttpContext. Subclasses build a param XmlElement, fill it through
 * addParam, and pass it to sendRequest, which returns the id that buildAndSend gives back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.speech.aitalk.util.XmlElement;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public abstract class BaseBusinessRequest {
	private Context context;
	private BusinessRequester requestor;

	public BaseBusinessRequest(final Context context, String baseUrl,
			OnOperationResultListener listener) {
		this.context = context;
		// The anonymous HttpContext looks up credentials and host through Environment each time
		// the HTTP layer asks for them, instead of capturing them once here.
		requestor = new BusinessRequester(listener, new HttpContext() {
			@Override
			public UsernamePasswordCredentials getUserPasswordCred() {
				return Environment.getInstance(
						BaseBusinessRequest.this.context)
						.getUserPasswordCred();
			}

			@Override
			public HttpHost getHttpHost() {
				return Environment.getInstance(
						BaseBusinessRequest.this.context).getHttpHost();
			}

			@Override
			public Context getContext() {
				return BaseBusinessRequest.this.context;
			}
		}, baseUrl);
	}

	public long sendRequest(String cmd, int type, XmlElement param,
			String userreq) {
		ViaFlyLog.debug("BusinessRequest", "sendRequest(), cmd=" + cmd
				+ ", type=" + type + ", mode=" + userreq);
		// Returns -1 without sending when cmd or param is null. Results arrive later at the
		// listener given to the constructor, tagged with this id.
		return requestor.buildAndSend(context, cmd, type, param, userreq);
	}

	protected void addParam(XmlElement paramNode, String subParamNodeName,
			String val) {
		// A null parent or an empty name adds nothing. Otherwise the child is created and val is
		// passed on unchecked.
		if (paramNode == null || TextUtils.isEmpty(subParamNodeName)) {
			return;
		}
		XmlElement subParamNode = paramNode.addSubElement(subParamNodeName);
		subParamNode.setValue(val);
	}
}
