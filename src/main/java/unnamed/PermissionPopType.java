/*
 * Kinds of permission tip; UNKNOW has no message and no preference key.
 */
package unnamed;

public enum PermissionPopType {
	CONTACTS, RECORDER_FORBBIDDEN, RECORDER_OCCUPATED, LOCATE, UNKNOW
}
