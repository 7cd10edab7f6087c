package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private ImageLoader() {}

    /**
     * Loads an image from the given resource path.
     * Returns a blank 1×1 image as a fallback if the resource cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return Image.createImage(1, 1);
        }
    }
}
