/*
 * Wraps a list owned by the caller and locks on that list for every size and get call.
 */
package unnamed;

import java.util.List;

public class DataHolder<T> {
	protected List<T> list;

	public DataHolder(List<T> items) {
		list = items;
	}

	public int size() {
		synchronized (list) {
			return list.size();
		}
	}

	public T get(int position) {
		synchronized (list) {
			return list.get(position);
		}
	}
}
