/*
 * Holds one app's parsed permission configuration from a softconfig element.
 */
package unnamed;

import java.util.HashMap;

class PermissionConfig {
    String softId;              //配置项对应的软件Id
    String permissionText;      //权限文本
    HashMap<String, PermissionStatus> permissionMap;//权限文本解析结果
    PermissionGuide[] guides;
}
