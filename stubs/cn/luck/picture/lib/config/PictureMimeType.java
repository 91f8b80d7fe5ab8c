// Replacement for PictureSelector's PictureMimeType (cn.luck picture library): which kind of media
// the gallery offers.
package cn.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() { return 0; }

    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }

    public static int ofAudio() { return 3; }

    /** The MIME type pattern that the system picker is asked for. */
    public static String intentType(int mimeType) {
        switch (mimeType) {
            case 1: return "image/*";
            case 2: return "video/*";
            case 3: return "audio/*";
            default: return "*/*";
        }
    }
}
