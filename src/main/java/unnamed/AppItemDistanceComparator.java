/*
 * Sorts AppItem objects by distance, smallest first, after parsing each distance string as an int.
 * A null item or a null distance counts as 0.
 */
package unnamed;

import com.iflytek.lockscreen.base.app.entities.AppItem;

import java.util.Comparator;

public class AppItemDistanceComparator implements Comparator
{

	@Override
	public int compare(Object lhs, Object rhs) 
	{
		return compareByDistance((AppItem) lhs, (AppItem) rhs);
	}

	public int compareByDistance(AppItem lhs, AppItem rhs)
	{
		
		int distanceLhs = 0;
		int distanceRhs = 0;
		if (lhs != null && lhs.getDistance() != null ){
			// A distance must be a decimal integer string, or parseInt throws out of compare.
			distanceLhs = Integer.parseInt(lhs.getDistance()); 
		}
		if (rhs != null && rhs.getDistance() != null ){
			distanceRhs = Integer.parseInt(rhs.getDistance()); 
		}
		return distanceLhs > distanceRhs? 1: (distanceLhs == distanceRhs? 0 : -1);
	}

}
