/*
 * Looks up the gray-control row whose modelInfo column equals the device's phone model.
 */
package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.base.environment.Environment;
import com.iflytek.blc.orm.dao.impl.BaseDaoImpl;

import java.util.List;

/**
 * 灰度控制信息表dao
 * 
 */
public class GrayControlDaoImpl extends BaseDaoImpl<GrayControlInfo> implements GrayControlDao {

	public GrayControlDaoImpl(SQLiteOpenHelper dBHelper) {
		super(dBHelper);
	}

	/**
	 * 获取与手机型号匹配的灰度信息
	 */
	@Override
	public GrayControlInfo findByModel() {
		GrayControlInfo entity = null;
		String[] args = { Environment.getPhoneModel() };
		// Only the selection and its argument are passed. When several rows match, the first one
		// returned is used; no match is logged and yields null.
		List<GrayControlInfo> list = this.find(null, "modelInfo = ?", args, null, null, null, null);
		if (list == null || list.size() <= 0) {
			ViaFlyLog.debug("GrayControlDaoImp", "match null");
		} else {
			// 取第一个匹配项
				entity = list.get(0);
		}
		return entity;
	}

}
