/*
 * Shows the chosen photos or videos as a grid of fixed-size cells, each with a delete mark, and an
 * add cell while there is room below maxNum. initData sets the limits and cell size. setData fills
 * the list from the picker result. requestUploadPhoto uploads the files one after another, in list
 * order, then stores the URLs in photo and posts the event. Any change to the list clears photo,
 * so getPhoto only holds the URLs of the list they came from.
 */
package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import hzy.app.networklibrary.R;
import hzy.app.networklibrary.base.Constant;
import hzy.app.networklibrary.basbean.PhotoListBean;
import hzy.app.networklibrary.basbean.PhotoSelectEvent;
import hzy.app.osslibrary.OSSUploadProgressCallback;
import hzy.app.osslibrary.OSSUploadUtil;

/**
 * Grid of up to maxNum chosen photos (or videos) with an add cell that opens the picker under
 * the given request code, and a delete mark on each photo. The screen hands the picker's result
 * to setData. requestUploadPhoto uploads the local files; afterwards getPhoto() holds the URLs
 * joined by commas and a PhotoSelectEvent (eventType: hash code of the fragment given, else of
 * the context; the request code; the photo string) is posted.
 */
public class LayoutPhotoSelect extends GridLayout {
    /**
     * mContext opens the picker when no fragment is set; the fragment takes precedence.
     */
    private Context mContext;
    private Fragment fragment;
    /**
     * Defaults to 9; initData clamps it to at least 1.
     */
    private int maxNum = 9;
    private int requestCode;
    private TextView tipText;
    private int cellSize;
    private int addRes = R.drawable.default_add_img_photo;
    private boolean isVod;
    /**
     * Capped at maxNum by setData, and shrunk by the delete marks.
     */
    private final ArrayList<PhotoListBean> list = new ArrayList<>();
    private String photo = "";

    public LayoutPhotoSelect(Context context) {
        this(context, null);
    }

    public LayoutPhotoSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The shorter overloads pass the default add image, no fragment and photos only.
     */
    public void initData(Context context, int maxNum, int requestCode, TextView tipText, int displayW, int spanCount) {
        initData(context, maxNum, requestCode, tipText, displayW, spanCount, R.drawable.default_add_img_photo, null, false);
    }

    public void initData(Context context, int maxNum, int requestCode, TextView tipText, int displayW, int spanCount, int addRes) {
        initData(context, maxNum, requestCode, tipText, displayW, spanCount, addRes, null, false);
    }

    public void initData(Context context, int maxNum, int requestCode, TextView tipText, int displayW, int spanCount, int addRes, Fragment fragment) {
        initData(context, maxNum, requestCode, tipText, displayW, spanCount, addRes, fragment, false);
    }

