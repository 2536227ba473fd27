/*
 * Shows a four-bubble numeric keypad and runs one of three flows on a four-digit code, chosen by
 * the mode integer read from the launching intent. Key clicks reach onItemClick, which builds the
 * code in mDigitPassword and lights one bubble per digit through getInputDigitPassword and
 * setBubble. At the fourth digit the code goes to the register, login or identify handler, and
 * results go out through ResultListener. Register modes ask for the code twice; the other modes
 * compare it with the stored "digit_code". Errors replay a slide-in prompt or, in login mode,
 * shake the top panel, and the flags isAnimationEnd and isShaking block keys while these run.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shakinganimation.ShakingAnimation;
import com.example.shakinganimation.ShakingAnimationListener;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DigitalAdaptionConstant;
import unnamed.DigitalSlotAdapter;
import unnamed.DigitSlot;
import unnamed.LockerHelper2;
import unnamed.LockerHelper;
import unnamed.ResultListener;

/**
 * 声纹界面：输入数字密码的简单实现
 */
public class IvpCodeViewNew extends LinearLayout implements AdapterView.OnItemClickListener, ShakingAnimationListener {
    private static final String TAG = IvpCodeViewNew.class.getSimpleName();
    /**
     * 查看其来源于哪
     */
    private final int mFromWhere;
    /**
     * 顶部面板
     */
    private LinearLayout mTopPanel;
    /**
     * 头部的标题
     */
    private TextView mTitleView;
    /**
     * 自定义的数字输入板
     */
    private DigitalInputPannelSetting digitalInputPannel;
    private Context mContext;
    private ResultListener mCallback;
    /**
     * 第一二次输入的数字密码
     */
    private String mDigitPassword, mDigitPasswordConfirm;
    /**
     * One bubble per code position; a lit bubble marks a typed digit.
     */
    private ImageView mDigitalPasswordViewOne;
    private ImageView mDigitalPasswordViewTwo;
    private ImageView mDigitalPasswordViewThree;
    private ImageView mDigitalPasswordViewFour;

    private DigitalSlotAdapter mDigitalSlotAdaptor;
    /**
     * Slide-in replayed on the top panel for every register or identify prompt; its end listener
     * sets isAnimationEnd back to true.
     */
    private Animation anim;
    /**
     * False from a posted prompt until the slide animation ends, so onItemClick drops every key in
     * between.
     */
    private boolean isAnimationEnd = true;
    /**
     * Lowered for 200 ms after a back or clear press so that repeated presses in that window are
     * ignored; back and clear share it.
     */
    private boolean isBackEnable = true;
    /**
     * Count of lit bubbles, 0 to 4; in login mode it stays at 4 after a full entry until the panel
     * is reset.
     */
    int mCurrentLength = 0;
    /**
     * Bound to the thread that builds the view and used for the 100 ms and 200 ms delayed steps.
     */
    private Handler mHandler = new Handler();
    /**
     * 标记是否为第一次输入
     */
    private boolean isFirstInputDigit = true;
    /**
     * Created only when mFromWhere is 0, so it is null in every other mode.
     */
    private ShakingAnimation mShakingAnimation;
    /**
     * 标志是否正在抖动
     */
    private boolean isShaking = false;

    /**
     * @param context
     * @param intent    通过intent信息来判断当前处于哪上版式，
     * @param callback  结果回调
     */
    public IvpCodeViewNew(Context context, Intent intent, ResultListener callback) {
        super(context);
        mContext = context;
        // A missing extra gives -1, which matches no layout branch in initView and falls into
        // identify mode in onItemClick.
        mFromWhere = intent.getIntExtra("com.iflytek.lockscreen.EXTRA_FROM_WHERE", -1);
        mCallback = callback;
        mDigitPassword = "";
        mDigitPasswordConfirm = "";
        anim = AnimationUtils.loadAnimation(mContext, R.anim.ls_slide_right_to_left_in);
        // The listener is attached once here, so every later replay of the same animation restores
        // isAnimationEnd.
        anim.setAnimationListener(new AnimationEndListener());
        // Runs after mFromWhere and the callback are set, because initView picks its layout branch
        // from the mode.
        initView();
    }

