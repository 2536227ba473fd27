/*
 * Keeps the status bar in step with download and install progress by folding task states into a
 * few shared notifications. updateOne and updateAll sort each DownloadInfo by visibility and
 * status. Tasks in status 0 to 2 go into activeInfos, and unviewed tasks in status 3 or 5 go into
 * finishedInfos. The refresh methods then rebuild one summary item under id 1012 for active tasks
 * and one under id 1010 for finished or failed ones. Every item is built as a NotificationItem and
 * posted through showNotification, which picks a progress or a plain notification; install
 * progress uses id 1011 and the unfinished-task notice uses id 1013.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.lockscreen.R;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manager Notification
 * process state change in download task`s
 */
public class DownloadNotifier implements DownloadNotifyCallback{

    private static final String TAG = DownloadNotifier.class.getSimpleName();

    private NotificationHelper notificationManager;
    private Context context;

    /**
     * Holds only the current active summary item, keyed by 1012; updateDownloadItems clears it
     * before each rebuild.
     */
    private HashMap<Long, NotificationItem> activeItems;
    /**
     * Visible tasks last seen in an active status, keyed by task id; both the active summary and
     * the decision to cancel 1012 are driven by this map.
     */
    private HashMap<Long, DownloadInfo> activeInfos;
    /**
     * Unviewed finished or failed tasks keyed by task id; loadFinishedDownloads rebuilds it in
     * full from all stored tasks rather than updating it entry by entry.
     */
    private HashMap<Long, DownloadInfo> finishedInfos;

    /**
     * Multiple Donwload info
     */
    static class NotificationItem {

        /**
         * Notification Id
         * 1012: Multiple Active
         * 1010: Multiple Finish or Error
         * 1011: Install App
         * 1013: Un-finish Notice
         * Other value: a DownloadInfo object Id
         */
        long id;
        /**
         * icon resource id
         */
        int iconRes;

        String description;
        /**
         * Progress is summed over every addTitle call that had a positive total; an item with no
         * known total keeps 0, which showNotification treats as paused when the item is running.
         */
        long currentBytes = 0;
        long totalBytes = 0;
        /**
         * Counts the titles offered, including those past the two kept in titles, so
         * showNotification knows to append an ellipsis.
         */
        int titleCount = 0;
        String[] titles = new String[2];
        String lastTitle = null;

        /**
         * Intent to execute when user clicks the notification
         */
        Intent clickIntent;
        /**
         * Intent to execute when user deletes the notification.
         */
        Intent deleteIntent;
        /**
         * show Download Notification
         */
        boolean running;

        // Add the title of the download as the title of the notification
        void addTitle(String title, long length, long totalLength) {
            // Bytes are added only when the total is known, so a download of unknown length
            // contributes nothing to the progress bar.
            if (totalLength > 0) {
                this.totalBytes += totalLength;
                this.currentBytes += length;
            }
            // Only the first two titles are stored, and a title equal to the first one (ignoring
            // case) is dropped uncounted, but only while exactly one title is held. E.g. adding A,
            // a, B, C leaves titles {A, B} and titleCount 3, which is shown as "A, B...".
            if (titleCount < 2) {
                boolean repeated = (titleCount > 0) && titles[0]
                                                .equalsIgnoreCase(title);
                if (repeated) {
                    return;
                } else {
                    titles[titleCount] = title;
                }
            }
            // Counted even past two, so the display knows that more titles exist than it can show.
            titleCount++;
        }

    }

    /**
     * Gets the shared notification helper and starts with empty maps; nothing is posted until an
     * update arrives.
     */
    public DownloadNotifier(Context context){
        this.context = context;
        notificationManager = NotificationHelper.getInstance(context);
        activeItems = new HashMap<Long, NotificationItem>();
        activeInfos = new HashMap<Long, DownloadInfo>();
        finishedInfos = new HashMap<Long, DownloadInfo>();
    }

