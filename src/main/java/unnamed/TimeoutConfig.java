/*
 * Holds four timeout values that can only be set. SpeechConfig fills them once in its constructor
 * with fixed numbers.
 */
package unnamed;

public class TimeoutConfig {
	
	private int idleTimeout;
	private int connectTimeout;
	private int readTimeout;
	private int requestTimeout;
	
	public void setIdleTimeout(int idleTimeout){
		this.idleTimeout = idleTimeout;
	}
	
	public void setConnectTimeout(int connectTimeout){
		this.connectTimeout = connectTimeout;
	}
	
	public void setReadTimeout(int readTimeout){
		this.readTimeout = readTimeout;
	}
	
	public void setRequestTimeout(int requestTimeout){
		this.requestTimeout = requestTimeout;
	}
}
