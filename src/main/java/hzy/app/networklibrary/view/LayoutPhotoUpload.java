/*
 * Builds a row of two photo slots in code and handles picking, showing and uploading the photos.
 * The constructor lays out both slots with addSlot and makes each tap call openPicker. initData
 * supplies the placeholders, the fragment and the request codes, then redraws through setData. The
 * screen passes picked paths back through setData. requestUploadPhoto uploads the first slot and
 * then the second, storing each result in its field as it arrives, and posts one EventBus event
 * once both are done.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import cn.luck.picture.lib.PictureSelector;
import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import hzy.app.networklibrary.base.Constant;
import hzy.app.networklibrary.basbean.PhotoSelectEvent;
import hzy.app.osslibrary.OSSUploadProgressCallback;
import hzy.app.osslibrary.OSSUploadUtil;

/**
 * Two photo slots side by side (an ID card's portrait and emblem sides, or a licence and a
 * letter), each with a tip below. Tapping a slot opens the picker under its request code (1 and
 * 2 unless given); the screen hands the chosen paths back through setData. requestUploadPhoto
 * uploads the local ones, after which headIconJust and headIconBack hold URLs, and posts a
 * PhotoSelectEvent with the first slot's request code and the fragment's hash code.
 */
public class LayoutPhotoUpload extends LinearLayout {
    private final ImageView justImg;
    private final ImageView backImg;
    private final TextView renxiangmianTipText;
    private final TextView guohuimianTipText;
    private Fragment fragment;
    /**
     * Placeholder drawable ids; they stay 0 until initData runs, so a slot shown before then has
     * no placeholder image.
     */
    private int justRes;
    private int backRes;
    /**
     * The tap listeners read these fields when a tap happens, so codes set later by initData take
     * effect without re-registering the listeners.
     */
    private int justCode = 1;
    private int backCode = 2;
    /**
     * An empty string means the slot has no photo; setData maps null to empty, so these fields are
     * never null.
     */
    private String headIconJust = "";
    private String headIconBack = "";

    public LayoutPhotoUpload(Context context) {
        this(context, null);
    }

    public LayoutPhotoUpload(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        justImg = new ImageView(context);
        backImg = new ImageView(context);
        renxiangmianTipText = new TextView(context);
        guohuimianTipText = new TextView(context);
        addSlot(justImg, renxiangmianTipText);
        addSlot(backImg, guohuimianTipText);
        // The lambda reads justCode at tap time rather than copying it here.
        justImg.setOnClickListener(v -> openPicker(justCode));
        backImg.setOnClickListener(v -> openPicker(backCode));
    }

    private void addSlot(ImageView img, TextView tip) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout slot = new LinearLayout(getContext());
        slot.setOrientation(VERTICAL);
        slot.setGravity(Gravity.CENTER_HORIZONTAL);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setAdjustViewBounds(true);
        // The image fills the slot's width and is 100dp tall; for example, at density 3 that is
        // 300 pixels.
        slot.addView(img, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * density)));
        tip.setTextSize(13);
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setGravity(Gravity.CENTER);
        slot.addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 splits the row into two equal slots, each with a 6dp margin on
        // both sides.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.leftMargin = lp.rightMargin = (int) (6 * density);
        addView(slot, lp);
    }

    public void initData(Context context, int justRes, int backRes, Fragment fragment) {
        initData(context, justRes, backRes, fragment, 1, 2);
    }

    public void initData(Context context, int justRes, int backRes, Fragment fragment, int justCode, int backCode) {
        this.justRes = justRes;
        this.backRes = backRes;
        this.fragment = fragment;
        this.justCode = justCode;
        this.backCode = backCode;
        // Redraws the current paths so that empty slots pick up the placeholders just supplied.
        setData(headIconJust, headIconBack);
    }

    /** Shows the two photos (local paths or URLs); an empty one shows its placeholder. */
    public void setData(String headIconJust, String headIconBack) {
        this.headIconJust = headIconJust == null ? "" : headIconJust;
        this.headIconBack = headIconBack == null ? "" : headIconBack;
        showSlot(justImg, this.headIconJust, justRes);
        showSlot(backImg, this.headIconBack, backRes);
    }

    private void showSlot(ImageView img, String path, int placeholder) {
        if (TextUtils.isEmpty(path)) {
            // Clearing cancels any pending Glide load into this view, so a late load cannot
            // replace the placeholder.
            Glide.with(img).clear(img);
            img.setImageResource(placeholder);
        } else {
            Glide.with(img).load(path).into(img);
        }
    }

    public TextView getRenxiangmianTipText() {
        return renxiangmianTipText;
    }

    public TextView getGuohuimianTipText() {
        return guohuimianTipText;
    }

    public String getHeadIconJust() {
        return headIconJust;
    }

    public String getHeadIconBack() {
        return headIconBack;
    }

    public void requestUploadPhoto(Context context, Fragment fragment) {
        // The event type is the hash code of the fragment, or of the context when there is no
        // fragment.
        Object owner = fragment != null ? fragment : context;
        uploadJust(context, String.valueOf(owner.hashCode()));
    }

    private void uploadJust(Context context, String eventType) {
        // The uploads run one after the other: the second slot starts only after the first slot's
        // callback.
        upload(context, headIconJust, url -> {
            // The field is updated before the second upload starts, so the first slot keeps its
            // uploaded value even if the second upload fails.
            headIconJust = url;
            upload(context, headIconBack, url2 -> {
                headIconBack = url2;
                PhotoSelectEvent event = new PhotoSelectEvent();
                event.setEventType(eventType);
                event.setRequestCode(justCode);
                // Both values are joined with a comma; an empty slot leaves its side empty, as in
                // "a," when the second slot is empty.
                event.setPhoto(headIconJust + "," + headIconBack);
                EventBus.getDefault().post(event);
            });
        });
    }

    private interface Uploaded {
        void done(String url);
    }

    private void upload(Context context, String path, Uploaded next) {
        // Empty paths and paths starting with "http" are passed straight on without uploading, so
        // a photo already shown from a URL is not sent again.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            next.done(path);
            return;
        }
        OSSUploadUtil.INSTANCE.uploadOss(context, path, Constant.INSTANCE.getDIR_IMG(), new OSSUploadProgressCallback() {
            @Override
            public void onUploading(int progress, String currentSize, String totalSize) {
            }

            @Override
            public void onSuccess(String fileName, String filePath) {
                // The next step receives the fileName argument, not filePath.
                next.done(fileName);
            }

            @Override
            public void onFail() {
                // On failure only a toast is shown; next is never called, so no event is posted
                // for this request.
                Toast.makeText(context, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openPicker(int requestCode) {
        PictureSelector selector;
        // A fragment is used first and an Activity context second; with neither, the tap opens
        // nothing.
        if (fragment != null) {
            selector = PictureSelector.create(fragment);
        } else if (getContext() instanceof android.app.Activity) {
            selector = PictureSelector.create((android.app.Activity) getContext());
        } else {
            return;
        }
        // Opens the gallery for one image; the chosen result comes back under requestCode.
        selector.openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE).forResult(requestCode);
    }
}
