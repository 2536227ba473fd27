/*
 * Shows the user's custom voice codes as rows with a shortened name, a mark on the code in use, an
 * option button and a delete button. When delete mode is on, the delete button is shown and
 * shakes. The code in use is read from the "Locker.CURRENT_USING_IVPCODE" setting each time it is
 * needed. Choosing a code copies its files in the background and either opens registration or
 * refreshes CodeSettings. Deleting removes the code's files, its database row and its list entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.registercomp.IvpRegisterActivity;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.business.setting.onlinecode.OnlinePasswordActivity;
import unnamed.CodeListAdapter.CodeSettings;

import java.util.List;

/**
 * 自定义口令
 * 
 * 
 */
public class IvpCodeAdapter extends BaseAdapter implements View.OnClickListener {
	private List<CustomCode> codeList;

	private Context context;

	private Animation shakeAnimation;

	private final int noPosition = -1;

	// 是否显示删除图标
	private boolean showDeleteIcon = false;

	/**
	 * The list is kept by reference, and deleting a row removes the entry from it, so the caller's
	 * list shrinks too.
	 */
	public IvpCodeAdapter(List<CustomCode> list, Context context) {
		codeList = list;
		this.context = context;
		this.shakeAnimation = AnimationUtils.loadAnimation(context,
				R.anim.custom_code_delete_shake_animation);
	}

	/**
	 * 刷新内部数据集合
	 * 
	 * @param list
	 *            刷新数据
	 */
	public void setCodeList(List<CustomCode> list) {
		codeList = list;
	}

	@Override
	public int getCount() {
		return codeList == null ? 0 : codeList.size();
	}

