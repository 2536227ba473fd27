/*
 * Adapts a caller-supplied list to a list view while also acting as that list. Every List method
 * forwards to the wrapped list. The mutating ones call notifyDataSetChanged right after the
 * change, so views bound to the adapter redraw. Changes made to the caller's list directly, or
 * through iterators and sub-lists returned here, bypass that notification.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 同时实现List接口的Adapter基类，修改列表内容后自动通知数据变化
 * 
 * @param <T> 列表项类型
 */
public abstract class ItemListAdapter<T> extends BaseAdapter implements List<T>
{
    private LayoutInflater inflater;
    
    private Context context;
    
    /**
     * Stored by reference. Only getCount, getItem and getItemId tolerate null; all the List
     * methods dereference it directly.
     */
    private List<T> items;

    private int layoutId;
    
    /**
     * The inflater, context and layoutId are kept in private fields that no shown method uses.
     */
    protected ItemListAdapter(Context context, List<T> items, int layoutId)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position)
    {
        return items == null ? null : items.get(position);
    }

    /**
     * Returns the position as the id, or -1 when there is no list.
     */
    @Override
    public long getItemId(int position)
    {
        return items == null ? -1 : position;
    }

    /**
     * Each mutator notifies after the change, even when nothing changed (for example, remove of an
     * absent object), which costs one redundant redraw.
     */
    @Override
    public void add(int location, T object)
    {
        items.add(location, object);
        notifyDataSetChanged();
    }

    @Override
    public boolean add(T object)
    {
        boolean res = items.add(object);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection)
    {
        boolean res = items.addAll(location, collection);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public boolean addAll(Collection<? extends T> collection)
    {
        boolean res = items.addAll(collection);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean contains(Object object)
    {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection)
    {
        return items.containsAll(collection);
    }

    @Override
    public T get(int location)
    {
        return items.get(location);
    }

    @Override
    public int indexOf(Object object)
    {
        return items.indexOf(object);
    }

    /**
     * The iterator, listIterator and subList views act on the backing list; changes made through
     * them are not followed by notifyDataSetChanged.
     */
    @Override
    public Iterator<T> iterator()
    {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object object)
    {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<T> listIterator()
    {
        return items.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int location)
    {
        return items.listIterator(location);
    }

    @Override
    public T remove(int location)
    {
        T res = items.remove(location);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public boolean remove(Object object)
    {
        boolean res = items.remove(object);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public boolean removeAll(Collection<?> collection)
    {
        boolean res = items.removeAll(collection);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public boolean retainAll(Collection<?> collection)
    {
        boolean res = items.retainAll(collection);
        notifyDataSetChanged();
        return res;
    }

    @Override
    public T set(int location, T object)
    {
        T res = items.set(location, object);
        notifyDataSetChanged();
        return res;
    }

    /**
     * Unlike getCount, size() throws if the list is null.
     */
    @Override
    public int size()
    {
        return items.size();
    }

    @Override
    public List<T> subList(int start, int end)
    {
        return items.subList(start, end);
    }

    @Override
    public Object[] toArray()
    {
        return items.toArray();
    }

    @Override
    public <E> E[] toArray(E[] array)
    {
        return items.toArray(array);
    }


}
