package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 口令页面的适配器：在线口令列表和自定义口令列表（或其空白页）两页。
 * A page can be swapped for another view (setPageViews then notifyDataSetChanged), so every page
 * is rebuilt on a data change.
 */
public class CodePagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public CodePagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	public void setPageViews(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		// A view still attached elsewhere is detached before it is added here.
		if (page.getParent() instanceof ViewGroup) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