	@Override
	public Object getItem(int position) {
		return codeList != null ? codeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// There is no view holder, so each bind looks up every subview again with findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_code_preference_item, null);
			bindItemView(convertView, position);
		} else {
			bindItemView(convertView, position);
		}
		return convertView;
	}

	private void bindItemView(View itemView, int position) {
		bindDeleteButton(itemView, position);
		bindCodeText(itemView, position);
		bindSelectedFlag(itemView, position);
		bindOptionButton(itemView, position);
	}

	/**
	 * One timestamp shared by the delete buttons of all rows, so the 400 ms debounce applies
	 * across rows.
	 */
	private long lastDeleteClickTime = 0;

	private void bindDeleteButton(View itemView, int position) {
		Button delBt = (Button) itemView.findViewById(R.id.delete_custom_code_button);
		// The position is stored at bind time and read back at click time to pick the entry to
		// delete.
		delBt.setTag(position);
		if (showDeleteIcon) {
			delBt.setVisibility(View.VISIBLE);
			delBt.startAnimation(shakeAnimation);
		} else {
			delBt.clearAnimation();
			delBt.setVisibility(View.GONE);
		}
		delBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				long currentTime = System.currentTimeMillis();

				// A tap within 400 ms of the previous one is ignored, but it still moves the
				// timestamp. For example, taps at 1000, 1300 and 1600 ms delete only once, at
				// 1000.
				if (lastDeleteClickTime != 0 && (currentTime - lastDeleteClickTime) < 400) {
					lastDeleteClickTime = currentTime;
				} else {
					int position = (Integer) v.getTag();
					lastDeleteClickTime = currentTime;

					deleteCode(position);
					notifyDataSetChanged();

					// 设置口令对VP和语音唤醒的影响标志
					IvwRefreshFlags.setIvwForVpNeedRefresh(true);
				}
			}
		});
	}

	/**
	 * 删除当前选中的口令
	 * 
	 * @param position
	 *            当前选中下标
	 */
	private void deleteCode(int position) {
		// 删除的是当前使用的自定义口令时，口令切换为“解锁手机”
		if (LockerHelper2.hasCustomIvpCode()
				&& codeList.get(position).getCodeName().equals(getCurrentUsingCode())) {
			// When the deleted code is the one in use, the current code is reset to "解锁手机" with
			// its pinyin, and voice unlock checking is switched off.
			CodeSettings.INSTANCE.setCurrentCode("解锁手机");
			CodeSettings.INSTANCE.setCurrentPinyin("jiesuoshouji");
			LockerHelper2.setUnlockCheckIvp(false);
			Toast.makeText(context, "当前口令切换为“解锁手机”~", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "清除成功~", Toast.LENGTH_SHORT).show();
		}
		// Reads the entry by position three times before removing it, so position must stay valid
		// until the remove call.
		CustomCodeFiles.clearCodeData(codeList.get(position).getCodeName());
		// 删除数据库中的选中数据
		CustomCodeDatabase.getInstance(context).deleteCode(codeList.get(position));
		// 更新口令列表
		codeList.remove(position);
		// 口令列表为空时通知界面
		if (codeList == null || codeList.size() == 0) {
			((OnlinePasswordActivity) context).loadCustomCodes();
		}
	}

	private void bindOptionButton(View itemView, int position) {
		Button optionButton = (Button) itemView.findViewById(R.id.select_option_button);
		// The tag holds the CustomCode object itself, so onClick does not depend on the row's
		// position.
		optionButton.setTag(codeList.get(position));
		optionButton.setTextColor(Color.WHITE);
		optionButton.setText(getOptionText(position));
		optionButton.setBackgroundResource(R.drawable.per_button_selector);
		optionButton.setOnClickListener(this);

	}

	private String getOptionText(int position) {
		Resources resources = context.getResources();
		// A row for the code in use gets the "use again" label; every other row gets the plain
		// "use" label.
		return codeList
				.get(position)
				.getCodeName()
				.equals(getCurrentUsingCode()) ? resources
				.getString(R.string.useivpcodeagain) : resources
				.getString(R.string.useivpcode);
	}

	/**
	 * 绑定选中标识
	 * 
	 * @param itemView
	 *            当前条目view
	 * @param position
	 *            当前条目位置索引
	 */
	private void bindSelectedFlag(View itemView, int position) {
		ImageView selectedCode = (ImageView) itemView.findViewById(R.id.code_selected_flag);
		// This is the only binder that checks the entry for null before using it.
		if (codeList.get(position) != null
				&& codeList.get(position).getCodeName()
						.equals(getCurrentUsingCode())) {
			selectedCode.setVisibility(View.VISIBLE);
		} else {
			selectedCode.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定口令文字
	 * 
	 * @param itemView
	 *            当前条目view
	 * @param position
	 *            当前条目位置索引
	 */
	private void bindCodeText(View itemView, int position) {
		TextView codeText = (TextView) itemView.findViewById(R.id.code_setting_title);
		String trimCode = trimCode(codeList.get(position).getCodeName());
		codeText.setText("“" + trimCode + "”");
		codeText.setTextColor(Color.WHITE);
	}

	/**
	 * 去除口令文字（截取）
	 * 
	 * @param code
	 *            口令
	 * @return 截取后口令
	 */
	private String trimCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		// Keeps the first five characters and appends an ellipsis. For example, "abcdefg" becomes
		// "abcde...", while "abcde" is left as it is.
		return code.length() > 5 ? code.substring(0, 5) + "..." : code;
	}

	public boolean isShowDeleteIcon() {
		return showDeleteIcon;
	}

	/**
	 * Only sets the flag; it takes effect when the rows are bound again, after the caller
	 * refreshes the list.
	 */
	public void setShowDeleteIcon(boolean mIsShowDeleteIcon) {
		this.showDeleteIcon = mIsShowDeleteIcon;
	}

	/**
	 * 获取当前选定的口令
	 */
	private String getCurrentUsingCode() {
		return LockerHelper.LockerStatus.getStringSetting("Locker.CURRENT_USING_IVPCODE");
	}

	private long lastClickTime;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();

		// Uses its own timestamp, separate from the delete buttons, with the same 400 ms window
		// that also extends on ignored taps.
		if (lastClickTime != 0 && (currentTime - lastClickTime) < 400) {
			lastClickTime = currentTime;
		} else {
			lastClickTime = currentTime;

			final CustomCode item = (CustomCode) v.getTag();
			if (item != null) {
				String currentCode = LockerHelper.LockerStatus
						.getStringSetting("Locker.CURRENT_USING_IVPCODE");
				// A different code is applied, the voice wake-up refresh flag is set and the code
				// is recorded in CodeSettings. It then goes to registration if unlock checking is
				// on, or otherwise refreshes settings for the new code. Tapping the code already
				// in use goes straight to registration.
				if (TextUtils.isEmpty(currentCode) || !currentCode.equals(item.getCodeName())) {
					applyCode(item.getCodeName());
					IvwRefreshFlags.setIvwForVpNeedRefresh(true);
					CodeSettings.INSTANCE.setCurrentCode(item.getCodeName());
					// 口令解锁开启时进入注册
					if (LockerHelper2.isUnlockCheckIvp()) {
						startRegister(item.getCodeName());
					} else {
						CodeSettings.INSTANCE.refreshAfterCodeChange(context);
					}
				} else {
					startRegister(item.getCodeName());
				}
			}
		}
	}

	/**
	 * 注册
	 */
	private void startRegister(String codeName) {
		// The last two arguments depend on whether unlock checking is on. NEW_TASK allows starting
		// from a non-Activity context, and CLEAR_TOP with SINGLE_TOP brings back an existing
		// registration screen instead of stacking a new one.
		Intent ivpRegisterIntent = IvpRegisterActivity.createIntent(context, codeName, null,
				!LockerHelper2.isUnlockCheckIvp(), LockerHelper2.isUnlockCheckIvp());
		ivpRegisterIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(ivpRegisterIntent);
	}

	/**
	 * 启用自定义口令
	 */
	private void applyCode(final String codeName) {
		// Returns at once; the copying runs on a new thread, so startRegister or the settings
		// refresh can run before it finishes. The thread holds CustomCodeFiles.ringtoneLock while
		// it copies the code's TI_HMM model and ringtone onto the fixed "自定义口令" paths. It then
		// calls notifyAll to wake any thread waiting on that lock.
		Thread applyThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (CustomCodeFiles.ringtoneLock) {
					// 复制hmm文件
					IvpFileManager.copyFile(
							CodeManager.getCodeFilePath(codeName, CodeManager.CodeFileType.TI_HMM),
							CodeManager.getCodeFilePath("自定义口令",
									CodeManager.CodeFileType.HMM)
							);
					// 复制刻录铃声
					IvpFileManager.copyFile(CustomCodeFiles.getRingtonePath(codeName),
							CodeManager.getCodeFilePath("自定义口令",
									CodeManager.CodeFileType.RINGTONE_SUC)
									);
					CustomCodeFiles.ringtoneLock.notifyAll();
				}
			}
		});
		applyThread.start();
	}

}
