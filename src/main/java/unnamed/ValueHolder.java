/*
 * A mutable holder grouping two int values and a label in public fields.
 */
package unnamed;

public class ValueHolder {
    public int first;
    public int second;
    public String label;
}
