package app.will.video;

/**
 * What the recorder reports to: the will page that started it.
 */
public interface AudioEncoder {
}