    /**
     * 使用context作为回调
     *
     * @param context
     * @param intent
     */
    public IvpCodeViewNew(Context context, Intent intent) {
        // Throws ClassCastException if the context does not implement ResultListener.
        this(context, intent, (ResultListener) context);
    }

    private void initView() {
        DigitalAdaptionConstant mDigitalAdaptionConstant = DigitalAdaptionConstant.getInstance(mContext);
        //加载视图
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.locker_register_codeview, this);
        //上面的提示语部分
        mTopPanel = (LinearLayout) rootView.findViewById(R.id.top_panel);
        //标头设定部分
        mTitleView = (TextView) rootView.findViewById(R.id.digitial_pass_tips);
        //自定义数字输入界面
        digitalInputPannel = (DigitalInputPannelSetting) rootView.findViewById(R.id.main_digitalInput);
        mDigitalPasswordViewOne = (ImageView) rootView.findViewById(R.id.digital_pass_one);
        mDigitalPasswordViewTwo = (ImageView) rootView.findViewById(R.id.digital_pass_two);
        mDigitalPasswordViewThree = (ImageView) rootView.findViewById(R.id.digital_pass_three);
        mDigitalPasswordViewFour = (ImageView) rootView.findViewById(R.id.digital_pass_four);

        // Register modes 1 and 5 get the input title, 30 dp of bottom padding on the root and a
        // panel top padding of twice the mode size; mode 2 below differs by its 2.4 factor and no
        // bottom padding.
        if (mFromWhere == 1 || mFromWhere == 5) {
            mTitleView.setText(R.string.ls_ivpsetting_digital_input);
            rootView.setPadding(0, 0, 0, LockerHelper2.dpToPx(30));
            digitalInputPannel.setPadding(
                    mDigitalAdaptionConstant.getBaseSize(),
                    mDigitalAdaptionConstant.getSizeFor(mFromWhere) * 2,  //画面中自己调整下比例
                    mDigitalAdaptionConstant.getBaseSize(),
                    0
            );
        }

