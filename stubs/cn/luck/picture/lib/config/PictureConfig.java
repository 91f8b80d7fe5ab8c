// Replacement for PictureSelector's PictureConfig (cn.luck picture library): selection modes and
// the usual request code.
package cn.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
