// Stand-in for the Tencent huiyan SDK's native frame converter (WeWrapMp4Jni.a): an NV21 camera frame into the encoder's colour format.
package com.tencent.cloud.huiyansdkface.record;

public class WeWrapMp4Jni {

    /** in: NV21 of width x height; out: planar I420 for colour format 19, else semi-planar NV12. */
    public void a(byte[] in, byte[] out, int width, int height, int colorFormat, int frameRate, byte[] scratchA, byte[] scratchB) {
        int ySize = width * height;
        int quarter = ySize / 4;
        System.arraycopy(in, 0, out, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            byte v = in[ySize + 2 * i];
            byte u = in[ySize + 2 * i + 1];
            if (colorFormat == 19) {
                out[ySize + i] = u;
                out[ySize + quarter + i] = v;
            } else {
                out[ySize + 2 * i] = u;
                out[ySize + 2 * i + 1] = v;
            }
        }
    }
}
