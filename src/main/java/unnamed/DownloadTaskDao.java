package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Manager Download`s info
 */
public class DownloadTaskDao extends AbstractDbHelper {

	//DB name
    static final String DB_NAME = "donwload_task.db";
    //Table name
    static final String TABLE_NAME = "DownloadTask4";
    /**
     * id is assigned by AUTOINCREMENT, so toContentValues leaves it out; an inserted row gets a
     * new id and an update keeps the existing one.
     */
    static final String CREATE_TABLE_TASK = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
							+ " ( " 
							+ "id" + " INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT"
							+ ", " + "type" + " INTEGER"
							+ ", " + "url" + " TEXT NOT NULL"
							+ ", " + "title" + " TEXT"
							+ ", " + "retry_cnt" + " INTEGER"
							+ ", " + "view" + " INTEGER"
							+ ", " + "specified_path" + " TEXT"
							+ ", " + "file_path" + " TEXT"
							+ ", " + "mime_type" + " TEXT"
							+ ", " + "status" + " INTEGER"
							+ ", " + "error_code" + " INTEGER"
							+ ", " + "total_length" + " INTEGER"
							+ ", " + "current_length" + " INTEGER"
							+ ", " + "visibility" + " INTEGER"
							+ ", " + "foreground" + " INTEGER"
                            + ", " + "delete_db" + " INTEGER"
							+ ", " + "cover" + " INTEGER"
							+ ", " + "range" + " INTEGER"
							+ ", " + "etag" + " TEXT"
							+ ", " + "additional_info" + " TEXT" 
							+ ")";

	/**
	 * Bridges the untyped callback of the base helper to the typed converter; an object of any
	 * other type throws ClassCastException.
	 */
	@Override
	protected ContentValues toContentValues(Object object) {
		return toContentValues((DownloadInfo)object);
	}

	@Override
	protected Object fromCursor(Cursor cursor) {
		return toDownloadInfo(cursor);
	}

	/**
	 * The table must exist before any query, so it is created once here; later calls only reopen
	 * the database.
	 */
	public DownloadTaskDao(Context context) {
        super(context, DB_NAME);
        openDatabase(context);
        createTable(CREATE_TABLE_TASK);
	}

	// Find download`s info by url
	public synchronized DownloadInfo findByUrl(String url) {
    	openDatabase(this.context);
        String selection = "url" + "=?";
        String[] selectionArgs = new String[]{url};
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        DownloadInfo downloadInfo = null;
        if (null != cursor && cursor.moveToFirst()) {
        	do {
        		downloadInfo = toDownloadInfo(cursor);
        	} while ((null == downloadInfo) && cursor.moveToNext());
        	cursor.close();    
        } else {
            if (null != cursor) {
                cursor.close();
            }
            downloadInfo = null;
    	}
        return downloadInfo;
	}
	
    // Find download`s info by task id
	public synchronized DownloadInfo findById(long id) {
    	openDatabase(this.context);
    	// The cast relies on fromCursor producing DownloadInfo objects.
    	return (DownloadInfo)queryById(id, TABLE_NAME);
    }
    
    // Find all download`s info
    @SuppressWarnings("unchecked")
	public synchronized ArrayList<DownloadInfo> findAll() {
    	openDatabase(this.context);
      	return (ArrayList<DownloadInfo>) queryAll(TABLE_NAME);
    }
    
    // Update download`s info by task id
    public synchronized int update (DownloadInfo downloadInfo) {
    	openDatabase(this.context);
    	return updateById(downloadInfo, downloadInfo.getId(), TABLE_NAME);
    }
    
    // delete download`s info by task id
    public synchronized int delete(long id) {
    	openDatabase(this.context);
    	return deleteById(id, TABLE_NAME);
    }

    // delete all download`s info
	public synchronized int deleteAll () {
		openDatabase(this.context);
		return deleteAll(TABLE_NAME);
	}

	// insert download`s info object
    public synchronized long insert(DownloadInfo downloadInfo) {
    	openDatabase(this.context);
    	return insertRow(downloadInfo, TABLE_NAME);
    }
    
    /**
     * Convert from <code>DownloadInfo</code> to <code>ContentValues</code>
     * 
     * @param downloadInfo
     * @return
     */
    protected ContentValues toContentValues(DownloadInfo downloadInfo) {
    	ContentValues values = null;
        if (null != downloadInfo) {
        	values = new ContentValues();
        	values.put("type", downloadInfo.getType());
        	values.put("url", downloadInfo.getUrl());
        	values.put("file_path", downloadInfo.getFilePath());
        	values.put("mime_type", downloadInfo.getMimeType());
        	values.put("status", downloadInfo.getStatus());
        	values.put("error_code", downloadInfo.getErrorCode());
        	values.put("total_length", downloadInfo.getTotalBytes());
            values.put("current_length", downloadInfo.getCurrentBytes());
            values.put("visibility", downloadInfo.isVisibility());
            values.put("etag", downloadInfo.getETag());
            values.put("title", downloadInfo.getTitle());
            values.put("view", downloadInfo.isViewFlag());
            values.put("range", downloadInfo.isRange());
            values.put("delete_db", downloadInfo.isDeleteDB());
            values.put("retry_cnt", downloadInfo.getRetryCount());
            // The redirect url is stored in additional_info and comes back as the last constructor
            // argument.
            values.put("additional_info", downloadInfo.getRedirectUrl());
			values.put("cover", downloadInfo.isCover());
			values.put("foreground", downloadInfo.isForeground());
			values.put("specified_path", downloadInfo.getSpecifiedPath());
		}
        return values;
    }
    
    /**
     * Convert from <code>cursor</code> to <code>DownloadInfo</code>
     * 
     * @param cursor
     * @return
     */
    protected DownloadInfo toDownloadInfo(Cursor cursor) {
		DownloadInfo downloadInfo = null;
		if (null != cursor) {
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so
			// this mapping and the schema must change together.
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
			String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
			String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			String filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
			String specifiedPath = cursor.getString(cursor.getColumnIndexOrThrow("specified_path"));
			String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
			int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			int errorCode = cursor.getInt(cursor.getColumnIndexOrThrow("error_code"));
			int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_length"));
			int currentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_length"));
			boolean visibility = (cursor.getInt(cursor.getColumnIndexOrThrow("visibility")) == 1);
			String eTag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
            int retryCount = cursor.getInt(cursor.getColumnIndexOrThrow("retry_cnt"));
			boolean isForeground = (cursor.getInt(cursor.getColumnIndexOrThrow("foreground")) == 1);
            boolean isViewFlag = (cursor.getInt(cursor.getColumnIndexOrThrow("view")) == 1);
            boolean isRange = (cursor.getInt(cursor.getColumnIndexOrThrow("range")) == 1);
			boolean isCover = (cursor.getInt(cursor.getColumnIndexOrThrow("cover")) == 1);
            boolean isDeleteDB = (cursor.getInt(cursor.getColumnIndexOrThrow("delete_db")) == 1);
			String additionalInfo = cursor.getString(cursor.getColumnIndexOrThrow("additional_info"));
			downloadInfo = new DownloadInfo(id,
					type,
					title,
					url,
					filePath,
					specifiedPath,
					mimeType,
					status,
					errorCode,
					totalBytes,
					currentBytes,
					visibility,
					eTag,
					retryCount,
					isForeground,
					isViewFlag,
                    isRange,
					isCover,
                    isDeleteDB,
					additionalInfo
					);
		}
        return downloadInfo;
	}
}
