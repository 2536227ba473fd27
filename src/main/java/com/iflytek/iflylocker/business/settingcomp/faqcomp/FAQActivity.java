/*
 * Shows a list of frequently asked questions, starting from a local XML file and then merging in a
 * zipped online set fetched once a network connection appears. onCreate builds the views, the
 * main-thread handler and an unstarted download thread, fills the list from the local file and
 * registers a connectivity receiver. The first connected broadcast starts the thread; its download
 * listener callbacks unzip the archive, parse the online XML and post the merge and a refresh to
 * the handler. New questions are matched by their text, get their JPG images decoded, and the
 * whole list is written back to XML. onDestroy drops pending messages, unregisters the receiver,
 * deletes temporary zips and stops the thread.
 */
package com.iflytek.iflylocker.business.settingcomp.faqcomp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.userguide.activity.LockerUsageInfoActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.ivp.business.util.common.IVPConstant;
import com.iflytek.lockscreen.common.blc.adapter.BlcIVPResAdapter;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.FaqXmlHelper;
import unnamed.QuestionListAdapter;
import unnamed.Question;
import unnamed.IvpFileManager;
import unnamed.LockerLogHelper;
import unnamed.UrlConfig;

/**
 * Acts as its own click listener for the usage-guide button and as the download listener for the
 * online FAQ archive.
 */
public class FAQActivity extends LockerBaseActivity implements View.OnClickListener, OnHttpDownloadListener {

    /**
     * Backing list shared with the adapter; additions are made under its lock and the adapter is
     * only told through refreshList.
     */
    private List<Question> faqItems;
    private QuestionListAdapter adapter;
    private ListView faqListView;
    private Button faqButton;

    private Thread downloadThread;
    private Handler messageHandler;
    /**
     * Read once at the start of the download runnable, so clearing it after the request has begun
     * does not cancel that request.
     */
    volatile boolean keepDownloading = true;
    private BroadcastReceiver networkReceiver;

    private static boolean sEnabled = false;

    /**
     * Message codes handled by the callback in initHandler: one shows a toast, the other refreshes
     * the list.
     */
    private final int msgShowError = 1;
    private final int msgRefreshList = 2;

    /**
     * The archive path minus its four-character ".zip" suffix equals onlineDir, which is where
     * unzipFile extracts it and where images are looked up.
     */
    private final String onlineZipPath = IVPConstant.IVP_DIR + File.separator
            + "FAQOnline.zip";
    private final String onlineDir = IVPConstant.IVP_DIR + File.separator
            + "FAQOnline";
    private final String onlineConfigPath = onlineDir + File.separator
            + "FAQOnlineConfig.xml";
    private final String localConfigPath = IVPConstant.IVP_DIR + File.separator
            + "FAQLocalConfig.xml";

    /**
     * An image name equal to this marker means the question has no picture to load.
     */
    private final String noImageName = "noimage";
    private final String jpgExtension = ".jpg";

    /**
     * Guarded by the synchronized accessors so the receiver starts the download thread at most
     * once; a second Thread.start would throw.
     */
    private boolean onlineResDownloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        setContentView(R.layout.frequestion);
        initViews();
        initHandler();

        // The thread is only created here; it starts from ConnectivityReceiver once a network is
        // reported connected.
        initDownloadThread();

        // Local items are shown first so the list is filled before any download completes.
        loadLocalItems();
        // the download starts once the network is connected
        registerNetworkReceiver();

