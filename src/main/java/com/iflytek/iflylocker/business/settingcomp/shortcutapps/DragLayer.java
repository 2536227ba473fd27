/*
 * Runs drag-and-drop of shortcut-app items over its child views and keeps the app selection behind
 * it. Every touch passes through onInterceptTouchEvent, which records the finger position. When a
 * child calls onDragStart, the dragged view is captured as a bitmap and drawn scaled over the
 * children. On release, the visible child tree is searched for an ItemCallback that accepts the
 * drop. Three slot-indexed maps hold shared state (current selection, last saved or loaded
 * selection, and a wider cache), children are refreshed from them through collectApps, and
 * saveSelection writes the selection to UsageStatsDBManager.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.iflylocker.common.usagestats.UsageStatsDBManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInfo;
import unnamed.ItemListener;
import unnamed.ItemView;
import unnamed.ItemCallback;
import unnamed.ViaFlyLog;
import unnamed.LockerLogHelper;

public class DragLayer extends RelativeLayout implements ItemListener{

    /**
     * Read once when the class loads. rebuildCache selects only slots below it, and saveSelection
     * accepts only an empty selection or exactly this many apps.
     */
    public static int maxShortcutApps = ShortCutAppNumberHelper.getShortcutAppsNumber();
    
    /**
     * The bounce at drag start animates the bitmap scale from this value up to maxScale; moves
     * then keep it at maxScale.
     */
    private final float minScale = 0.9f;

    private final float maxScale = 1.3f;

    private View dragView;
    
    private boolean dragging = false;

    private Bitmap dragBitmap;

    private float touchX;

    private float touchY;

    /**
     * Finger position minus the dragged view's top-left corner, in this layer's coordinates, so
     * the bitmap stays under the same point of the finger while moving.
     */
    private int grabOffsetX;

    private int grabOffsetY;

    private int dragWidth;

    private int dragHeight;

    private ItemView dragSource;

    private Object dragInfo;

    /**
     * When this equals 2, moves leave the bitmap where the bounce left it.
     */
    private int dragAction;

    private ValueAnimator bounceAnimator;

    private Matrix dragMatrix = new Matrix();

    /**
     * Area drawn in the previous frame. It is unioned with the new area so one invalidate erases
     * the old image and draws the new one.
     */
    private final Rect dirtyRect = new Rect();

    private final Rect newRect = new Rect();

    /**
     * Loops that scan the maps only visit keys 0 to 4; entries stored under higher keys are not
     * reached by them.
     */
    private final int maxCacheSize = 5;

    private final Vibrator vibrator;

    private Paint bitmapPaint;
    
    /**
     * Current slot-to-app selection that is shown and edited.
     */
    private Map<Integer, AppInfo> selectedApps;

    /**
     * Copy of the selection as last loaded or saved; saveSelection compares it with selectedApps
     * to detect edits.
     */
    private Map<Integer, AppInfo> savedApps;

    /**
     * Apps seen in slots, including ones later unselected; rebuildCache rebuilds the selection
     * from it.
     */
    private Map<Integer, AppInfo> cachedApps;

    @SuppressLint("UseSparseArrays")
    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        selectedApps = new HashMap<Integer, AppInfo>();
        savedApps = new HashMap<Integer, AppInfo>();
        cachedApps = new HashMap<Integer, AppInfo>();
    }

    /**
     * Drops every cache slot from 0 to 4 whose app has the same class and package name, so copies
     * under several keys are all removed.
     */
    private void removeFromCache(AppInfo deleteApp, int deletePosition) {
        for (int i = 0; i < maxCacheSize; i++) {
            AppInfo app = cachedApps.get(i);
            if (deleteApp != null && app != null
                    && app.className.equals(deleteApp.className)
                    && app.packageName.equals(deleteApp.packageName)) {
                cachedApps.remove(i);
            }
        }
        
    }

    /**
     * Replaces whatever app was cached at that slot.
     */
    private void putInCache(AppInfo addApp, int addPosition) {
        cachedApps.put(addPosition, addApp);
    }

    /**
     * Apps from the database are kept only if indexOf finds them in the installed list, then take
     * the installed label and a fresh icon and are keyed by their stored sequence. If either list
     * is null, the selection ends up empty.
     */
    public void reloadSelectedApps() {
        List<AppInfo> info = UsageStatsDBManager.getInstance(getContext())
                .querySelectApps(1);
        List<AppInfo> installApps = SystemAppsUtils
                .loadInstalledApps(getContext());
        selectedApps.clear();
        if (info != null && installApps != null) {
            for (AppInfo app : info) {
                int index = installApps.indexOf(app);
                if (index != -1) {
                    app.icon = SystemAppsUtils.getAppIcon(app, getContext());
                    app.label = installApps.get(index).label;
                    selectedApps.put(app.sequence, app);
                }
            }
        }

        // Saved and cached maps mirror the fresh load, so saveSelection sees no edit until the
        // user changes something.
        savedApps.clear();
        savedApps.putAll(selectedApps);
        cachedApps.clear();
        cachedApps.putAll(selectedApps);
        
        notifyAppsChanged();
    }
    
    /**
     * For slots 0 to 4 in both the selection and the cache, uninstalled apps are removed and
     * unselected. isNotInstalled reloads the installed list on each call, so this can load it up
     * to ten times.
     */
    public void removeUninstalledSelections() {
        for (int i = 0; i < maxCacheSize; i++) {
            if (selectedApps.get(i) != null
                    && isNotInstalled(selectedApps.get(i))) {
                selectedApps.remove(i).selected = false;
            }
            if (cachedApps.get(i) != null
                    && isNotInstalled(cachedApps.get(i))) {
                cachedApps.remove(i).selected = false;
            }

        }
        savedApps.clear();
        savedApps.putAll(selectedApps);
        notifyAppsChanged();
    }
    
    public void refreshInstalledApps() {
        List<AppInfo> installApps = SystemAppsUtils.loadInstalledApps(getContext());
        rebuildCache(installApps);
        savedApps.clear();
        savedApps.putAll(selectedApps);
        notifyAppsChanged();
    }

    /**
     * A null app or a null installed list counts as installed.
     */
    private boolean isNotInstalled(AppInfo app) {
        List<AppInfo> installApps = SystemAppsUtils
                .loadInstalledApps(getContext());
        return (app != null && installApps != null && installApps.indexOf(app) == -1) ? true
                : false;
    }

    /**
     * Posted to the view's message queue, so children are updated after the current pass. The
     * selection is copied when the runnable runs, not when it is posted.
     */
    private void notifyAppsChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                collectApps(DragLayer.this, new ArrayList<AppInfo>(
                        selectedApps.values()));
            }
        });
    }

    private void addIfInstalled(List<AppInfo> installApps,
            AppInfo selectApps, List<AppInfo> cacheApps) {
        if (selectApps != null && installApps != null
                && installApps.indexOf(selectApps) != -1) {
            cacheApps.add(selectApps);
        }
    }
    
    /**
     * Collects the installed cached apps in slot order, unselects all current selections, then
     * renumbers them compactly. Example: the cache holds slots 0, 1, 3 and 4, and the slot-1 app
     * is uninstalled, so the list is [a0, a3, a4] with new sequences 0, 1 and 2. With
     * maxShortcutApps at 2, a0 and a3 become selected in slots 0 and 1, and a4 is only cached, in
     * slot 2.
     */
    private void rebuildCache(List<AppInfo> installApps) {
        List<AppInfo> cacheApps = new ArrayList<AppInfo>();
        for (int i = 0; i < maxCacheSize; i++) {
            if (cachedApps.get(i) != null) {
                addIfInstalled(installApps, cachedApps.get(i), cacheApps);
            }
            if (selectedApps.get(i) != null) {
                selectedApps.remove(i).selected = false;
            }
        }
        selectedApps.clear();
        cachedApps.clear();
        for (int i = 0; i < cacheApps.size(); i++) {
            // Runs after the unselect loop, so an app present in both maps ends up with the flag
            // set here.
            cacheApps.get(i).selected = i < maxShortcutApps;
            cacheApps.get(i).sequence = i;
            if (i < maxShortcutApps) {
                selectedApps.put(i, cacheApps.get(i));
            }
            cachedApps.put(i, cacheApps.get(i));
        }
    }

    public void clearSelections() {
        if (selectedApps != null) {
            selectedApps.clear();
        }
        if (savedApps != null) {
            savedApps.clear();
        }
        
        if (cachedApps != null) {
            cachedApps.clear();
        }
    }
    
    

    @Override
    public void onDragStart(final View v, ItemView source, Object info,
            int dragAction) {
        // If the snapshot fails, nothing below runs and dragging stays false.
        dragBitmap = createDragBitmap(v);
        if (dragBitmap != null) {
            // Before any drag state is set, every visible ItemView in the tree is given the drag
            // source through addChild.
            dispatchDragEnd(this, source);
            final int[] lt = new int[] { 0, 0 };
            accumulateOffset(v, lt);
            final int left = lt[0];
            final int top = lt[1];
            dragWidth = dragBitmap.getWidth();
            dragHeight = dragBitmap.getHeight();
            // touchX and touchY come from the last intercepted event. Example: view left 100,
            // finger at 130, so grabOffsetX is 30, and while moving the bitmap's left is touchX
            // minus 30.
            grabOffsetX = (int) (touchX - left);
            grabOffsetY = (int) (touchY - top);
            bounceAnimator = ValueAnimator.ofFloat(minScale, maxScale);
            bounceAnimator.setDuration(400);
            bounceAnimator.setInterpolator(new BounceInterpolator());
            bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    updateDragMatrix(left, top, value);
                }
            });
            vibrator.vibrate(35);
            dragView = v;
            dragging = true;
            dragSource = source;
            dragInfo = info;
            this.dragAction = dragAction;
            bounceAnimator.start();
            // Hides the original view so only the floating bitmap is seen during the bounce.
            dragView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The matrix scales the bitmap about its own center and then places its top-left at (left,
     * top). The repaint rect grows by (value - 1) times the size on each side, plus a 10 px
     * margin. Example: width 100 at value 1.3 gives transX 30, x = left - 40 and width 180.
     */
    private void updateDragMatrix(float left, float top, float value) {
        dragMatrix.setTranslate(left, top);
        dragMatrix.preTranslate(dragWidth / 2, dragHeight / 2);
        dragMatrix.preScale(value, value);
        dragMatrix.preTranslate(-dragWidth / 2, -dragHeight / 2);

        final float transX = (value - 1) * dragWidth * 1.0f;
        final float transY = (value - 1) * dragHeight * 1.0f;
        int x = (int) (left - transX * 1.0f - 10);
        int y = (int) (top - transY * 1.0f - 10);
        int width = (int) (dragWidth + transX * 2.0f + 20);
        int height = (int) (dragHeight + transY * 2.0f + 20);
        newRect.set(x, y, x + width, y + height);
        dirtyRect.union(newRect);
        invalidate(dirtyRect);
        // Remembers this frame's area for the next call's union.
        dirtyRect.set(newRect);
    }

    /**
     * Adds getLeft and getTop up the parent chain and stops when the parent is a DragLayer. Scroll
     * offsets are not subtracted.
     */
    private void accumulateOffset(View view, int[] lt) {
        if (view != null) {
            lt[0] += view.getLeft();
            lt[1] += view.getTop();
            View parent = (View) view.getParent();
            if (!(parent instanceof DragLayer)) {
                accumulateOffset(parent, lt);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records every touch, even before a drag starts, so onDragStart can work out the grab
        // offset from the latest finger position.
        touchX = ev.getX();
        touchY = ev.getY();
        // Called directly so an active drag is handled here. Returning dragging takes the event
        // stream away from the children once a drag has begun.
        onTouchEvent(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }

        touchX = event.getX();
        touchY = event.getY();
        // getAction is compared without masking, so multi-touch pointer actions match no case.
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
        case MotionEvent.ACTION_UP:
            onTouchUp(event);
            break;
        case MotionEvent.ACTION_CANCEL:
            onTouchCancel(event);
            break;
        }
        return true;
    }

    private void onTouchDown(MotionEvent event) {

    }

    private void onTouchMove(MotionEvent event) {
        // The source view reappears on the first move and stays hidden only until the finger
        // moves.
        dragView.setVisibility(View.VISIBLE);
        // Positions the bitmap so the grab point stays under the finger, at full maxScale.
        if (dragAction != 2) {
            updateDragMatrix(touchX - grabOffsetX, touchY - grabOffsetY, maxScale);
        }
    }

    private void onTouchUp(MotionEvent event) {
        endDrag(handleDrop(event.getX(), event.getY()));
    }

    private void onTouchCancel(MotionEvent event) {
        endDrag(false);
    }

    /**
     * Clearing both rects keeps the next drag's first union from including stale area. The whole
     * layer is invalidated to erase the bitmap, and the source is told whether the drop landed.
     */
    private void endDrag(boolean success) {
        dragging = false;
        dragView.setVisibility(View.VISIBLE);
        dirtyRect.setEmpty();
        newRect.setEmpty();
        invalidate();
        if (dragSource != null) {
            dragSource.setItemEnabled(dragView, success);
        }
    }

    /**
     * Depth-first over visible children, topmost first. A view that is both a ViewGroup and an
     * ItemView is recursed into and then given the source; the source itself is included if it is
     * visible.
     */
    private void dispatchDragEnd(ViewGroup layout, ItemView dragSource) {
        final int count = layout.getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = count - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view instanceof ViewGroup) {
                dispatchDragEnd((ViewGroup) view, dragSource);
            }
            if (view instanceof ItemView) {
                ((ItemView) view).addChild(dragSource);
            }
        }
    }

    /**
     * Uses the same traversal as dispatchDragEnd and hands every target the same list instance.
     * ItemView takes precedence when a view is also an ItemCallback.
     */
    private void collectApps(ViewGroup layout, List<AppInfo> selectedApps) {
        final int count = layout.getChildCount();
        if (count == 0) {
            return;
        }
        for (int i = count - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (view instanceof ViewGroup) {
                collectApps((ViewGroup) view, selectedApps);
            }
            if (view instanceof ItemView) {
                ((ItemView) view).setItems(selectedApps);
            } else if (view instanceof ItemCallback) {
                ((ItemCallback) view).setItems(selectedApps);
            }
        }
    }

    /**
     * Searches topmost-first, shifting x and y into each child group's frame. The first visible
     * ItemCallback reached decides the result: if it refuses, the search returns null without
     * trying siblings below it.
     */
    private ItemCallback findDropTarget(ViewGroup layout, int x, int y,
            int[] offset) {
        final int count = layout.getChildCount();
        if (count == 0) {
            return null;
        }
        for (int i = count - 1; i >= 0; i--) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            int childX = x;
            int childY = y;
            if (child instanceof ViewGroup) {
                childX -= child.getLeft();
                childY -= child.getTop();
                ItemCallback target = findDropTarget((ViewGroup) child, childX, childY,
                        offset);
                if (target != null) {
                    return target;
                }
            }

            if (child instanceof ItemCallback) {
                // Tests the dragged bitmap's center, not the finger. Example: finger 130, grab
                // offset 30, width 80 gives 140. For a callback that is not a ViewGroup, this
                // point is still in its parent's frame.
                childX = childX - grabOffsetX + dragWidth / 2;
                childY = childY - grabOffsetY + dragHeight / 2;
                if (((ItemCallback) child).isItemSelectable(dragSource, childX, childY,
                        dragInfo)) {
                    offset[0] = childX;
                    offset[1] = childY;
                    return (ItemCallback) child;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    private boolean handleDrop(float x, float y) {
        int[] position = new int[2];
        ItemCallback target = findDropTarget(this, (int) x, (int) y, position);
        if (target != null) {
            // resolveSpan gives the slot. The dropped app replaces any app already keyed there,
            // and the displaced app keeps its selected flag.
            int result = target.resolveSpan(dragSource, position[0],
                    position[1], dragInfo);
            if (dragInfo != null) {
                ((AppInfo) dragInfo).sequence = result;
                ((AppInfo) dragInfo).selected = true;
                selectedApps.put(result, (AppInfo) dragInfo);
                putInCache((AppInfo) dragInfo, result);
                // Refreshes children synchronously rather than posting.
                collectApps(this,
                        new ArrayList<AppInfo>(selectedApps.values()));
            }
        }
        // Reports success whenever a target was found, even if dragInfo was null.
        return target != null;
    }

    /**
     * Returns true only when something was written. When the limit is 0, the stored rows are
     * deleted, all maps are cleared, and the empty map is logged. Otherwise a partly filled
     * selection is refused; for example, 3 apps with a limit of 4 returns false.
     */
    public boolean saveSelection() {
        int curSize = selectedApps.size();
        UsageStatsDBManager manager = UsageStatsDBManager.getInstance(getContext());
        if (maxShortcutApps == 0) {
            manager.deleteSelectApps(1);
            clearSelections();
            saveSelectedApps(selectedApps);
            return true;
        } else if (curSize != 0 && curSize != maxShortcutApps) {
            return false;
        }
        
        List<AppInfo> customAppList = manager.querySelectApps(1);
        // A null query gives -1, which never equals a map size, so the selection is then always
        // written.
        int customAppListSize = (customAppList == null) ? -1 : customAppList.size();
        // Skips writing when the selection has no edits, the stored row count matches, and every
        // selected app is already stored.
        if (savedApps.equals(selectedApps) && customAppListSize == curSize && (customAppList == null || allAppsPersisted(selectedApps.values(), customAppList))) {
            return false;
        }
        savedApps.clear();
        savedApps.putAll(selectedApps);
        cachedApps.clear();
        cachedApps.putAll(selectedApps);
        manager.deleteSelectApps(1);
        manager.insertSelectApps(selectedApps.values(), 1);
        saveSelectedApps(selectedApps);
        return true;
    }
    
    /**
     * Matches by package and class name in one direction only, from memory to database; an empty
     * collection returns true.
     */
    private boolean allAppsPersisted(Collection<AppInfo> appsInRam, List<AppInfo> appsInDataBase) {
        boolean found = false;
        for (AppInfo ramInstance : appsInRam) {
            found = false;
            for (AppInfo dbInstance : appsInDataBase) {
                if (ramInstance.packageName.equals(dbInstance.packageName) && ramInstance.className.equals(dbInstance.className)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The map is a new copy, but the AppInfo objects are shared with this layer.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, AppInfo> getSelectedApps() {
        Map<Integer, AppInfo> savedSelections = new HashMap<Integer, AppInfo>();
        savedSelections.putAll(selectedApps);
        return savedSelections;
    }
    
    /**
     * Joins labels with "|" for keys 0 up to size - 1, so entries stored under higher keys are
     * left out. An empty map logs a fixed placeholder text and size 0.
     */
    private void saveSelectedApps(Map<Integer, AppInfo> selectedApps) {
        if (selectedApps != null) {
            int size = selectedApps.size();
            StringBuilder builder = new StringBuilder();
            if (size == 0) {
                builder.append("无快捷应用");
            } else {
                for (int i = 0; i < size; i++) {
                    AppInfo info = selectedApps.get(i);
                    if (info != null) {
                        builder.append(info.label);
                        if (i != size - 1) {
                            builder.append("|");
                        }
                    }
                }
            }
            
            LockerLogHelper.getInstance(getContext()).logSelectedApps(builder.toString(), String.valueOf(size));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A fully transparent color with the default blend mode leaves the canvas unchanged.
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        // Drawn after the children so the bitmap floats above them.
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragMatrix, bitmapPaint);
        }
    }

    /**
     * Temporarily forces drawing-cache use, a transparent background and full opacity. A cache
     * built with a background color is destroyed first so the rebuild picks up the transparent
     * one. The cache is copied because it is destroyed before returning. On failure the view's
     * settings are restored and null is returned.
     */
    private Bitmap createDragBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        float alpha = v.getAlpha();
        v.setAlpha(1.0f);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            ViaFlyLog.error("DragLayer", "failed getViewBitmap(" + v + ")",
                    new RuntimeException());
            v.setAlpha(alpha);
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setAlpha(alpha);
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Expects position to hold a selected app, since the removed entry is dereferenced. All cached
     * copies of that app are removed, and children are refreshed synchronously.
     */
    @Override
    public void onItemRemoved(int position) {
        AppInfo deleteApp = selectedApps.remove(position);
        deleteApp.selected = false;
        removeFromCache(deleteApp, position);
        collectApps(this, new ArrayList<AppInfo>(selectedApps.values()));
    }
}