    /** [displayW] is the width the grid spans (less its margins and padding), split into [spanCount] columns. */
    public void initData(Context context, int maxNum, int requestCode, TextView tipText, int displayW, int spanCount,
                         int addRes, Fragment fragment, boolean isVod) {
        this.mContext = context;
        this.maxNum = Math.max(1, maxNum);
        this.requestCode = requestCode;
        this.tipText = tipText;
        this.addRes = addRes;
        this.fragment = fragment;
        this.isVod = isVod;
        int columns = Math.max(1, spanCount);
        setColumnCount(columns);
        // Each cell has a gap margin on every side, so the cell plus 2 gaps is one column's width.
        // Example: displayW 1080 with no padding or margins, 3 columns and density 3 give a 12px
        // gap and 360 - 24 = 336px cells.
        int width = displayW - getPaddingLeft() - getPaddingRight();
        // Margins are subtracted only if the grid already has MarginLayoutParams, as it does once
        // inflated into a parent.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            width -= lp.leftMargin + lp.rightMargin;
        }
        // If this comes out at 0 or less, show falls back to 80dp cells.
        cellSize = width / columns - 2 * gap();
        // Shows the add cell even with an empty list.
        show();
    }

    public void setData(Context context, List<PhotoListBean> photos) {
        setData(context, photos, tipText, false, fragment);
    }

    public void setData(Context context, List<PhotoListBean> photos, TextView tipText) {
        setData(context, photos, tipText, false, fragment);
    }

    /** Replaces the photos with [photos], or adds them when [isAdd]; at most maxNum are kept. */
    public void setData(Context context, List<PhotoListBean> photos, TextView tipText, boolean isAdd, Fragment fragment) {
        this.mContext = context;
        if (tipText != null) {
            this.tipText = tipText;
        }
        if (fragment != null) {
            this.fragment = fragment;
        }
        // Without isAdd the old photos are dropped; with it, new ones follow the old.
        if (!isAdd) {
            list.clear();
        }
        if (photos != null) {
            for (PhotoListBean bean : photos) {
                // Null beans are skipped, and beans past maxNum are dropped.
                if (bean != null && list.size() < maxNum) {
                    list.add(bean);
                }
            }
        }
        photo = "";
        show();
    }

    public int getCurrentRealImgListSize() {
        return list.size();
    }

    /** The uploaded photos' URLs joined by commas, after requestUploadPhoto. */
    public String getPhoto() {
        return photo;
    }

    public void requestUploadPhoto(Context context) {
        requestUploadPhoto(context, null);
    }

    public void requestUploadPhoto(Context context, Fragment fragment) {
        // The eventType is the hash code of the fragment, else of the context, as text. A receiver
        // compares it with its own hashCode to know the event is for it.
        Object owner = fragment != null ? fragment : context;
        uploadFrom(context, 0, new ArrayList<>(), String.valueOf(owner.hashCode()));
    }

    /**
     * Starts the next upload only after the previous one succeeds, so urls keeps the list's order.
     */
    private void uploadFrom(Context context, int index, ArrayList<String> urls, String eventType) {
        // After the last item, the URLs are joined by commas. An empty list gives an empty string,
        // and the event is still posted.
        if (index >= list.size()) {
            photo = TextUtils.join(",", urls);
            PhotoSelectEvent event = new PhotoSelectEvent();
            event.setEventType(eventType);
            event.setRequestCode(requestCode);
            event.setPhoto(photo);
            EventBus.getDefault().post(event);
            return;
        }
        PhotoListBean bean = list.get(index);
        // A non-empty video path is used in preference to the photo path.
        boolean video = !TextUtils.isEmpty(bean.getVideoPath());
        String path = video ? bean.getVideoPath() : bean.getPhotoPath();
        // A path starting with "http" is kept as it is, without upload; an empty path is skipped
        // and adds nothing.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            if (!TextUtils.isEmpty(path)) {
                urls.add(path);
            }
            uploadFrom(context, index + 1, urls, eventType);
            return;
        }
        // Videos and images go to different upload directories.
        OSSUploadUtil.INSTANCE.uploadOss(context, path, video ? Constant.INSTANCE.getDIR_VOD() : Constant.INSTANCE.getDIR_IMG(),
                new OSSUploadProgressCallback() {
                    @Override
                    public void onUploading(int progress, String currentSize, String totalSize) {
                    }

                    @Override
                    public void onSuccess(String fileName, String filePath) {
                        // The callback's fileName is stored as the item's URL.
                        urls.add(fileName);
                        uploadFrom(context, index + 1, urls, eventType);
                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(context, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private int gap() {
        return (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rebuilds all cells from the list, so every change goes through here. The tip shows
     * count/max, for example 3/9.
     */
    private void show() {
        removeAllViews();
        int size = cellSize > 0 ? cellSize : (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            final PhotoListBean bean = list.get(i);
            FrameLayout cell = new FrameLayout(getContext());
            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(img, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The thumbnail uses the photo path and falls back to the video path, the reverse of
            // the upload's preference.
            String path = TextUtils.isEmpty(bean.getPhotoPath()) ? bean.getVideoPath() : bean.getPhotoPath();
            Glide.with(img).load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.default_placeholder).error(R.drawable.default_placeholder))
                    .into(img);
            ImageView delete = new ImageView(getContext());
            delete.setImageResource(R.drawable.ic_delete_gray);
            delete.setContentDescription("删除");
            delete.setOnClickListener(v -> {
                // Removes the bean this cell was built for, clears the uploaded URLs and redraws,
                // which brings back the add cell.
                list.remove(bean);
                photo = "";
                show();
            });
            cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            addCell(cell, size);
        }
        if (list.size() < maxNum) {
            ImageView add = new ImageView(getContext());
            add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            add.setImageResource(addRes);
            add.setContentDescription("添加");
            add.setOnClickListener(v -> openPicker());
            addCell(add, size);
        }
        if (tipText != null) {
            tipText.setText(list.size() + "/" + maxNum);
        }
    }

    /**
     * GridLayout.LayoutParams with a fixed size place each cell in the next free slot of the grid.
     */
    private void addCell(android.view.View cell, int size) {
        LayoutParams lp = new LayoutParams();
        lp.width = size;
        lp.height = size;
        lp.setMargins(gap(), gap(), gap(), gap());
        addView(cell, lp);
    }

    /**
     * Opens the picker from the fragment, else from an Activity context; with neither, nothing
     * opens. Videos are offered only when isVod is set. One pick can take up to maxNum items;
     * setData with isAdd then drops any beyond maxNum.
     */
    private void openPicker() {
        PictureSelector selector;
        if (fragment != null) {
            selector = PictureSelector.create(fragment);
        } else if (mContext instanceof Activity) {
            selector = PictureSelector.create((Activity) mContext);
        } else {
            return;
        }
        selector.openGallery(isVod ? PictureMimeType.ofAll() : PictureMimeType.ofImage())
                .selectionMode(maxNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(maxNum)
                .forResult(requestCode);
    }
}
