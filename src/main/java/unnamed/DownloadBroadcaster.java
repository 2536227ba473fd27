/*
 * Turns download state changes into broadcasts that stay inside this app. Each send method copies
 * selected DownloadInfo fields into Intent extras under fixed keys and sends them with an action
 * naming the state. Every intent is limited with setPackage to the sender's own package, so only
 * receivers in this app get it. The only shared state is the Context from the constructor, which
 * supplies both the package name and the send. Extras differ by action, so a receiver must read
 * only the keys its action carries, with matching types, for example getLongExtra for id and
 * total_length.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 下载信息广播发出
 * 
 */
public class DownloadBroadcaster{

	// 上下文
	private Context context;
	
	/**
	 * The context must be non-null, since every send method calls getPackageName and sendBroadcast
	 * on it.
	 */
	public DownloadBroadcaster(Context context) {
		this.context = context;
	}
	
	public void sendWaiting(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.waiting");
        intent.setPackage(context.getPackageName());
        // This is the base set that most states share: id as long, url, type and status as int,
        // file_path, and visibility as boolean. No byte counts are sent while waiting.
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());         
        intent.putExtra("status", item.getStatus());     
        intent.putExtra("file_path", item.getFilePath());     
        intent.putExtra("visibility", item.isVisibility());     
        context.sendBroadcast(intent); 		
	}
	
	public void sendPending(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.pendding");
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());         
        intent.putExtra("status", item.getStatus());     
        intent.putExtra("file_path", item.getFilePath());     
        intent.putExtra("visibility", item.isVisibility());     
        context.sendBroadcast(intent); 		
	}	
	
	public void sendError(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.error");    
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());         
        intent.putExtra("status", item.getStatus());     
        // The error broadcast carries the most extras: besides the base set it adds error_code,
        // both byte counts and the range flag, so a receiver can tell how far the transfer got
        // before it failed.
        intent.putExtra("error_code", item.getErrorCode());      
        intent.putExtra("file_path", item.getFilePath());      
        intent.putExtra("total_length", item.getTotalBytes());     
        intent.putExtra("current_length", item.getCurrentBytes());      
        intent.putExtra("visibility", item.isVisibility());     
        intent.putExtra("range", item.isRange());       
        context.sendBroadcast(intent); 		
	}
	
	/**
	 * Sends the same error action as sendError but with only id and error_code, for failures where
	 * no DownloadInfo is at hand. Receivers of the error action must therefore cope with missing
	 * url, status and length extras.
	 */
	public void sendErrorCode(int errorCode, long extra_id) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.error"); 
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", extra_id);     
        intent.putExtra("error_code", errorCode);              
        context.sendBroadcast(intent);
	}
	
	public void sendRunning(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.running");    
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());         
        intent.putExtra("status", item.getStatus());            
        // Progress is sent as raw byte counts and the receiver computes the fraction. For example,
        // current_length 512000 of total_length 2048000 is 25 percent. A receiver should avoid
        // dividing by a total of zero.
        intent.putExtra("total_length", item.getTotalBytes());        
        intent.putExtra("current_length", item.getCurrentBytes());           
        intent.putExtra("file_path", item.getFilePath());      
        intent.putExtra("visibility", item.isVisibility());     
        context.sendBroadcast(intent); 		
	}

	public void sendFinished(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.finished");    
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());   
        // The redirect URL travels under the key additional_info, so receivers must look it up by
        // that name. It is null when no redirect URL was set on the item.
        intent.putExtra("additional_info", item.getRedirectUrl());
        intent.putExtra("status", item.getStatus());           
        intent.putExtra("file_path", item.getFilePath());      
        intent.putExtra("visibility", item.isVisibility());           
        context.sendBroadcast(intent); 
	}

	public void sendStopped(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.stopped");      
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());         
        intent.putExtra("status", item.getStatus());             
        intent.putExtra("total_length", item.getTotalBytes());       
        intent.putExtra("current_length", item.getCurrentBytes());           
        intent.putExtra("file_path", item.getFilePath());     
        intent.putExtra("visibility", item.isVisibility());          
        context.sendBroadcast(intent); 
	}

	public void sendRemoved(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.removed");      
        intent.setPackage(context.getPackageName());
        // Removal sends only id, url, type and file_path; status and visibility are absent from
        // this action.
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());         
        intent.putExtra("type", item.getType());            
        intent.putExtra("file_path", item.getFilePath());             
        context.sendBroadcast(intent); 
	}

	public void sendStarted(DownloadInfo item) {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.started");
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", item.getId());    
        intent.putExtra("url", item.getUrl());            
        intent.putExtra("file_path", item.getFilePath());      
        intent.putExtra("status", item.getStatus());    
        intent.putExtra("type", item.getType());   
        intent.putExtra("visibility", item.isVisibility());         
        context.sendBroadcast(intent); 
	}
	
	/**
	 * The bulk notifications carry no extras at all, so a receiver learns only that every download
	 * was removed or stopped, not which ids.
	 */
	public void sendAllRemoved() {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.allremoved"); 
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent); 
	}

	public void sendAllStopped() {
		Intent intent = new Intent(); 
        intent.setAction("com.example.lockscreencom.example.yd.download.allstopped"); 
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent); 
	}
}
