/*
 * Builds a new detector for each DetectType constant on every call. The default branch would
 * return null, but every current constant has its own case.
 */
package unnamed;

public class DetectorFactory {
	
	public static Detector createDetector(DetectType type) {
		Detector detector = null;
		switch (type) {
		case RECORDER:
			detector = new RecorderDetector();
			break;
		case CONTACTS:
			detector = new ContactsDetector();
			break;
		case RECORDER_CONTACTS:
			detector = new RecorderContactsDetector();
			break;
		default:
			break;
		}
		return detector;
	}
	
}
