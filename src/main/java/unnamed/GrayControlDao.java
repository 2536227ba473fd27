/*
 * Data access for gray-control rows, adding a lookup by the device model.
 */
package unnamed;

import com.iflytek.blc.orm.dao.BaseDao;

public interface GrayControlDao extends BaseDao<GrayControlInfo>{

	public GrayControlInfo findByModel();
}
