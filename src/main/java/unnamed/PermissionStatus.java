/*
 * Three states a permission holds; the value type of PermissionInfo's map.
 */
package unnamed;

public enum PermissionStatus {
    FORBIDDEN,

    PROMPT,

    PERMIT;
}
