// Stand-in for the Tencent huiyan SDK's list of permissions a check needs, each with its tips.
package faceverify.sdk.base.common.service.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionList {

    public static class PermissionTip {
        public final String open;
        public final String tip;
        public final String setup;
        public final String denied;

        public PermissionTip(String open, String tip, String setup, String denied) {
            this.open = open;
            this.tip = tip;
            this.setup = setup;
            this.denied = denied;
        }
    }

    public final Map<String, PermissionTip> permissions = new LinkedHashMap<>();

    public void addPermission(String permission, PermissionTip tip) {
        permissions.put(permission, tip);
    }
}
