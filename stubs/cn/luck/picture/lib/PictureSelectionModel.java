// Replacement for PictureSelector's PictureSelectionModel (cn.luck picture library): the options
// of one pick. The system picker (ACTION_GET_CONTENT) does the choosing; options that only shape
// the library's own gallery screen (theme, span count, crop frame, zoom) are accepted and unused.
package cn.luck.picture.lib;

import android.content.Intent;

import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private final int mimeType;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int maxSelectNum = 9;

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel theme(int themeStyleId) { return this; }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) { return this; }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel previewVideo(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean enable) { return this; }

    public PictureSelectionModel isGif(boolean enable) { return this; }

    public PictureSelectionModel isZoomAnim(boolean enable) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel showCropFrame(boolean enable) { return this; }

    public PictureSelectionModel showCropGrid(boolean enable) { return this; }

    /** Files are returned as picked, never compressed. */
    public PictureSelectionModel compress(boolean enable) { return this; }

    public PictureSelectionModel synOrAsy(boolean synchronous) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public PictureSelectionModel videoMaxSize(int size) { return this; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(PictureMimeType.intentType(mimeType))
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureMimeType.ofAll()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        int max = selectionMode == PictureConfig.SINGLE ? 1 : maxSelectNum;
        // The system picker's EXTRA_ALLOW_MULTIPLE sets no upper count, unlike PictureSelector's
        // own gallery, which stops at maxSelectNum. Here the limit is only handed on through
        // PictureSelector.maxResults.
        if (max > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        PictureSelector.maxResults = max;
        selector.startActivityForResult(intent, requestCode);
    }
}
