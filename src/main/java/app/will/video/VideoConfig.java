/*
 * Holds video size, rate and rotation settings; bitRate is computed once at initialization from
 * the default 640x480, 307200*2.1 = 645120, and does not follow later width or height changes.
 */
package app.will.video;

public class VideoConfig {
    public int width = 640;
    public int height = 480;
    public int bitRate = (int)(
            (width * height)*2.1f
    );

    public int frameRate = 1;
    public int rotation;
}