    @Override
    public void cancel(long id) {
        ViaFlyLog.debug(TAG, "cancelNotification id = "+id);
        // The fixed summary ids 1012, 1010 and 1011 are only removed from the status bar. Any
        // other id, 1013 included, is treated as a task id, so its stored record is looked up and
        // the maps and summaries are rebuilt.
        if(id == 1012 || id == 1010 || id == 1011){
            notificationManager.cancelNotification(TAG, id);
        }else {
            notificationManager.cancelNotification(TAG, id);
            DownloadInfo downloadInfo = DownloadHelper.getInstance(context.getApplicationContext()).queryTaskById(id);
            activeInfos.remove(id);
            // The finished entry is dropped only when the stored record is still finished and
            // unviewed; otherwise finishedInfos keeps it until the next loadFinishedDownloads.
            if(downloadInfo!=null && isFinishedAndVisible(downloadInfo)){
                finishedInfos.remove(id);
            }
            // Rebuilding after the removal lets the summary counts drop.
            // refreshFinishedNotification also cancels 1012 once no active task is left, and
            // cancel(1012) takes the first branch, so this does not recurse.
            refreshActiveNotification();
            refreshFinishedNotification();
        }
    }

    @Override
    public void cancelAll() {
        ViaFlyLog.debug(TAG, "cancelAllNotification");
        // Clears the status bar and the finished map but leaves activeInfos alone, so a later
        // refresh can post the active summary again.
        notificationManager.cancelAllNotifications();
        finishedInfos.clear();
    }

