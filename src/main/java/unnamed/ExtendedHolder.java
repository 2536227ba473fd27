/*
 * Marker interface; it adds no members beyond BaseHolder.
 */
package unnamed;

public interface ExtendedHolder extends BaseHolder {

}
