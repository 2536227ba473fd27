/*
 * Mutable data holder for one row of the guide list: texts for the row, a button label, two status
 * flags, an intent and a list of pop-up steps. GuideListAdapter renumbers order from the row
 * position and relabels the button when the setted flag is true.
 */
package unnamed;

import android.content.Intent;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;

import java.util.List;

public class GuideItem {
    /**
     * 1-based display number; GuideListAdapter.getView overwrites it with position + 1 every time
     * the row is drawn.
     */
    private int order;
    private String mainDes;
    private String subDes;
    private String btnDes;
    
    private boolean isSettedFlag;
    private boolean isSuccessFlag;
    
    private Intent intent;
    private List<PopItem> popList;
    
    private GuideHandleType handleType;
    
    public GuideItem() {
    }

    /**
     * Both flags stay false and handleType stays null until their setters are called; popList can
     * only be given here, as it has no setter.
     */
    public GuideItem(int order, String mainDes, String subDes, String btnDes, Intent intent, List<PopItem> popList) {
        this.order = order;
        this.mainDes = mainDes;
        this.subDes = subDes;
        this.btnDes = btnDes;
        this.intent = intent;
        this.popList = popList;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMainDes() {
        return mainDes;
    }

    public void setMainDes(String mainDes) {
        this.mainDes = mainDes;
    }

    public String getSubDes() {
        return subDes;
    }

    public void setSubDes(String subDes) {
        this.subDes = subDes;
    }

    public String getBtnDes() {
        return btnDes;
    }

    public void setBtnDes(String btnDes) {
        this.btnDes = btnDes;
    }

    public boolean isSetted() {
        return isSettedFlag;
    }

    public void setSetted(boolean isSetted) {
        this.isSettedFlag = isSetted;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    
    public boolean isSuccess() {
        return isSuccessFlag;
    }

    public void setSuccess(boolean isSetSuc) {
        this.isSuccessFlag = isSetSuc;
    }

    public List<PopItem> getPopList() {
        return popList;
    }

    public GuideHandleType getHandleType() {
        return handleType;
    }

    public void setHandleType(GuideHandleType handleType) {
        this.handleType = handleType;
    }

    @Override
    public String toString() {
        return "GuideItem [order=" + order + ", mainDes=" + mainDes + ", subDes=" + subDes + ", btnDes="
                + btnDes + ", isSetted=" + isSettedFlag + "]";
    }

}
