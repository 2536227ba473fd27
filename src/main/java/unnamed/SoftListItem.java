/*
 * Plain holder for one entry of a phone permission-management list: a description, button labels
 * with their target intents, and display and click orders.
 */
package unnamed;

import android.content.Intent;

import java.util.List;

/**
 * 手机软件权限管理列表项
 */
public class SoftListItem {
    /**
     * 显示顺序
     */
    private int order;
    
    /**
     * 主要描述
     */
    private String mainDes;
    
    /**
     * 需要点击的按钮个数
     */
    private int btnCount;
    
    /**
     * 按钮标签
     */
    private List<String> btnDes;
    
    /**
     * 按钮对应的权限管理界面
     */
    private List<Intent> intents;
    
    /**
     * 按钮需要点击的顺序
     */
    private int btnClickOrder;
    
    /**
     * Leaves every field null or 0; only order and btnClickOrder can be set afterwards.
     */
    public SoftListItem() {
        
    }

    /**
     * Stores the lists as given and leaves order and btnClickOrder at 0; btnCount is not checked
     * against the list sizes.
     */
    public SoftListItem(String mainDes, int btnCount, List<String> btnDes, List<Intent> intents) {
        this.mainDes = mainDes;
        this.btnCount = btnCount;
        this.btnDes = btnDes;
        this.intents = intents;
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

    /**
     * Returns btnCount despite the shorter getter name.
     */
    public int getCount() {
        return btnCount;
    }

    public List<String> getBtnDes() {
        return btnDes;
    }

    public List<Intent> getIntents() {
        return intents;
    }

    public int getBtnClickOrder() {
        return btnClickOrder;
    }

    public void setBtnClickOrder(int btnClickOrder) {
        this.btnClickOrder = btnClickOrder;
    }

    @Override
    public String toString() {
        // Leaves out intents and btnClickOrder.
        return "SoftListItem [order=" + order + ", mainDes=" + mainDes + ", btnCount=" + btnCount
                + ", btnDes=" + btnDes + "]";
    }
    
}
