/*
 * Stores the start-way value; setting it to 1 also turns the locker switch off.
 */
package unnamed;

public class StarWayState {
	
	private static  int starWay;
		
	public static void setStarWay(int starWay) {
		StarWayState.starWay=starWay;
		if(starWay == 1){
			LockerHelper.LockerStatus.setLockerSwitchOn(false);
		}
	}

	
}
