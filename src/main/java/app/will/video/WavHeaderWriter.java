/*
 * Holds a PCM byte buffer and settings, and builds a fixed 44-byte header from data lengths and
 * audio parameters.
 */
package app.will.video;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WavHeaderWriter {
    /**
     * Created on first write by AudioCaptureTask, which appends raw PCM to it while recording.
     */
    public ByteArrayOutputStream buffer;
    public boolean enabled = true;
    public VideoConfig config;

    public WavHeaderWriter(boolean enabled, VideoConfig config){
        this.enabled = enabled;
        this.config = config;

    }

    /**
     * Each length or rate is stored little endian in four bytes, low byte first, keeping only its
     * low 32 bits; e.g. sampleRate 16000 (0x3E80) becomes 0x80, 0x3E, 0, 0. channels fills one
     * byte followed by a zero, and channels*2 is written as two bytes, so one channel gives 2, 0.
     */
    public final byte[] buildWavHeader(long realDataLen, long totalDataLen, long sampleRate, int channels, long byteRate) throws IOException {
        byte[] riffChunSizeBytes = {(byte)(totalDataLen & 0xff), (byte)((totalDataLen >> 8) & 0xff), (byte)((totalDataLen >> 16) & 0xff), (byte)((totalDataLen >> 24) & 0xff)};
        byte[] channelsBytes = {(byte)channels, (byte)0};
        byte[] sampleRateBytes = {(byte)(sampleRate & 0xff), (byte)(sampleRate >> 8 & 0xff), (byte)(sampleRate >> 16 & 0xff), (byte)(sampleRate >> 24 & 0xff)};
        byte[] byteRateBytes = {(byte)(byteRate & 0xff), (byte)(byteRate >> 8 & 0xff), (byte)(byteRate >> 16 & 0xff), (byte)(byteRate >> 24 & 0xff)};
        byte[] subChunk2SizeBytes = {(byte)(realDataLen & 0xff), (byte)(realDataLen >> 8 & 0xff), (byte)(realDataLen >> 16 & 0xff), (byte)(realDataLen >> 24 & 0xff)};
        byte[] header = new byte[]{(byte)82, (byte)73, (byte)70, (byte)70, riffChunSizeBytes[0], riffChunSizeBytes[1], riffChunSizeBytes[2], riffChunSizeBytes[3], (byte)87, (byte)65, (byte)86, (byte)69, (byte)102, (byte)109, (byte)116, (byte)32, (byte)16, (byte)0, (byte)0, (byte)0, (byte)1, (byte)0, channelsBytes[0], channelsBytes[1], sampleRateBytes[0], sampleRateBytes[1], sampleRateBytes[2], sampleRateBytes[3], byteRateBytes[0], byteRateBytes[1], byteRateBytes[2], byteRateBytes[3], (byte)(channels * 2 & 0xff), (byte)(channels * 2 >> 8 & 0xff), (byte)16, (byte)0, (byte)100, (byte)97, (byte)116, (byte)97, subChunk2SizeBytes[0], subChunk2SizeBytes[1], subChunk2SizeBytes[2], subChunk2SizeBytes[3]};
        return header;
    }
}
