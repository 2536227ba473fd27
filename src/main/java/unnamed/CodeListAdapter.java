/*
 * Fills each row of the online passphrase list from an IvpCodeItem and turns row and button clicks
 * into actions. Each bind recomputes the quoted title, the size text, the in-use flag and the
 * option button from the item's download status and from the code stored under
 * "Locker.CURRENT_USING_IVPCODE". Both click paths meet in handleItemClick. An item that needs
 * downloading becomes a message to the activity's handler, sent only when the network is up. A
 * downloaded item either opens the registration screen or becomes the current code through
 * CodeSettings. The items list is shared with the caller, and updateProgress can change an item's
 * status while binding it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import com.iflytek.lockscreen.business.setting.onlinecode.ProgressButton;
import com.iflytek.yd.system.ConnectionManager;

import java.util.List;

/**
 * 在线口令列表的Adapter
 * 
 */
public class CodeListAdapter extends BaseAdapter implements View.OnClickListener ,
        AdapterView.OnItemClickListener
{
    /**
     * Text color used while an item is Downloading; every other status uses the white
     * normalTextColor.
     */
    private final int selectedTextColor = 0xff878787;
    private final int normalTextColor = 0xffffffff;
    
    /**
     * Backing list used directly, not copied; positions passed to getView and onItemClick index
     * straight into it.
     */
    private List<IvpCodeItem> items;

    private Context context;

    
    /**
     * 用于向界面发送消息的Handler
     */
    private OnlinePasswordActivity.MessageHandler handler;

    /**
     * The handler receives the download request and no-network messages built in requestDownload
     * and ensureNetwork.
     */
    public CodeListAdapter(List<IvpCodeItem> items, Context context,OnlinePasswordActivity.MessageHandler handler)
    {
        super();
        this.items = items;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A recycled convertView is rebound in full, so no state from its previous row survives. Each
     * bind step sets text, color and visibility in both branches. A new row is inflated without a
     * parent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View ret = null;
        if (null == convertView)
        {
            ret = LayoutInflater.from(context).inflate(
                    R.layout.download_code_preference_item, null);
            bindItem(ret, position);
        } else
        {
            bindItem(convertView, position);
            ret = convertView;
        }
        return ret;
    }

    /**
     * Every step reads the item at position again, so the row always reflects the item's current
     * status and the current-code setting.
     */
    private void bindItem(View item, int position)
    {
        bindTitle(item, position);
        bindSize(item, position);
        bindSelectedFlag(item, position);
        bindOptionButton(item, position);
    }

    private void bindTitle(View item, int position)
    {
        TextView title =
            (TextView) item.findViewById(R.id.code_setting_title);
        // Wraps the password in Chinese quotation marks; for example, password "X" is shown as
        // “X”.
        title.setText("“" + items.get(position).getPassword() + "”");
        updateTitleColor(title, position);
    }

    private void bindSize(View item, int position)
    {
        TextView size = (TextView) item.findViewById(R.id.code_size);
        bindSizeText(size, position);
        updateTitleColor(size, position);
    }

    private void bindSelectedFlag(View item, int position)
    {
        ImageView selected =
            (ImageView) item.findViewById(R.id.code_selected_flag);
        updateSelectedFlag(selected, position);
    }

    /**
     * The tag is set before the listener so onClick can read the item back from the button.
     * updateProgress runs after the label is chosen and before the background. When it promotes a
     * finished item to AlreadyDownload, the background already uses the new status, while the
     * label and text color follow on the next bind.
     */
    private void bindOptionButton(View item, int position)
    {
        Button btn = (Button) item.findViewById(R.id.select_option_button);
        btn.setText(getButtonLabel(items.get(position).getStatus(),
                items.get(position).getPassword()));
        bindTag(btn, position);
        updateTitleColor(btn, position);
        updateProgress(btn, position);
        updateButtonBackground(btn, position);
        btn.setOnClickListener(this);
    }

    private OnlineIvpCode.DownloadStatus getDownloadStatus(int position)
    {
        return ((IvpCodeItem) getItem(position)).getStatus();
    }

    /**
     * Items still to be fetched (NeedsDownload or Downloading) get the preview-style selector; all
     * other statuses get the normal button selector.
     */
    private void updateButtonBackground(Button btn, int position)
    {
        OnlineIvpCode.DownloadStatus status = getDownloadStatus(position);

        if (status == OnlineIvpCode.DownloadStatus.Downloading
                || status == OnlineIvpCode.DownloadStatus.NeedsDownload)
        {
            btn.setBackgroundResource(R.drawable.wallpager_preview_button_selector);
        } else
        {
            btn.setBackgroundResource(R.drawable.per_button_selector);
        }
    }

    private void updateTitleColor(TextView label, int position)
    {
        OnlineIvpCode.DownloadStatus status = getDownloadStatus(position);
        if (status == OnlineIvpCode.DownloadStatus.Downloading)
        {
            label.setTextColor(selectedTextColor);
        } else
        {
            label.setTextColor(normalTextColor);
        }
    }

    /**
     * The check flag is shown only on the row whose password equals the stored current code; an
     * empty or missing setting hides it on every row.
     */
    private void updateSelectedFlag(ImageView selected, int position)
    {
        String currentCode =
            LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
        if (TextUtils.isEmpty(currentCode))
        {
            selected.setVisibility(View.GONE);
            return;
        }
        if (currentCode.equals(items.get(position).getPassword()))
        {
            selected.setVisibility(View.VISIBLE);
        } else
        {
            selected.setVisibility(View.GONE);
        }

    }

    /**
     * The size is shown only before the download completes, as the raw number plus "K"; for
     * example, 120 becomes "120K". INVISIBLE rather than GONE keeps the row layout stable.
     */
    private void bindSizeText(TextView labelSize, int position)
    {
        OnlineIvpCode.DownloadStatus status = getDownloadStatus(position);
        if (status == OnlineIvpCode.DownloadStatus.NeedsDownload
                || status == OnlineIvpCode.DownloadStatus.Downloading)
        {
            labelSize.setVisibility(View.VISIBLE);
            labelSize.setText(items.get(position).getSize() + "K");
        } else
        {
            labelSize.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTag(View item, int position)
    {
        if (null != item)
        {
            item.setTag(getItem(position));
        }
    }

    /**
     * Chooses the button text from the status and the stored current code. Downloading shares the
     * download label with NeedsDownload. Any status not listed leaves the result null.
     */
    private String getButtonLabel(OnlineIvpCode.DownloadStatus status,
            String password)
    {
        String res = null;
        String currentCode =
            LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
        Resources resources = context.getResources();
        switch (status)
        {
            case NeedsDownload:
            case Downloading:
                res = resources.getString(R.string.needdownlaod);
                break;
            case AlreadyDownload:
                if (!TextUtils.isEmpty(currentCode))
                {
                    // The code in use reads "use again" while LockerHelper2.isUnlockCheckIvp()
                    // is true, and "in use" otherwise.
                    if (password.equals(currentCode))
                    {
                        boolean isFromCheckIvp =
                            LockerHelper2.isUnlockCheckIvp();
                        if (isFromCheckIvp)
                        {
                            res = resources.getString(R.string.useivpcodeagain);
                        } else
                        {
                            res = resources.getString(R.string.usingivpcode);
                        }
                    } else
                    {
                        res = resources.getString(R.string.useivpcode);
                    }
                } else
                {
                    // With no code in use yet, every downloaded item offers the plain "use" label.
                    res = resources.getString(R.string.useivpcode);
                }
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Time of the last button click in milliseconds; 0 means no click has happened yet.
     */
    private long lastClickTime;

    /**
     * Button clicks closer than 400 ms to the previous one are dropped. The ignored click also
     * moves lastClickTime forward, so clicks at 0, 300 and 600 ms leave only the first one
     * handled, while a click 500 ms after the last one passes.
     */
    @Override
    public void onClick(View v)
    {
        long now = System.currentTimeMillis();
        // 忽略间隔过短的重复点击
        if (lastClickTime != 0 && now - lastClickTime < 400)
        {
            lastClickTime = now;
            return;
        }
        lastClickTime = now;
        // Only option buttons carry an IvpCodeItem tag (set in bindTag), so other views are
        // ignored.
        if (v instanceof Button)
        {
            IvpCodeItem codeItem = (IvpCodeItem) v.getTag();
            if (null != codeItem)
            {
                handleItemClick(codeItem.getStatus(), codeItem.getPinyin(),
                        codeItem.getPassword());
            }
        }
    }

    /**
     * Row taps take the same path as button clicks but without the 400 ms filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        IvpCodeItem item = (IvpCodeItem) getItem(position);
        if (null != item)
        {
            handleItemClick(item.getStatus(), item.getPinyin(),
                    item.getPassword());
        }
    }

    private void handleItemClick(OnlineIvpCode.DownloadStatus status,
            String pinyin, String password)
    {
        // Downloading and any other status fall to default and do nothing, so a second tap during
        // a download sends no new request.
        switch (status)
        {
            case NeedsDownload:
                // 准备下载
                requestDownload(pinyin);
                break;
            case AlreadyDownload:
                // 已经下载完成，可以选择
                boolean isFromCheckIvp = LockerHelper2.isUnlockCheckIvp();
                // While isUnlockCheckIvp() is true, a downloaded code goes to the registration
                // screen instead of being switched to directly.
                if (isFromCheckIvp)
                {
                    startIvpRegister(password, pinyin);
                } else
                {
                    String currentPassword =
                        LockerHelper.LockerStatus
                            .getStringSetting("Locker.CURRENT_USING_IVPCODE");
                    if (TextUtils.isEmpty(currentPassword)
                            || !currentPassword.equals(password))
                    {
                        // 将该口令设置为当前使用声纹口令
                        LockerHelper.BasePrefs.setBooleanSetting(
                                "ivp_identify_switch", true);

                        // Order here: the identify switch and the refresh flag are set first, then
                        // the code and its pinyin are stored, and the refresh runs last, after
                        // both settings are written.
                        IvwRefreshFlags.setIvwForVpNeedRefresh(true);

                        CodeSettings.setCurrentCode(password);
                        CodeSettings.setCurrentPinyin(pinyin);

                        CodeSettings.refreshAfterCodeChange(context);
                    } else
                    {
                        // Choosing the code already in use changes nothing and only shows a short
                        // toast.
                        Toast.makeText(context, "正在使用当前口令", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the adapter's context may not be an Activity.
     * CLEAR_TOP with SINGLE_TOP reuses an existing registration screen instead of stacking a new
     * one.
     */
    private void startIvpRegister(String password, String pinyin)
    {
        Intent intent =
            IvpRegisterActivity.createIntent(context, password, pinyin,
                    false, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Static helpers that write the current code and pinyin settings read by updateSelectedFlag,
     * getButtonLabel and handleItemClick, and that restart the locker experience after a change.
     */
    public static class CodeSettings
    {
        public static final CodeSettings INSTANCE = new CodeSettings();
        public static void setCurrentCode(String password)
        {
            LockerHelper.LockerStatus.setStringSetting("Locker.CURRENT_USING_IVPCODE", password);
        }

        public static void setCurrentPinyin(String pinyin)
        {
            LockerHelper.LockerStatus.setStringSetting("Locker.CURRENT_USING_IVPPINYIN", pinyin);
        }

        public static void refreshAfterCodeChange(Context context)
        {
            LockerServiceHelper.startExperience(context);
            LockerServiceHelper.showIvpGuideView(context);
        }
    }

    /**
     * Turns the item's 0–100 progress into a pixel width on the button; for example, 45 on a 200
     * px button gives 90. At 100 the bar is cleared and the item is marked AlreadyDownload during
     * this bind. Progress of 0 or less clears the bar. The row's button must be a ProgressButton,
     * or the cast fails.
     */
    private void updateProgress(View btn, int position)
    {
        IvpCodeItem item = (IvpCodeItem) getItem(position);
        ProgressButton progressBtn = (ProgressButton) btn;
        if (item.getProgress() > 0)
        {
            int progress =
                (int) (((double) item.getProgress() / 100) * progressBtn
                        .getWidth());
            progressBtn.setProgress(progress);
            if (100 == item.getProgress())
            {
                progressBtn.setProgress(0);
                IvpCodeItem item2 = (IvpCodeItem) getItem(position);
                item2.setStatus(OnlineIvpCode.DownloadStatus.AlreadyDownload);
            }
        } else
        {
            progressBtn.setProgress(0);
        }
    }

    /**
     * Posts a message with what 2 carrying the item's pinyin as codeName, and only when
     * ensureNetwork reports a connection.
     */
    private void requestDownload(String pinyin)
    {
        if (ensureNetwork())
        {
            OnlinePasswordActivity.TaskMessage aMessage = new OnlinePasswordActivity.TaskMessage();
            aMessage.codeName = pinyin;
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = aMessage;
            handler.sendMessage(msg);
        }
    }

    /**
     * With no connection, posts a message with what 6, error code 4099 and download type 3 to the
     * handler, then returns false so no download message follows.
     */
    private boolean ensureNetwork()
    {
        boolean res = isNetworkConnected(context);
        if (!res)
        {
            OnlinePasswordActivity.TaskMessage aMessage = new OnlinePasswordActivity.TaskMessage();
            aMessage.errorCode = 4099;
            aMessage.downloadType = 3;
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = aMessage;
            handler.sendMessage(msg);
        }
        return res;
    }

    private boolean isNetworkConnected(Context context)
    {
        // A new ConnectionManager is built on every call; the result is also printed to standard
        // output.
        ConnectionManager conMgr = new ConnectionManager(context);
        boolean networkAvailable = conMgr.isNetworkConnected();

        System.out.println("isNetworkConnected() networkAvailable is "
                + networkAvailable);
        return networkAvailable;
    }
}