    /**
     * Update the notification of a single download
     * @param downloadInfo
     */
    @Override
    public synchronized void updateOne(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // Id 1013 is reserved for the unfinished-download notice and is checked before any
            // status test.
            if (downloadInfo.getId() == 1013) {
                Logging.d(TAG, "updateNotification | updateUnFinishNotification");
                showUnfinishedNotice();
            }
            else if (isActiveAndVisible(downloadInfo)) {
                Logging.d(TAG, "updateNotification | isActiveAndVisible infoId = " + downloadInfo.getId());
                activeInfos.put(downloadInfo.getId(), downloadInfo);
                refreshActiveNotification();
            } else if (isFinishedAndVisible(downloadInfo)) {
                Logging.d(TAG, "updateNotification | isFinishOrErrorAndVisible infoId = " + downloadInfo.getId());
                // The finished map is reloaded from storage before the task leaves activeInfos, so
                // the 1010 item counts every unviewed finished or failed task, not just this one.
                loadFinishedDownloads();
                activeInfos.remove(downloadInfo.getId());
                refreshActiveNotification();
                refreshFinishedNotification();
            } else if (isStoppedAndVisible(downloadInfo)) {
                Logging.d(TAG, "updateNotification | isStoppedAndVisible infoId = " + downloadInfo.getId());
                activeInfos.remove(downloadInfo.getId());
                // With no active task left, the summary is cancelled directly; otherwise both
                // summaries are rebuilt without this task.
                if(activeInfos.size() == 0){
                    cancel(1012);
                }else{
                    refreshActiveNotification();
                    refreshFinishedNotification();
                }
            } else {
                // Hidden tasks lose their notification. createActiveItem yields an item only for
                // active or status 4 tasks, and showNotification ignores a null item.
                if (!downloadInfo.isVisibility()) {
                    cancel(downloadInfo.getId());
                } else {
                    refreshActiveNotification();
                    NotificationItem item = createActiveItem(null, downloadInfo);
                    showNotification(item);
                }
            }
        }
    }

    /**
     * Marks the caller's DownloadInfo with status 100, which createInstallItem maps to the shared
     * 1011 install item.
     */
    public synchronized void startInstallNotification(DownloadInfo downloadInfo) {
        ViaFlyLog.debug(TAG, "updateStartInstallNotification");
        downloadInfo.setStatus(100);
        refreshActiveNotification();
        refreshFinishedNotification();
        NotificationItem item = createInstallItem(null, downloadInfo);
        showNotification(item);
    }

    /**
     * Status 101 makes createInstallItem cancel the 1011 item. The error code must be set before
     * that call: a reason of 0 shows no failure notification, while any other reason posts one
     * under the task's own id.
     */
    public synchronized void finishInstallNotification(DownloadInfo downloadInfo, int reason) {
        ViaFlyLog.debug(TAG, "updateFinishInstallNotification");
        downloadInfo.setStatus(101);
        refreshActiveNotification();
        refreshFinishedNotification();
        downloadInfo.setErrorCode(reason);
        NotificationItem item = createInstallItem(null, downloadInfo);
        showNotification(item);
    }


    /**
     * Update the notification of all downloads
     * @param downloadList
     */
    @Override
    public synchronized void updateAll(Collection downloadList) {
        // A null or empty collection changes nothing. Elements are cast to DownloadInfo, so a
        // collection holding any other type throws ClassCastException.
        if(downloadList != null && !downloadList.isEmpty()){
            ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
            for(Object o : downloadList){
                DownloadInfo info = (DownloadInfo) o;
                // Active tasks are only collected here, so that one summary is built after the
                // loop. Visible inactive tasks get their own item afterwards, and hidden ones are
                // cancelled at once.
                if (isActiveAndVisible(info)) {
                    activeInfos.put(info.getId(), info);
                }else{
                    if(info.isVisibility()){
                        infos.add(info);
                    }else{
                        cancel(info.getId());
                    }
                }
            }
            refreshActiveNotification();
            for(DownloadInfo info : infos){
                NotificationItem item = createActiveItem(null, info);
                showNotification(item);
            }
        }
    }


    // Update activie notification when activeInfos were refreshed
    private void updateDownloadItems(List<DownloadInfo> activeDownloads){
        // An empty list leaves whatever active notification is already posted in place.
        if(!activeDownloads.isEmpty()){
            activeItems.clear();
            NotificationItem activeItem ;
            // Several active tasks collapse into one item for the latest task, whose title carries
            // the count; a single task shows its own title.
            if(activeDownloads.size() > 1){
                activeItem = createMultiActiveItem(activeDownloads);
            }else{
                Iterator<DownloadInfo> it = activeDownloads.iterator();
                DownloadInfo info = it.next();
                ViaFlyLog.debug(TAG, "DownloadInfo type : " + info.getType() + " , visibility : " + info.isVisibility()
                        + " , status : " + info.getStatus());
                activeItem = createActiveItem(null, info);
            }
            // The item is stored under 1012 whichever path built it, and both builders also give
            // it id 1012, so each update replaces the same notification.
            activeItems.put(1012L, activeItem);
            for(NotificationItem item : activeItems.values()){
                ViaFlyLog.error(TAG, "update download item id : "+item.id);
                showNotification(item);
            }
        }
    }

    // Show finished notification when finishedInfos were refreshed
    private void showFinishedDownloads(List<DownloadInfo> finishedDownloads){
        if(!finishedDownloads.isEmpty()){
            NotificationItem item = createMultiFinishedItem(finishedDownloads);
            showNotification(item);
        }
    }


    // Create a notification item containing severial download infos
    private NotificationItem createMultiFinishedItem(List<DownloadInfo> downloadInfos){
        NotificationItem item = null;
        if(downloadInfos == null || downloadInfos.size() < 1){
            ViaFlyLog.debug(TAG, "createMutiActiveNotification | download info is null or size less 1");
        }else{
            String title;
            String description;
            int errorCount = 0;
            int finishCount = 0;
            long[] downloadIds = new long[downloadInfos.size()];

            // Collects every id for the click intent and counts status 5 as failed and status 3 as
            // finished; any other status is counted in neither.
            for(int i = 0 ; i < downloadInfos.size() ; i++){
                downloadIds[i] = downloadInfos.get(i).getId();
                if(downloadInfos.get(i).getStatus() == 5){
                    errorCount ++;
                }else if(downloadInfos.get(i).getStatus() == 3){
                    finishCount ++;
                }
            }
            title = "声控锁屏";
            description = "";
            // E.g. 2 finished and 1 failed gives the success text with 2, then the failure text
            // with 1, then the click suffix. A single finished task with no failures shows the
            // success text without a count.
            if(finishCount > 0 && errorCount > 0){
                description = "下载成功" + finishCount + "项" + " , " + "失败" + errorCount + "项";
            }else if(finishCount > 0 && errorCount == 0){
                if(finishCount == 1){
                    description = "下载成功";
                } else {
                    description = "下载成功" + finishCount + "项";
                }
            }else if(finishCount == 0 && errorCount > 0){
                if(errorCount ==1){
                    description = "下载失败";
                }else {
                    description = "下载失败" + errorCount + "项";
                }
            }

            description = description + " , " + "点击查看";
            boolean running = false;
            Intent clickIntent = null;
            Intent deleteIntent = null;
            int iconRes = R.drawable.lockscreen_notification_small_icon;

            clickIntent = new Intent();
            // Any failure selects the error action, even if other tasks finished.
            if(errorCount > 0){
                clickIntent.setAction("com.iflytek.lockscreen.ACTION_SOWNLOAD_ERROR");
            }else {
                clickIntent.setAction("com.iflytek.lockscreen.ACTION_SOWNLOAD_FINISH");
            }
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The receiver gets the ids of all tasks in the summary, failed and finished alike.
            clickIntent.putExtra("com.iflytek.lockscreen.EXTRA_CLICK_FINISH_ERROR_ID", downloadIds);

            item = new NotificationItem();
            // A fixed id, so each rebuild replaces the previous finished summary.
            item.id = 1010;
            item.iconRes = iconRes;
            item.description = description;
            item.clickIntent = clickIntent;
            item.deleteIntent = deleteIntent;
            item.running = running;
            item.addTitle(title, 0, 0);
        }
        return item;
    }


    /**
     * Create notification item that will be showed in status bar
     * @param downloadInfos : infos that should be displayed
     * @return : an notification item
     */
    private NotificationItem createMultiActiveItem(List<DownloadInfo> downloadInfos){
        NotificationItem item = null;
        if(downloadInfos == null || downloadInfos.size() < 1){
            ViaFlyLog.debug(TAG, "createMutiActiveNotification | download info is null or size less 1");
        }else{
            // The item shows the progress of the latest task only; the other tasks appear only in
            // the count. For ids 3, 7 and 5 the title names task 7 and ends with the count 3.
            DownloadInfo info = findLatestDownload(downloadInfos);
            if(info != null){
                String title;
                if(downloadInfos.size() == 1){
                    title = "正在下载" + info.getTitle();
                }else{
                    title = "正在下载" + info.getTitle() + " , " + "共" + downloadInfos.size() + "项";
                }
                item = createActiveItem(title, info);
            }
        }
        return item;
    }

    /**
     * Create active notification from download info
     * @param title a predestined title to show in the status bar
     * @param downloadInfo download information
     * @return a NotificationItem object (may be null)
     */
    private NotificationItem createActiveItem(String title,DownloadInfo downloadInfo){
        NotificationItem item = null;
        // Hidden tasks never get an item, so callers must accept null.
        if (!downloadInfo.isVisibility()) {
            return item;
        }
        String description = null;
        boolean running = false;
        Intent clickIntent = null;
        Intent deleteIntent = null;
        // Default Notification  icon.
        int iconRes = R.drawable.lockscreen_icon;
        int status = downloadInfo.getStatus();
        String _title;
        if (title == null) {
            _title = downloadInfo.getTitle();
        } else {
            _title = title;
        }
        // Active tasks get the system download icon and a progress notification. Status 2 and
        // status 1 each pick their own text, and status 0 falls through to the paused text.
        if (isActiveAndVisible(downloadInfo)) {
            ViaFlyLog.info(TAG,
                    "createActiveNotificationItem() -- > isActiveAndVisible runs");
            iconRes = android.R.drawable.stat_sys_download;
            if(status == 2){
                description = context
                        .getString(R.string.download_running);
            }else if(status == 1){
                description = context.getString(R.string.download_pending);
            }else{
                description = context.getString(R.string.download_running_paused);
            }

            clickIntent = new Intent();
            running = true;
        } else if (status == 4) {
            clickIntent = new Intent();
            description = context.getString(DownloadHelper2.getErrorStringRes(downloadInfo.getErrorCode()));
        }else{
            return item;
        }
        item = new NotificationItem();
        // Single-task items share id 1012 with the summary, so they replace it rather than stack
        // beside it.
        item.id = 1012;
        item.iconRes = iconRes;
        item.description = description;
        item.clickIntent = clickIntent;
        item.deleteIntent = deleteIntent;
        item.running = running;
        Log.e("DownloadService", "notification clickintent ");
        // The task's byte counts feed the progress bar, but only if its total is positive, as
        // addTitle requires.
        item.addTitle(_title, downloadInfo.getCurrentBytes(), downloadInfo.getTotalBytes());

        return item;

    }


    private NotificationItem createInstallItem(String title, DownloadInfo downloadInfo) {
        if (!downloadInfo.isVisibility()) {
            return null;
        }
        String description = null;
        boolean running = false;
        Intent clickIntent = null;
        Intent deleteIntent = null;
        // Default Notification  icon.
        int iconRes = R.drawable.lockscreen_icon;
        int status = downloadInfo.getStatus();
        String _title;
        if (title == null) {
            _title = downloadInfo.getTitle();
        } else {
            _title = title;
        }
        NotificationItem item = new NotificationItem();
        // Ending the install always removes the 1011 progress item. A zero error code stops there;
        // a failure is posted under the task id, so it stays separate from later installs.
        if (status == 101) {
            cancel(1011);
            int reason = downloadInfo.getErrorCode();
            if (reason == 0) {
                return null;
            }
            Logging.d(TAG, "createInstallNotificationItem errorCode = " + reason);
            item.id = downloadInfo.getId();
            description = "安装失败";
            clickIntent = new Intent();
            running = false;
        } else if (status == 100) {
            item.id = 1011;
            clickIntent = new Intent();
            running = false;
            _title = "正在安装";
            description = "";
        }
        item.iconRes = iconRes;
        item.description = description;
        item.clickIntent = clickIntent;
        item.deleteIntent = deleteIntent;
        item.running = running;
        // Install items carry no byte counts, so they never show progress.
        item.addTitle(_title, 0, 0);
        return item;
    }

    private void showNotification(NotificationItem item){
        if(item != null){
            // Builds the shown title from at most two stored titles, adding an ellipsis when more
            // were offered. It relies on titles[0] being set, which every builder does through
            // addTitle.
            StringBuilder builder = new StringBuilder(item.titles[0]);
            if (item.titleCount > 1) {
                builder.append(", ");
                builder.append(item.titles[1]);
                if (item.titleCount > 2) {
                    builder.append("...");
                }
            }
            if(item.running){
                // A running item without a known total is labelled paused, overriding the status
                // text chosen earlier.
                if(item.totalBytes <= 0){
                    item.description = context.getString(R.string.download_running_paused);
                }
            }
            String title = builder.toString();
            ViaFlyLog.debug(TAG, "NotificationItem title : " + title + " , "
                    + "description : " + item.description + " , "
                    + "id : " + item.id + ", running : " + item.running);
            Notification notification;
            // Running items get a progress notification fed with the summed byte counts; all
            // others get a plain one.
            if(item.running){
                notification = NotificationFactory
                        .createDownloadNotification(context, item.iconRes,
                                item.clickIntent, item.deleteIntent, title,
                                item.description, item.currentBytes, item.totalBytes);
            }else{
                notification = NotificationFactory
                        .createNotification(context, item.iconRes,
                                item.clickIntent, item.deleteIntent, title,
                                item.description);
            }
            // Uses the same TAG and id pair that cancel passes to cancelNotification.
            notificationManager.postNotification(TAG, item.id, notification);
        }
    }

    // If download manager exists active download info, choose the latest download task
    // to show in the status bar
    private DownloadInfo findLatestDownload(List<DownloadInfo> downloadInfos){
        DownloadInfo infoToShow = null;
        if(downloadInfos == null || downloadInfos.size() == 0){
            return infoToShow;
        }
        // Picks the highest id; because the search starts at 0, a list of only non-positive ids
        // returns null. For ids 3, 7 and 5 it returns task 7.
        long latestId = 0;
        for(DownloadInfo info : downloadInfos){
            if(info.getId() > latestId){
                latestId = info.getId();
                infoToShow = info;
            }
        }
        return infoToShow;
    }

    private void refreshActiveNotification(){
        if(!activeInfos.isEmpty()){
            ArrayList<DownloadInfo> activeDownloads = new ArrayList<DownloadInfo>();
            // Re-checks each stored entry, so one whose status or visibility no longer counts as
            // active is left out.
            for(DownloadInfo o : activeInfos.values()){
                if(isActiveAndVisible(o)){
                    activeDownloads.add(o);
                }
            }
            ViaFlyLog.debug(TAG, "active download size : " +activeDownloads.size());
            updateDownloadItems(activeDownloads);
        }
    }

    private void refreshFinishedNotification(){
        // Cancelling 1012 here is what removes the active summary once the last task leaves
        // activeInfos.
        if(activeInfos.size() == 0){
            Logging.d(TAG, "active download task is 0, remove active notification");
            cancel(1012);
        }
        if(!finishedInfos.isEmpty()){
            ArrayList<DownloadInfo> finishedDownloads = new ArrayList<DownloadInfo>();
            for(DownloadInfo o : finishedInfos.values()){
                if(isFinishedAndVisible(o)){
                    finishedDownloads.add(o);
                }
            }
            ViaFlyLog.debug(TAG, "finish or error download size : " +finishedDownloads.size());
            showFinishedDownloads(finishedDownloads);
        }
    }

    private void showUnfinishedNotice(){
        // Built directly rather than from a DownloadInfo. It has no click intent, and id 1013
        // matches the id that updateOne tests for.
        NotificationItem item = new NotificationItem();
        String _title = "内容提示：";
        String description = "您有未完成下载任务";
        boolean running = false;
        Intent deleteIntent = null;
        int iconRes = R.drawable.lockscreen_icon;
        item.iconRes = iconRes;
        item.description = description;
        item.deleteIntent = deleteIntent;
        item.running = running;
        item.id = 1013;
        item.addTitle(_title, 0, 0);
        showNotification(item);
    }

    private boolean isActiveAndVisible(DownloadInfo downloadInfo){
        boolean ret = false;
        if(downloadInfo.isVisibility()){
            int status = downloadInfo.getStatus();
            if(status == 0
                    || status == 1
                    ||status == 2){
                ret = true;
            }
        }
        return ret;
    }

    private boolean isFinishedAndVisible(DownloadInfo downloadInfo){
        boolean ret = false;
        if(downloadInfo.isVisibility()){
            int status = downloadInfo.getStatus();
            boolean isView = downloadInfo.isViewFlag();
            // A task counts as finished only until its view flag is set, so viewed tasks drop out
            // of the 1010 summary on the next reload.
            if(!isView
                    && (status == 3
                            || status == 5)){
                ret = true;
            }
        }
        return ret;
    }

    public boolean isStoppedAndVisible(DownloadInfo downloadInfo){
        boolean ret = false;
        if(downloadInfo.isVisibility()){
            int status = downloadInfo.getStatus();
            if(status == 4){
                ret = true;
            }
        }
        return ret;
    }

    private void loadFinishedDownloads(){
        if(finishedInfos != null){
            // Clears first, so tasks that were viewed, hidden or removed since the last load
            // disappear from the summary.
            finishedInfos.clear();
        }
        ArrayList<DownloadInfo> downloadInfos = DownloadController.getInstance(context).getAllTasks();
        if(downloadInfos != null && downloadInfos.size() > 0){
            for(DownloadInfo info : downloadInfos){
                if(isFinishedAndVisible(info)){
                    finishedInfos.put(info.getId(), info);
                }
            }
        }
    }

}
