/*
 * Declares a loader returning an Image array for an id, an image index and an orientation count.
 */
import javax.microedition.lcdui.Image;

public interface FrameLoader {
    Image[] loadFrames(String id, int imageIndex, int orientations);
}
