/*
 * Combines digit-code success, pattern-register and backup-password-choice callbacks in one type.
 */
package unnamed;

public interface CompositeListener extends ResultListener,ErrorListener,StatusListener{

}
