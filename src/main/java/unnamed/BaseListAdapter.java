/*
 * Base for list adapters whose row buttons report clicks. An inner listener is bound to a row
 * position and debounces clicks. It then resolves the row's item through getItem, records which
 * button of a SoftListItem was pressed, and hands the item to the subclass's onItemClick.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

public abstract class BaseListAdapter implements ListAdapterContract {
    
    /**
     * Inner and non-static so it can call the enclosing adapter's getItem and onItemClick; the
     * debounce timer belongs to each listener instance.
     */
    class ItemClickListener implements View.OnClickListener{
        private int position = 0;
        private long lastClickTime;
        
        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // lastClickTime starts at 0, so the first click passes; every ignored click still
            // moves the timer, so taps at 1000, 1300 and 1700 ms let only the first through.
            long clickTime = System.currentTimeMillis();
            // ignore clicks that follow each other within 500 ms
            if (clickTime - lastClickTime < 500) {
                lastClickTime = clickTime;
                ViaFlyLog.debug("PBaseAdapter", "click too mutch");
                return;
            }
            lastClickTime = clickTime;
            Object item = getItem(position);
            if(item != null) {
                if (item instanceof SoftListItem && v instanceof Button) {
                    // Stores the index of the button label equal to the pressed button's text; if
                    // several labels match, the last one wins.
                    for (int k=0; k<((SoftListItem) item).getCount(); k++) {
                        if (((SoftListItem) item).getBtnDes().get(k).equals(
                                ((Button)v).getText().toString())) {
                            ((SoftListItem)item).setBtnClickOrder(k);
                        }
                    }
                }
                onItemClick(item);
            } 
        }
        
    }
    
    protected abstract void onItemClick(Object data);
    
    /**
     * Valid range is 0 to getCount() - 1, so with an empty list every position fails.
     */
    protected boolean isValidPosition(int position) {
        return (position >= 0) && (position < getCount());
    }
    
}