        // 设置打点
        LockerLogHelper.getInstance(this).logWallpaperSet();

    }

    private void initDownloadThread() {
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A stop requested before the thread runs skips the request entirely; the result
                // arrives through the listener callbacks of this activity.
                if (keepDownloading) {
                    HttpDownload http = HttpRequestFactory
                            .newDownloadRequestInstance(0,
                                    BlcIVPResAdapter.getInstance(
                                            FAQActivity.this).getHttpContext());
                    http.setOnHttpDownloadListener(FAQActivity.this);
                    String url = UrlConfig.toServer("http://downloads.example/108vls/FAQOnline.zip");
                    http.start(url, IVPConstant.IVP_DIR, null, false, null);

                }

            }
        });
    }

    /**
     * Serialises the full question list to the local FAQ XML path; any failure is only logged,
     * leaving the in-memory list unchanged.
     */
    private void saveLocalItems(List<Question> questions) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(
                    IVPConstant.FAQ_LOCAL_XML_PATH);
            FaqXmlHelper.writeFaqXml(questions, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty list when the file is missing or the parser throws, so callers never need
     * to handle a load failure themselves.
     */
    private List<Question> loadItems(String path) {
        List<Question> questions = new ArrayList<Question>();

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            questions = FaqXmlHelper.parseFaqXml(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return questions;
    }

    /**
     * The handler is created on the thread running onCreate, so messages and posted runnables from
     * the download callbacks run on that thread, where list and toast updates belong.
     */
    private void initHandler() {
        Handler.Callback errorCallBack = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == msgShowError) {
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        Toast.makeText(FAQActivity.this, err,
                                Toast.LENGTH_SHORT).show();

                    }

                } else if (msg.what == msgRefreshList) {

                    refreshList();

                }
                // Returning false lets the Handler fall through to its own handleMessage after
                // this callback.
                return false;
            }
        };

        messageHandler = new Handler(errorCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so a merge or refresh still queued from onFinish does not run on a
        // destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);

        unregisterNetworkReceiver();
        deleteTempZips();
        stopDownload();

    }

    /**
     * Deletes FAQOnline-1.zip through FAQOnline-4.zip in the IVP directory, whether or not each
     * exists.
     */
    private void deleteTempZips() {
        for (int i = 1; i < 5; i++) {
            String tempFilePath = IVPConstant.IVP_DIR + File.separator
                    + "FAQOnline-" + i + ".zip";

            IvpFileManager.deleteRecursive(tempFilePath);
        }

    }

    /**
     * Interrupting a thread that was never started has no effect, so this is harmless when no
     * network came up.
     */
    private void stopDownload() {
        keepDownloading = false;
        downloadThread.interrupt();
    }

    private void initTitle() {
        setTitle(getResources().getString(R.string.commonfaq));
    }

    private void initViews() {

        initButton();
        initList();

    }

    private void initButton() {
        faqButton = (Button) findViewById(R.id.faq_button);
        faqButton.setOnClickListener(this);
    }

    private void initList() {

        faqItems = new ArrayList<Question>();
        adapter = new QuestionListAdapter(faqItems, this);

        faqListView = (ListView) findViewById(R.id.faq_setting_list);
        faqListView.setAdapter(adapter);

    }

    private void loadLocalItems() {
        List<Question> questions = loadItems(localConfigPath);
        addItemsWithImages(questions);
        refreshList();
    }

    @Override
    public void onClick(View v) {

        if (v != null) {

            if (v == faqButton) {

                Intent intent = new Intent(this, LockerUsageInfoActivity.class);
                startActivity(intent);

            }

        }

    }

    /**
     * Locks the adapter so the notification is not interleaved with other refreshes.
     */
    private void refreshList() {

        synchronized (adapter) {
            adapter.notifyDataSetChanged();

        }

    }

    private void startDownloadThread() {
        downloadThread.start();
    }

    /**
     * Strips the last four characters as the extension; for ".../FAQOnline.zip" the output
     * directory is ".../FAQOnline". Paths of four characters or fewer, or null, are not extracted
     * and return null.
     */
    private String unzipFile(String filepath) {
        // 解压到与filepath同名的目录

        String outputDir = null;
        if (filepath != null && filepath.length() > 4) {
            outputDir = filepath.substring(0, filepath.length() - 4);
            unZipInto(filepath, outputDir);
        }
        return outputDir;
    }

    /**
     * Streams each entry into outputDir, creating parent folders as needed; entries that would
     * resolve outside the directory are skipped, and an IOException stops extraction and leaves
     * already written files in place.
     */
    private static void unZipInto(String zipPath, String outputDir) {
        File baseDir = new File(outputDir);
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(baseDir, entry.getName());
                if (!isInsideDir(baseDir, target)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(target);
                try {
                    int n;
                    // The ZipInputStream read returns at most the current entry's bytes, so this
                    // loop ends at each entry boundary.
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so "../x" resolving above dir fails and
     * a sibling such as "FAQOnline2" does not match "FAQOnline". The directory itself also fails,
     * since its path lacks the separator; any resolution error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onError(int errorNo, String strMsg, HttpDownload http) {

        // Two specific error codes get their own notes; every other code falls back to a general
        // loading-failure note.
        switch (errorNo) {

        case 801801: {
            String note = "SD卡尚未准备就绪";
            showMessage(note);

        }
            break;

        case 801802: {
            String note = "存储空间不足";
            showMessage(note);
        }
            break;

        default: {

            String note = "在线常见问题加载异常，请您稍后重试";
            showMessage(note);

        }
            break;
        }

    }

    /**
     * Routes the text through the handler so the toast is shown on the handler's thread rather
     * than on the caller's.
     */
    private void showMessage(String note) {
        Message msg = Message.obtain();
        msg.what = msgShowError;
        msg.obj = note;
        messageHandler.sendMessage(msg);
    }

    /**
     * Unzipping and parsing happen on the callback's thread; the merge is posted, then the refresh
     * is sent, and because both go to the same handler queue the refresh runs after the merge.
     */
    @Override
    public void onFinish(String filePath, HttpDownload http) {

        // 解压文件
        unzipFile(onlineZipPath);
        // zip 删除
        IvpFileManager.deleteRecursive(onlineZipPath);

        // 加载图片和图片描述
        final List<Question> questions = loadItems(onlineConfigPath);
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                mergeOnlineItems(questions);
            }
        });

        messageHandler.sendEmptyMessage(msgRefreshList);

    }

    /**
     * An online item is dropped when its non-empty question text equals an existing item's text;
     * items with empty text never match and are always added. Example: local A, B plus online B, C
     * adds only C, then saves A, B, C.
     */
    private void mergeOnlineItems(List<Question> questions) {
        if (questions != null && questions.size() != 0) {
            // 过滤掉已有的，添加新的
            synchronized (faqItems) {

                List<Question> newQuestions = new ArrayList<Question>();
                for (Question onlineItem : questions) {
                    boolean isHas = false;
                    for (Question localItem : faqItems) {
                        if (!TextUtils.isEmpty(onlineItem.getQuestion())
                                && onlineItem.getQuestion().equals(
                                        localItem.getQuestion())) {

                            isHas = true;
                            break;

                        }
                    }
                    if (!isHas) {
                        newQuestions.add(onlineItem);
                    }
                }
                if (newQuestions.size() != 0) {
                    addItemsWithImages(newQuestions);
                    // Saves the whole merged list, not only the new items, so the local file
                    // mirrors what is displayed.
                    saveLocalItems(faqItems);
                }

            }
        }
    }

    /**
     * Images are always looked up in onlineDir, even for items loaded from the local file, so a
     * picture only appears once an archive has been extracted there.
     */
    private void addItemsWithImages(List<Question> questions) {

        if (questions != null && questions.size() != 0) {

            for (Question question : questions) {
                if (!noImageName.equals(question.getImageName())) {
                    String path = onlineDir + File.separator
                            + question.getImageName() + jpgExtension;
                    // An image name containing path segments that escape onlineDir leaves the
                    // question without an image.
                    if (!isInsideDir(new File(onlineDir), new File(path))) {
                        continue;
                    }
                    FileInputStream imgIs = null;
                    try {
                        imgIs = new FileInputStream(path);
                        // decodeStream returns null for undecodable data, so the question may get
                        // a null image.
                        Bitmap bm = BitmapFactory.decodeStream(imgIs);
                        question.setImage(bm);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (imgIs != null) {
                            try {
                                imgIs.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Questions are appended only after all image loading, so the shared list is locked
            // only briefly.
            synchronized (faqItems) {
                for (Question question : questions) {
                    faqItems.add(question);
                }
            }
        }
    }

    @Override
    public void onProgress(long bytesRead, int percent, HttpDownload http) {

    }

    @Override
    public void onStart(long totalLength, String contentType, String tempFile,
            String eTag, HttpDownload http) {

    }

    /**
     * Listens for connectivity changes; registration may deliver the current state immediately,
     * which can start the download straight away.
     */
    private void registerNetworkReceiver() {

        networkReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                // Stops at the first connected network; the flag is set before starting so later
                // broadcasts skip the start.
                NetworkInfo[] allNetInfo = connMgr.getAllNetworkInfo();
                for (int i = 0; i < allNetInfo.length; i++) {
                    NetworkInfo.State state = allNetInfo[i].getState();
                    if (NetworkInfo.State.CONNECTED == state
                            && !isOnlineResDownloaded()) {

                        setOnlineResDownloaded(true);
                        startDownloadThread();
                        break;

                    }
                }
            }

        }

    }

    /**
     * Synchronized because the flag is read and written from broadcast callbacks and must not
     * allow two starts.
     */
    private synchronized boolean isOnlineResDownloaded() {
        return onlineResDownloaded;
    }

    private synchronized void setOnlineResDownloaded(
            boolean isOnlineResDownlaoded) {
        this.onlineResDownloaded = isOnlineResDownlaoded;
    }

}
