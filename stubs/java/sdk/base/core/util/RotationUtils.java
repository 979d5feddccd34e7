// Stand-in for the Tencent huiyan SDK's frame rotation: the camera's orientation tag and an NV21 frame turned by it.
package sdk.base.core.util;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

public final class RotationUtils {

    private RotationUtils() {
    }

    /** EXIF-style tag of the preview: 1 upright, 3 upside down, 6 turned 90, 8 turned 270. */
    public static int getOrientation() {
        switch (Param.getRolateInfo()) {
            case "90": return 6;
            case "180": return 3;
            case "270": return 8;
            default: return 1;
        }
    }

    /** The frame as the tag says it stands (tags 1 and unknown: unchanged; 3: turned over). */
    public static byte[] rotate(int orientation, byte[] nv21, int width, int height) {
        if (orientation != 3) {
            return nv21;
        }
        byte[] out = new byte[nv21.length];
        int ySize = width * height;
        for (int i = 0; i < ySize; i++) {
            out[i] = nv21[ySize - 1 - i];
        }
        for (int i = ySize; i < nv21.length; i += 2) {
            out[i] = nv21[nv21.length - (i - ySize) - 2];
            out[i + 1] = nv21[nv21.length - (i - ySize) - 1];
        }
        return out;
    }
}
