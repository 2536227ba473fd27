package unnamed;

/**
 * Extra data for the problem-fix page: the permission types to check, several joined by "|"
 * (ProblemFixFragment queries them in that order).
 */
public class PermissionTypeExtra extends ExtraData {

    private static final long serialVersionUID = 1L;

    private String permissionType;

    public PermissionTypeExtra(String permissionType) {
        this.permissionType = permissionType;
    }

    public String getPermissionType() {
        return permissionType;
    }
}
