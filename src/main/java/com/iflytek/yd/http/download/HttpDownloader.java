/*
 * Downloads an HTTP resource into a local file. start() resolves the save directory and any resume
 * offset, then hands the URL to a DownloadEngine that was built with this object as its callback.
 * onStart chooses a file name and extension and opens a ".tmp" file for appending. onData appends
 * chunks and reports throttled progress, and onFinish renames the temp file to its final name.
 * onStart must run before onData because it opens outputStream and sets totalLength; onFinish
 * needs tempFilePath and extension from onStart. The volatile cancelled flag, set by cancel(), is
 * checked between steps so callbacks can return -2 early.
 */
package com.iflytek.yd.http.download;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpDownloader implements DownloadCallback, HttpDownload
{
    private static final String TAG = "HttpDownload";
    
    /**
     * Captures the quoted value after "attachment; filename=", so `attachment;
     * filename="report.pdf"` yields report.pdf; unquoted names and other disposition types do not
     * match.
     */
    private static final Pattern filenamePattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");
    
    /**
     * Seeded once per process; findUniqueFilename uses it to pick the gaps between numbered
     * suffixes it tries.
     */
    private static Random random = new Random(SystemClock.uptimeMillis());
    
    private OnHttpDownloadListener listener;
    
    /**
     * File being written: a fresh unique name ending in ".tmp", or the existing file itself when
     * start() resumes; reset to null after finish, error or cancel.
     */
    private String tempFilePath;    
    /**
     * Extension chosen in onStart, with its leading dot; onFinish appends it to build the final
     * name.
     */
    private String extension;
    private long id;
    private int type;
    private String saveDirectory;
    /**
     * Set only when start() receives a non-empty path; onFinish uses it as the final name when
     * cover is true.
     */
    private String specifiedPath;
    private boolean cover;
        
    private long totalLength;
    
    /**
     * Progress throttle state: a report needs at least progressStep new bytes since
     * lastReportedBytes and at least 40 ms since lastProgressTime.
     */
    private long lastProgressTime; 
    private long progressStep;
    private long lastReportedBytes; 
    
    private FileOutputStream outputStream;
    
    /**
     * Includes the resume offset, so progress and the free-space check count bytes already on
     * disk.
     */
    private long bytesRead;
    private String errorMessage;
    private volatile boolean cancelled;
    
    private DownloadEngine engine;
    
    public HttpDownloader()
    {
        // Uses the current time as id, type 0, and an engine with no context, host or credentials.
        this(System.currentTimeMillis(), 0, null);
    }
    
    public HttpDownloader(long id, int type, HttpContext httpContext)
    {
        this.id = id;
        this.type = type;
        if (httpContext != null)
        {
        	engine = new DownloadEngine(httpContext.getContext(), this);
        	engine.setHttpHost(httpContext.getHttpHost());
        	engine.setUserPasswordCred(httpContext.getUserPasswordCred());
        }
        else
        {
        	engine = new DownloadEngine(null, this);
        }
    }

    public HttpDownloader(HttpContext httpContext)
    {
        this(System.currentTimeMillis(), 0, httpContext);
    }

    /**
     * Returns the captured name, or null when the pattern finds nothing; the caller never passes
     * null.
     */
    private static String parseFilename(String contentDisposition)
    {
        try
        {
            Matcher m = filenamePattern.matcher(contentDisposition);
            if (m.find())
            {
                return m.group(1);
            }
        }
        catch (IllegalStateException e)
        {
        }
        return null;
    }
    
    /**
     * Returns a base name without extension such that neither base+extension1 nor base+extension2
     * exists. If prefix itself is free it is returned, e.g. "/sd/a" when neither a.pdf nor a.tmp
     * exists. Otherwise it tries prefix-N: i runs over 1, 10, …, 10^8 with nine tries each, for 81
     * tries, and N grows by a random step from 1 to i. With i = 1 the step is always 1, so the
     * first round tries -1 through -9. Returns null if every try is taken.
     */
    private static String findUniqueFilename(String prefix, String extension1, String extension2)
    {
        String fullname1 = prefix + extension1;
        String fullname2 = prefix + extension2;
        if (!new File(fullname1).exists() && !new File(fullname2).exists())
        {
            return prefix;
        }
        prefix += "-";
        int count = 1;
        for (int i = 1; i < 1000000000; i *= 10)
        {
            for(int exe = 0; exe < 9; exe++)
            {
                String newName = prefix + count;
                fullname1 = newName + extension1;
                fullname2 = newName + extension2;
                if (!new File(fullname1).exists() && !new File(fullname2).exists())
                {
                    return newName;
                }
                count += random.nextInt(i) + 1;
            }
        }
        return null;
    }
    
    /**
     * Returns an extension with a leading dot from Android's MimeTypeMap. If the map has none,
     * "text/html" gives ".html"; with useDefault, other text types give ".txt" and non-text or
     * null types give ".bin". Without useDefault those cases return null, e.g. "text/x-foo".
     */
    private static String guessExtension(String mimeType, boolean useDefault)
    {
        String extension = null;
        
        if (mimeType != null)
        {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extension != null)
            {
                extension = "." + extension;
            }
        }
        
        if (extension == null)
        {
            if (mimeType != null && mimeType.toLowerCase(Locale.getDefault()).startsWith("text/"))
            {
                if (mimeType.equalsIgnoreCase("text/html"))
                {
                    extension = ".html";
                }
                else if (useDefault)
                {
                    extension = ".txt";
                }
            }
            else if (useDefault)
            {
                extension = ".bin";
            }
        }
        
        return extension;
    }
    
    /**
     * Returns 0 when the temp file is open, -2 when cancelled, or an error code after setting
     * errorMessage: 801816 when no unique name is found, 801802 when space is short, 801803 when
     * the file cannot be opened. The name comes from Content-Disposition first, then
     * Content-Location, then the URL, and finally "downloadfile".
     */
    @Override
    public final int onStart(long totalLength, String contentType, String url,
            String type, String contentDisposition, String contentLocation)
    {
        if (cancelled)
        {
            return -2;
        }
        
        String location = saveDirectory;
        String filename = null;

        if (contentDisposition != null)
        {
            filename = parseFilename(contentDisposition);
            if (filename != null)
            {
                // Keeps only the part after the last slash, e.g. "docs/a.pdf" becomes "a.pdf".
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0)
                {
                    filename = filename.substring(index);
                }
            }
        }
        
        if (filename == null && contentLocation != null)
        {
            String decoded = Uri.decode(contentLocation);
            // A location ending in a slash or carrying a query string is skipped, since it has no
            // usable last segment.
            if (decoded != null && !decoded.endsWith("/") && decoded.indexOf('?') < 0)
            {
                int index = decoded.lastIndexOf('/') + 1;
                if (index > 0)
                {
                    decoded = decoded.substring(index);
                }
                filename = decoded;
            }
        }
        
        // fall back to the last path segment of the request url
        if (filename == null)
        {
            String decoded = Uri.decode(url);
            if (decoded != null && !decoded.endsWith("/") && decoded.indexOf('?') < 0)
            {
                int index = decoded.lastIndexOf('/') + 1;
                if (index > 0)
                {
                    filename = decoded.substring(index);
                }
            }
        }
        
        if (filename == null)
        {
            filename = "downloadfile";
        }
        
        // Each run of characters other than letters, digits, dot, dash and underscore becomes one
        // underscore, e.g. "my file(1).pdf" becomes "my_file_1_.pdf".
        filename = filename.replaceAll("[^a-zA-Z0-9\\.\\-_]+", "_");
        
        String fileExtension;
        // With no dot in the name, the extension comes only from the content type, with defaults
        // allowed, and the name is kept whole.
        if (filename.lastIndexOf('.') < 0)
        {
            fileExtension = guessExtension(contentType, true);
        }
        else
        {
            String subFilename;
            int index;
            fileExtension = null;
            // When the name's own extension maps to a MIME type different from contentType, an
            // extension from contentType without defaults is preferred. If that yields nothing,
            // the name's own extension is kept; either way the extension is then cut off the base
            // name.
            if (contentType != null)
            {
                index = filename.lastIndexOf('.');
                subFilename = filename.substring(index + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(subFilename);
                if (mimeType == null || !mimeType.equalsIgnoreCase(contentType))
                {
                    fileExtension = guessExtension(contentType, false);
                }
            }
            if (fileExtension == null)
            {
                index = filename.lastIndexOf('.');
                subFilename = filename.substring(index);
                fileExtension = subFilename;
            }
            index = filename.lastIndexOf('.');
            subFilename = filename.substring(0, index);
            filename = subFilename;
        }
        
        // saveDirectory is set by start(), so start() must run before this callback.
        if (!location.endsWith(File.separator))
        {
            location += File.separator;
        }
        location += filename;
        
        // The unique name is computed even when resuming, but it is used only when tempFilePath is
        // null; a resumed download keeps writing to the file start() found.
        String[] as = new String[] {
        findUniqueFilename(location, fileExtension, ".tmp"), fileExtension };
        if (tempFilePath == null)
        {
            tempFilePath = as[0];
            if (tempFilePath == null)
            {
                errorMessage = "file name is null";
                return 801816;
            }
            // For example "/sd/dl/a-1" becomes "/sd/dl/a-1.tmp".
            tempFilePath += ".tmp";
        }
        extension = as[1];

        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "onStart, bytesRead : " + bytesRead + ", length : " + totalLength);
            Logging.d(TAG, "onStart, filename : " + tempFilePath + ", extension : " + extension);
        }
        // Compares free space on the external storage directory with the bytes still to fetch,
        // e.g. 10 MB total with 4 MB already on disk needs 6 MB free.
        long avaibleSpace = SDCardHelper.getAvailableSpace(SDCardHelper.getExternalStorageDirectory());
        //获得剩余空间是否大于文件剩余空间
        if(avaibleSpace < totalLength-bytesRead){
        	errorMessage = "availableSpace is " + avaibleSpace + ", while left size is " + (totalLength-bytesRead);
        	return 801802;
        }
        File dirFile = new File(saveDirectory);
        if(!dirFile.exists()){
        	dirFile.mkdirs();
        }
        
        if (cancelled)
        {
            return -2;
        }
        
        try
        {
            this.totalLength = totalLength;
            // One percent of the total, e.g. 5,000,000 bytes gives a step of 50,000; below 100
            // bytes the step is 0, so every chunk passes the byte check.
            progressStep = this.totalLength / 100;
            lastProgressTime = SystemClock.elapsedRealtime();
            lastReportedBytes = 0;
            // Append mode keeps bytes from an earlier run, so the engine's offset and the file
            // contents line up.
            outputStream = new FileOutputStream(tempFilePath, true);
            if (cancelled)
            {
                return -2;
            }
            if (listener != null)
            {
                listener.onStart(totalLength, contentType, tempFilePath, type, this);
            }
            return 0;
        }
        catch (FileNotFoundException e)
        {
            if (Logging.isDebugLogging())
            {
                Logging.e(TAG, "onStart, create file error", e);
            }
            errorMessage = e.getMessage();
        }
        return 801803;
    }

    /**
     * Appends one chunk and returns 0, or -2 when cancelled. Cancellation is checked again after
     * the write and after the flush so it takes effect within a chunk. Progress is a percentage of
     * totalLength, e.g. 250,000 of 1,000,000 bytes reports 25.
     */
    @Override
    public final int onData(byte data[], int nbytes)
    {
        if (cancelled)
        {
            return -2;
        }
        
        try
        {
            outputStream.write(data, 0, nbytes);
            if (cancelled)
            {
                return -2;
            }
            
            outputStream.flush();
            if (cancelled)
            {
                return -2;
            }
            
            bytesRead += nbytes;
            
            if (listener != null)
            {
                if (bytesRead - lastReportedBytes >= progressStep)
                {
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastProgressTime >= 40)
                    {
                        final int progress = (int) ((bytesRead * 100) / totalLength);
                        listener.onProgress(bytesRead, progress, this);
                        lastReportedBytes = bytesRead;
                        lastProgressTime = now;
                    }
                }
            }
            
            return 0;
        }
        catch (IOException e)
        {
            // A write failure maps to 801802 when SDCardHelper.checkSDCardStatus() returns true,
            // and to 801801 otherwise.
            if (SDCardHelper.checkSDCardStatus())
            {
                errorMessage = e.getMessage();
                return 801802;
            }
            errorMessage = e.getMessage();
            return 801801;
        }
    }

    @Override
    public final void onFinish()
    {    	
    	Logging.d(TAG, "onFinish | cover = "+cover+" mFilename = " + tempFilePath + " mSpecifiedPath = " + specifiedPath);
    	
    	String filename;
        // Final name is the temp path with its last extension replaced (or appended if it has
        // none), e.g. "/sd/dl/a-3.tmp" + ".pdf" gives "/sd/dl/a-3.pdf". It is the given path only
        // when cover is set and a path was passed to start().
        if(!cover || specifiedPath==null){
        	int dot = tempFilePath.lastIndexOf('.');
        	filename = (dot < 0 ? tempFilePath : tempFilePath.substring(0, dot)).concat(extension);
        }else{
        	filename = specifiedPath;
        }
        File file = new File(filename);
        // Removes an existing file at the final name so renameTo can take its place; nothing is
        // moved when the final name equals the temp path.
        if (!filename.equals(tempFilePath) && file.exists())
        {
            file.delete();
        }
        if (!filename.equals(tempFilePath))
        {
            new File(tempFilePath).renameTo(file);
        }
        
        // The listener is not told of completion once cancel() has run, though the rename above
        // has already happened.
        if (!cancelled && listener != null)
        {
            listener.onFinish(filename, this);
        }
        
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException e)
            {
            }
            outputStream = null;
        }
        // Cleared so the next start() picks a new temp file unless it resumes one.
        tempFilePath = null;
    }

    /**
     * Reports the error unless cancelled, then closes the stream; the partial temp file stays on
     * disk.
     */
    @Override
    public final void onError(int asyncErrorMode, String errorInfo)
    {
    	Logging.d(TAG, "onError errorCode = "+asyncErrorMode);

        if (!cancelled && listener != null)
        {
            listener.onError(asyncErrorMode, errorInfo, this);
        }
        
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException e)
            {
            }
            outputStream = null;
        }
        tempFilePath = null;
    }
    
    /**
     * Closes the stream without telling the listener and without deleting the partial file.
     */
    @Override
    public final void onCancel()
    {
    	Logging.d(TAG, "onCancel");
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException e)
            {
            }
            outputStream = null;
        }
        tempFilePath = null;
    }
    
    @Override
    public final String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public final synchronized void cancel()
    {
        cancelled = true;
        engine.cancel();
    }

    @Override
    public final long getId() {
        return id;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final void setOnHttpDownloadListener(OnHttpDownloadListener listener) {
        this.listener = listener;    
    }

    /**
     * When path is non-empty it becomes the target and specifiedPath; otherwise filename stands in
     * as the path. If the path is an existing directory, files are saved there. If it is an
     * existing file, its parent is used, and when filename is non-null the file is resumed. For
     * example, a 2048-byte "/sd/dl/a.tmp" restarts the engine at offset 2048.
     */
    @Override
    public final void start(String url, String filename, String path, boolean cover, String userAgent) {
    	
    	if(Logging.isDebugLogging())
    		Logging.d(TAG, "currentPath : "+filename+", specifiedPath : "+path+", url : "+url);
    	
    	long offset = 0;
    	errorMessage = null;
    	
    	// Fails at once with 801801 through onError when SDCardHelper.checkSDCardStatus() returns
    	// false.
    	if(!SDCardHelper.checkSDCardStatus()){
    		onError(801801, null);
    		return;
    	}
    	
    	tempFilePath = null;
    	
    	if(!TextUtils.isEmpty(path)){
    		specifiedPath = path;
    	}else{
    		path = filename;
    	}
    	
    	File file = new File(path);
    	if(file.exists()){
    		if(file.isDirectory()){
    			saveDirectory = path;
    		}else{
    			saveDirectory = file.getParentFile().getAbsolutePath();
    			if(filename != null){
    				offset = file.length();
    				tempFilePath = path;
    			}
    		}
    	}else{
    		// A missing path ending in a separator is treated as a directory; otherwise its parent
    		// is used, e.g. "/sd/dl/a.pdf" gives "/sd/dl".
    		if(path.endsWith(File.separator)){
    			saveDirectory = path;
    		}else{
    			saveDirectory = path.substring(0, path.lastIndexOf(File.separator));
    		}
    	}
    	
    	this.cover = cover;
    	
        bytesRead = offset;
        engine.start(url, offset, userAgent);
    }

}
