/*
 * Shows one contact on the lock screen as a name and an optional second line, and places a phone
 * call when the row is tapped. bind stores the ContactsItem and fills both text views; onTouch
 * highlights the container on press and, on a release inside it, dials the item's phone number.
 * call turns that number into an ACTION_CALL intent with a tel URI and hands it to
 * LockerServiceHelper.startCall.
 */
package com.iflytek.iflylocker.business.lockercomp.view.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;
import com.iflytek.yd.log.Logging;

import unnamed.LockerServiceHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * <p>
 * Description:用于显示锁屏上联系人单个的item的UI
 *
 * </p>
 */

public class ContactsItemView extends RelativeLayout implements View.OnTouchListener{
    private TextView nameView;

    private TextView phoneNumView;

    private LinearLayout container;

    private ContactsItem item;

    public ContactsItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews();
    }

    public ContactsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    public ContactsItemView(Context context){
        super(context);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.lockscreen_contacts_item_view, this);

        nameView = (TextView) findViewById(R.id.contacts_name);
        phoneNumView = (TextView) findViewById(R.id.contacts_phoneNum);
        container = (LinearLayout) findViewById(R.id.contacts_item_entity_view);
        setOnTouchListener(this);
    }

    public void bind(ContactsItem item, int orderNum){
        this.item = item;
        nameView.setText(this.item.getFirstLine());

        // The second line is shown as it is; when null or empty the view is set to GONE, and a
        // later bind with text sets it VISIBLE again, so a reused row never keeps a stale line.
        String phoneNum = this.item.getSecondLine();
        if(TextUtils.isEmpty(phoneNum)){
            phoneNumView.setVisibility(View.GONE);
        }
        else{
            phoneNumView.setText(phoneNum);
            phoneNumView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returning true for every action keeps the whole gesture here, so the UP or CANCEL that
     * clears the highlight always arrives.
     */
    public boolean onTouch(View view, MotionEvent event){
        int motionAction = event.getAction();
        ViaFlyLog.info(ContactsItemView.class.getSimpleName(), "event Action : " + motionAction + " press view : " + view);
        switch(motionAction){
            case MotionEvent.ACTION_DOWN:
                container.setBackgroundResource(R.drawable.listview_item_focus_bg);
                break;
            case MotionEvent.ACTION_UP:
                container.setBackgroundResource(R.drawable.ls_transparent);
                if(LockerHelper2.isTouchInsideView(event, container, new int[2])){
                    // Dials getPhoneNum, which can differ from the second line on screen; for a
                    // one-argument ContactsItem it is the same text as the name.
                    call(item.getPhoneNum());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                container.setBackgroundResource(R.drawable.ls_transparent);
                break;
        }
        return true;
    }

    private void call(String contactNum){
        // A null or empty number places no call.
        if(null != contactNum && contactNum.length() > 0){
            StringBuilder buffer = new StringBuilder();
            if(contactNum.length() > 2){
                if(contactNum.startsWith("86")){
                    buffer.append("+");
                }
            }
            buffer.append(contactNum);
            try{
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", contactNum, null));
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if(!TextUtils.isEmpty(contactNum)){
                    intent.setData(Uri.fromParts("tel", contactNum, null));
                }
                String action = intent.getAction();

                if(Intent.ACTION_CALL.equals(action)){
                    LockerServiceHelper.startCall(getContext(), intent);
                }
                else{
                    getContext().sendBroadcast(intent);
                }
            }catch(Exception e){
                Logging.e(ContactsItemView.class.getSimpleName(), "", e);
                ViaFlyLog.debug(ContactsItemView.class.getSimpleName(), "call exception " + e);
            }
        }
    }

}
