// Stand-in for the Tencent huiyan SDK's display helper: the preview's rotation tag.
package facesdk.core.base;

import sdk.base.core.util.RotationUtils;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getRotateTag() {
        return RotationUtils.getOrientation();
    }
}
