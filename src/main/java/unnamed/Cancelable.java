/*
 * Declares the single hook innerCancel for objects that can be cancelled.
 */
package unnamed;

public interface Cancelable
{

    public abstract void innerCancel();
}
