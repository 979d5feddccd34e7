// Stand-in for the Tencent huiyan SDK's image helper: an NV21 preview frame as a JPEG.
package sdk.core.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

import sdk.base.core.util.RotationUtils;

public final class ImageUtil {

    private ImageUtil() {
    }

    public static int getOrientation() {
        return RotationUtils.getOrientation();
    }

    public static byte[] convertToJpeg(int orientation, byte[] nv21, int width, int height, boolean mirror) {
        byte[] frame = RotationUtils.rotate(orientation, nv21, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(frame, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }
}