        // Login mode hides the title, starts with empty bubbles and builds the shake that
        // processInLoginMode plays on a wrong code.
        if (mFromWhere == 0) {
            digitalInputPannel.setPadding(
                    mDigitalAdaptionConstant.getBaseSize(),
                    (int) (mDigitalAdaptionConstant.getSizeFor(mFromWhere) * 1.5),
                    mDigitalAdaptionConstant.getBaseSize(),
                    0
            );
            clearEditDataFromLogin();
            mShakingAnimation = new ShakingAnimation(mTopPanel, this, 100, 0);
            mTitleView.setVisibility(View.GONE);
        }
        if (mFromWhere == 4) {
            mTitleView.setText(R.string.ls_ivpsetting_digital_check);
            digitalInputPannel.setPadding(
                    mDigitalAdaptionConstant.getBaseSize(),
                    (int) (mDigitalAdaptionConstant.getSizeFor(mFromWhere) * 2.4),
                    mDigitalAdaptionConstant.getBaseSize(),
                    0
            );
        }
        if (mFromWhere == 2) {
            mTitleView.setText(R.string.ls_ivpsetting_digital_input);
            digitalInputPannel.setPadding(
                    mDigitalAdaptionConstant.getBaseSize(),
                    (int) (mDigitalAdaptionConstant.getSizeFor(mFromWhere) * 2.4),
                    mDigitalAdaptionConstant.getBaseSize(),
                    0
            );
        }
        // Applied in every mode: the bubble row is inset by three base sizes, converted from dp,
        // on each side; mode values with no branch above get only this.
        rootView.findViewById(R.id.digital_pass_zone).setPadding(
                LockerHelper2.dpToPx(mDigitalAdaptionConstant.getBaseSize() * 3.0F),
                0, LockerHelper2.dpToPx(mDigitalAdaptionConstant.getBaseSize() * 3.0F), 0);
        loadData();

    }

    private void loadData() {
        int dig_slot_layID;
        dig_slot_layID = R.layout.lockscreen_digitslot_setting;
        // Twelve slots with indices 1 to 12 go into the adapter in that order, all built from the
        // same layout and the current mode, and fillGrid lays them out with this view as click
        // listener.
        final List<DigitSlot> container = new ArrayList<DigitSlot>();
        mDigitalSlotAdaptor = new DigitalSlotAdapter(mContext, container, dig_slot_layID);
        DigitSlot slot_one = new DigitSlot(mContext, 1, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_two = new DigitSlot(mContext, 2, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_three = new DigitSlot(mContext, 3, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_four = new DigitSlot(mContext, 4, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_five = new DigitSlot(mContext, 5, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_six = new DigitSlot(mContext, 6, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_seven = new DigitSlot(mContext, 7, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_eight = new DigitSlot(mContext, 8, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_nine = new DigitSlot(mContext, 9, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_ten = new DigitSlot(mContext, 10, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_eleven = new DigitSlot(mContext, 11, dig_slot_layID, -1, mFromWhere);
        DigitSlot slot_twelve = new DigitSlot(mContext, 12, dig_slot_layID, -1, mFromWhere);
        mDigitalSlotAdaptor.add(slot_one);
        mDigitalSlotAdaptor.add(slot_two);
        mDigitalSlotAdaptor.add(slot_three);
        mDigitalSlotAdaptor.add(slot_four);
        mDigitalSlotAdaptor.add(slot_five);
        mDigitalSlotAdaptor.add(slot_six);
        mDigitalSlotAdaptor.add(slot_seven);
        mDigitalSlotAdaptor.add(slot_eight);
        mDigitalSlotAdaptor.add(slot_nine);
        mDigitalSlotAdaptor.add(slot_ten);
        mDigitalSlotAdaptor.add(slot_eleven);
        mDigitalSlotAdaptor.add(slot_twelve);
        digitalInputPannel.setOnItemClickListener(this);
        digitalInputPannel.fillGrid(mDigitalSlotAdaptor, mFromWhere);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Keys are dropped while a prompt animation runs or the panel shakes; the click sound
        // plays only for accepted keys.
        if (!isAnimationEnd | isShaking) {
            return;
        }
        view.playSoundEffect(SoundEffectConstants.CLICK);
        if (pos == 11) {// 0 在第12个，要进行转化
            pos = 0;
        }
        // Digit keys hand out a code only on the fourth digit; before that getInputDigitPassword
        // returns null and nothing else happens. Example: keys 1, 2, 3 light three bubbles and
        // return null; key 4 returns "1234" and the mode handler runs.
        if (pos >= 0 && pos <= 9) {
            String password = getInputDigitPassword(pos);
            if (password != null) {
                if (mFromWhere == 1 ||
                        mFromWhere == 2 ||
                        mFromWhere == 5) {
                    // isFirstInputDigit tells the handler whether this entry is the first code or
                    // its confirmation.
                    processInRegisterMode(password, isFirstInputDigit);
                } else if (mFromWhere == 0) {
                    processInLoginMode(password);
                } else {
                    processInIdentifyMode(password);
                }
            }
        } else if (pos == 10) {// clear
            handleClear();
        } else if (pos == 12) {// back
            handleBack();
        }
    }

    /**
     * 给上部的文本进行赋值操作
     *
     * @param prompt
     */
    private void startCheckingAnimation(String prompt) {
        // Runs 100 ms after a result: shows the prompt, empties the bubbles and count, then
        // replays the slide-in whose end re-enables keys.
        mTitleView.setText(prompt);
        if (mFromWhere == 0) {
            clearEditDataFromLogin();
        } else {
            clearEditData();
        }
        mTopPanel.startAnimation(anim);
    }

    /**
     * 录入数字密码
     *
     * @param password
     * @param isFirstTime
     */
    private void processInRegisterMode(String password, boolean isFirstTime) {
        Resources resources = getResources();
        String prompt;
        // First pass stores the entry and asks for confirmation; a mismatching second pass shows
        // the error and makes the next entry a new first code. Example: 1234 then 1243 gives the
        // confirm error, and 5678 typed next becomes the new first code.
        if (isFirstTime) {
            prompt = resources.getString(R.string.ls_ivplogin_digital_confirm);
            mDigitPasswordConfirm = password;
            isFirstInputDigit = false;
        } else {
            // A match returns before isAnimationEnd is cleared, so no animation runs and keys stay
            // live after success.
            if (mDigitPasswordConfirm.equalsIgnoreCase(password)) {
                mTitleView.setText(R.string.ls_digpassword_setting_ok);
                mCallback.onCodeRegistered(mDigitPasswordConfirm);
                return;
            } else {
                prompt = resources.getString(R.string.ls_ivpsetting_digital_confirmerr);
                isFirstInputDigit = true;
            }
        }
        // Blocks keys until the slide animation posted below has ended.
        isAnimationEnd = false;
        final String s = prompt;
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // animate
                startCheckingAnimation(s);
            }
        }, 100);
    }

    /**
     * 校验模式下的数字密码校验
     *
     * @param password
     */
    private void processInIdentifyMode(final String password) {
        // The entry is compared as a string with the stored code; an empty stored code throws
        // rather than matching.
        String passwordString = LockerHelper.LockerStatus.getLockerCode("digit_code");
        if (TextUtils.isEmpty(passwordString)) {
            throw new RuntimeException("数字密码不可为空");
        }
        if (password.equalsIgnoreCase(passwordString)) {
            // A match reports at once with no animation; a miss shows the check error 100 ms later
            // through the slide-in.
            mCallback.onCodeVerified();
        } else {
            isAnimationEnd = false;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startCheckingAnimation(getResources().getString(R.string.ls_ivpsetting_digital_checkerr));
                }
            }, 100);
        }
    }

    private void processInLoginMode(final String password) {
        // Same check as identify mode, but a match also turns off panel touches until
        // clearPasswordLoginData, and a miss shakes instead of sliding.
        String passwordString = LockerHelper.LockerStatus.getLockerCode("digit_code");
        if (TextUtils.isEmpty(passwordString)) {
            throw new RuntimeException("数字密码不可为空");
        }
        if (password.equalsIgnoreCase(passwordString)) {
            mCallback.onCodeVerified();
            digitalInputPannel.setTouchEnabled(false);
        } else {
            // isAnimationEnd is not cleared here; keys are blocked only once the shake reports its
            // start and sets isShaking, and mCurrentLength stays 4 until the shake ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShakingAnimation.start();
                }
            }, 100);
        }
    }

    /**
     * 清除所有已输入的数字
     */
    private void handleClear() {
        // Clears only when at least one digit is typed, and takes the 200 ms lock only then, so
        // clear on an empty entry leaves both keys usable.
        if (isBackEnable) {
            if (mCurrentLength != 0) {
                isBackEnable = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableBackbtn();
                    }
                }, 200);
                // The login variant keeps mCurrentLength, which is zeroed two lines below in
                // either mode.
                if (mFromWhere == 0) {
                    clearEditDataFromLogin();
                } else {
                    clearEditData();
                }
                mDigitPassword = "";
                mCurrentLength = 0;
            }
        }
    }

    private void handleBack() {
        if (isBackEnable) {
            // The lock is taken on every accepted back press, even when the length check below
            // changes nothing.
            isBackEnable = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableBackbtn();
                }
            }, 200);
            // Back removes only the last digit at lengths 1 to 3; at 0 or 4 nothing changes.
            // Example: with "123" typed, bubble three empties, mCurrentLength becomes 2 and
            // mDigitPassword becomes "12".
            if (mCurrentLength != 0 && mCurrentLength != 4) {
                if (mCurrentLength == 3) {
                    if (mFromWhere == 0) {
                        mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_empty_home);
                    } else {
                        mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_empty_home);

                    }
                    mCurrentLength--;
                } else if (mCurrentLength == 2) {
                    if (mFromWhere == 0) {
                        mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_empty_home);
                    } else {
                        mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_empty_home);
                    }
                    mCurrentLength--;
                } else if (mCurrentLength == 1) {
                    if (mFromWhere == 0) {
                        mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_empty_home);
                    } else {
                        mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_empty_home);
                    }
                    mCurrentLength--;
                }
                // Reached only inside the 1 to 3 branch, so mDigitPassword has at least one
                // character here.
                mDigitPassword = mDigitPassword.substring(0, mDigitPassword.length() - 1);

            }
        }
    }

    /**
     * 数字密码的输入
     *
     * @param number
     */
    private String getInputDigitPassword(int number) {
        String s = null;
        if (number >= 0 && number <= 9) {
            // The pre-increment lights the bubble for the new length before the digit is stored.
            setBubble(++mCurrentLength);
            mDigitPassword += String.valueOf(number);// 每点击一次增加一个记录
            // At four digits the code is handed out and the buffer emptied; register and identify
            // modes restart the count at once, while login mode keeps 4, so back is ignored and
            // the bubbles stay full until the reset.
            if (mCurrentLength == 4) {
                if (mFromWhere != 0) {
                    mCurrentLength = 0;
                }
                s = mDigitPassword;
                mDigitPassword = "";
            }
        }
        return s;
    }

    private void setBubble(int whichSlot) {
        // Positions 1 to 4 light one bubble; any other value changes nothing. Both mode branches
        // set the same image.
        switch (whichSlot) {
            case 1:
                if (mFromWhere == 0) {
                    mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_home);
                } else {
                    mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_home);
                }
                break;
            case 2:
                if (mFromWhere == 0) {
                    mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_home);
                } else {
                    mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_home);
                }
                break;
            case 3:
                if (mFromWhere == 0) {
                    mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_home);
                } else {
                    mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_home);
                }
                break;
            case 4:
                if (mFromWhere == 0) {
                    mDigitalPasswordViewFour.setImageResource(R.drawable.lockscreen_bubble_home);
                } else {
                    mDigitalPasswordViewFour.setImageResource(R.drawable.lockscreen_bubble_home);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清理执行删除和清理操作，用来恢复为初始界面的状态
     */
    public void clearEditData() {
        mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewFour.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        // Unlike clearEditDataFromLogin, the count is reset too; mDigitPassword is left as it is.
        mCurrentLength = 0;
    }

    /**
     * 重新输入数字密码
     */
    public void resetCheckPassword() {
        mDigitPassword = "";
        mTitleView.setText(R.string.ls_ivpsetting_digital_check);
        //同步数字录制按钮
        clearEditData();
    }

    /**
     * 用来删除后一段时间的禁用，防止多次
     */
    public void enableBackbtn() {
        // Posted 200 ms after back or clear to end their shared lock.
        isBackEnable = true;
    }

    public void clearEditDataFromLogin() {
        // Empties only the bubbles; mCurrentLength and mDigitPassword stay unchanged, so callers
        // reset them where needed.
        mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewFour.setImageResource(R.drawable.lockscreen_bubble_empty_home);
    }

    /**
     * 用来重置login页面上的数字密码
     */
    public void clearPasswordLoginData() {
        // Full login reset of bubbles, count and buffer, which also turns touches back on after a
        // correct login code turned them off.
        mDigitalPasswordViewOne.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewTwo.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewThree.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mDigitalPasswordViewFour.setImageResource(R.drawable.lockscreen_bubble_empty_home);
        mCurrentLength = 0;
        mDigitPassword = "";
        digitalInputPannel.setTouchEnabled(true);
    }

    class AnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reopens key input closed by the register and identify handlers.
            isAnimationEnd = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    @Override
    public void onAnimationCancel(ShakingAnimation animation) {
        // A cancel only drops the flag and keeps the typed digits, unlike a finished shake; a
        // cancel with no shake running throws.
        if (isShaking) {
            isShaking = false;
        } else {
            throw new RuntimeException("onAnimationCancel() - > Shaking 动画状态错误");
        }
    }

    @Override
    public void onAnimationEnd(ShakingAnimation animation) {
        if (isShaking) {
            isShaking = false;
            // A finished shake clears the entry, unlike a cancelled one. The clear does not wait
            // for the 200 ms lock of the clear key.
            resetDigitalPanel();
        } else {
            throw new RuntimeException("onAnimationEnd() - > Shaking 动画状态错误");
        }
    }

    @Override
    public void onAnimationRepeat(ShakingAnimation animation) {

    }

    @Override
    public void onAnimationStart(ShakingAnimation animation) {
        // A second start while already shaking throws, so starts and ends must alternate.
        if (!isShaking) {
            isShaking = true;
        } else {
            throw new RuntimeException("onAnimationStart() -> Shaking 动画状态错误");
        }
    }

    public void removeShakingAnimationListener() {
        // mShakingAnimation exists only when mFromWhere is 0; in any other mode the field is null
        // here.
        mShakingAnimation.removeListener();
    }

    private void resetDigitalPanel() {
        // Clears the bubbles, buffer and count together, without touching isBackEnable or the
        // panel's touch state.
        clearEditDataFromLogin();
        mDigitPassword = "";
        mCurrentLength = 0;
    }

}
