/*
 * Kinds of handling a GuideItem can be tagged with through setHandleType.
 */
package unnamed;

public enum GuideHandleType {
    RECORDER, CONTACTS, CLOSE_SYS_LOCKER, FLOATING_WINDOW, SELF_BOOT, REC_CONTACTS
}
