/*
 * Selects which permission checks DetectorFactory builds: recorder, contacts, or both.
 */
package unnamed;

public enum DetectType {
	
	RECORDER, CONTACTS, RECORDER_CONTACTS;
}
