/*
 * Static helpers shared by the screens: screen and status-bar sizes, status bar setup, price and
 * count formats, highlighted and clickable text, filters and watchers for edit fields, and a few
 * parsers and media tools. Each method stands alone. The only state is the screen size read once
 * at class load, the password filter and the time of the last accepted tap. Clickable text does
 * not act itself: a tap posts a ClickLinkTextViewEvent carrying the caller's eventType on the
 * default EventBus. Methods that set filters on an EditText replace its earlier filters, so the
 * last call wins.
 */
package hzy.app.networklibrary.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent;
import hzy.app.networklibrary.view.MyClickableSpan;
import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

/** Screen sizes, number and price formats, input filters and other small helpers of the screens. */
public class AppUtil {
    /** Screen width and height in px. */
    public static int displayW = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * Both are read once, from the system resources, when the class loads, so they keep those
     * values after a rotation.
     */
    public static int displayH = Resources.getSystem().getDisplayMetrics().heightPixels;
    /** Letters, digits and common signs only. */
    public static InputFilter inputFilterPwd = (source, start, end, dest, dstart, dend) ->
            Pattern.matches("[\\x21-\\x7e]*", source) ? null : "";

    /**
     * The time of the last tap that isFastClick let through. It is one value for the whole app, so
     * a tap on one screen blocks a tap on another for 500 ms.
     */
    private static long lastClickTime;

    /** true for a second tap within 500 ms: the caller drops it. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted tap moves lastClickTime. With taps at 0, 400 and 800 ms, the one at 400
        // is dropped and the one at 800 passes, since 800 - 0 is not below 500.
        boolean fast = now - lastClickTime < 500;
        if (!fast) lastClickTime = now;
        return fast;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest px: 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5. The density is the system's, not a given context's.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayW() {
        return displayW;
    }

    public static int getDisplayH() {
        return displayH;
    }

    /** The screen height a full-screen page can use. */
    public static int getRealFullScreenContentHeight() {
        // This is displayH in full; the status bar is not taken off.
        return displayH;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen status_bar_height is used when it exists, else 24 dp.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(24f);
    }

    public static int getStatusBarReal(Context context) {
        return getStatusHeight(context);
    }

    public static void hideInput(Context context) {
        // Only an Activity has a focused view to take the window token from; any other context
        // does nothing.
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** The page draws under a transparent status bar; the status bar font is dark if isDarkFont. */
    public static void setFullScreenImmersion(ImmersionBar bar, Context context, boolean isFullScreen, boolean isDarkFont,
                                              int navigationColor, boolean isKeyboardEnable) {
        // A null bar does nothing. The chain ends in init(), which is where ImmersionBar applies
        // the settings.
        if (bar == null) return;
        bar.statusBarDarkFont(isDarkFont, 0.2f).keyboardEnable(isKeyboardEnable, 0).transparentStatusBar().init();
    }

    /** As setFullScreenImmersion, and headerView is moved down by the status bar's height. */
    public static void setFullScreenAndMarginImmersion(ImmersionBar bar, Context context, View headerView,
                                                       boolean isFullScreen, boolean isDarkFont) {
        setFullScreenAndMarginImmersion(bar, context, headerView, isFullScreen, isDarkFont, 0, true);
    }

    public static void setFullScreenAndMarginImmersion(ImmersionBar bar, Context context, View headerView,
                                                       boolean isFullScreen, boolean isDarkFont, int navigationColor,
                                                       boolean isKeyboardEnable) {
        setFullScreenImmersion(bar, context, isFullScreen, isDarkFont, navigationColor, isKeyboardEnable);
        // The top padding is set to the status bar height, not added to it. A top padding from the
        // layout is replaced, and a second call leaves the view the same.
        if (headerView != null && context != null)
            headerView.setPadding(headerView.getPaddingLeft(), getStatusHeight(context), headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    // ---- numbers and prices

    /** 12.5 -> "12.50". */
    public static String formatPrice(Number price) {
        // A new format is made on each call, since the other overload changes the rounding mode of
        // the format it gets.
        return formatPrice(price, true, new DecimalFormat("0.00"));
    }

    /** The number in `format`, rounded half up if isRound, else cut. */
    public static String formatPrice(Number price, boolean isRound, DecimalFormat format) {
        // The rounding mode stays set on the caller's format. With "0.00", 9.999 gives "10.00"
        // rounded and "9.99" cut; a null price prints as "0.00".
        format.setRoundingMode(isRound ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        return format.format(price == null ? 0.0 : price.doubleValue());
    }

    public static String getRMBTip() {
        return "¥";
    }

    public static String formatPriceWithRmb(Number price) {
        return getRMBTip() + formatPrice(price);
    }

    /** Counts of ten thousand and more as "1.2w". */
    public static String getFormatNumber(Number num) {
        double n = num == null ? 0 : num.doubleValue();
        if (n < 10000) return new DecimalFormat("0.##").format(n);
        // The result is in tenths of ten thousand, cut rather than rounded: 12345 / 1000 = 12.345,
        // floor 12, / 10 = 1.2, so "1.2w". 19999 gives "1.9w" and 10000 gives "1w". Below ten
        // thousand, 9999 stays "9999".
        return new DecimalFormat("0.#").format(Math.floor(n / 1000) / 10) + "w";
    }

    // ---- text

    public static String decode(String str) {
        try {
            // A plus is escaped first so that it stays a plus, where URLDecoder would make it a
            // space: "a+b%20c" becomes "a+b c". A null or badly escaped str ends in the catch and
            // comes back unchanged.
            return URLDecoder.decode(str.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static boolean isPhoneNo(String phone) {
        // The whole text must fit: a 1 and ten more digits, with no spaces or country code.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 13812345678 -> 138****5678. */
    public static String hidePhone(String phone) {
        // Text shorter than 7 comes back as it is, and null as empty. Otherwise the first 3 and
        // last 4 stay with four stars between, whatever the hidden length: "1234567" becomes
        // "123****4567".
        if (phone == null || phone.length() < 7) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The last four digits of a card number. */
    public static String getKahaoLast(String kahao) {
        if (kahao == null) return "";
        return kahao.length() <= 4 ? kahao : kahao.substring(kahao.length() - 4);
    }

    /** "a,b,c" -> [a, b, c] (empty parts dropped). */
    public static ArrayList<String> getPhotoRealList(String photos) {
        ArrayList<String> list = new ArrayList<>();
        if (photos == null) return list;
        // Each part is trimmed and blank parts are dropped: " a, ,b," gives [a, b].
        for (String s : photos.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    public static String toJsonCustom(Object obj) {
        return new Gson().toJson(obj);
    }

    /** A WebSocket frame read as WebSocketBean, or null when it is no such JSON. */
    public static hzy.app.networklibrary.basbean.WebSocketBean getWebSocketBean(String message) {
        // Text that does not start with { after trimming is not parsed at all. A parse or type
        // error is caught, and both cases give null.
        if (message == null || !message.trim().startsWith("{")) return null;
        try {
            return new Gson().fromJson(message, hzy.app.networklibrary.basbean.WebSocketBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** content with each `key` in colorRes. */
    public static SpannableString putStrSearch(Context context, String key, String content, int colorRes) {
        SpannableString s = new SpannableString(content == null ? "" : content);
        // An empty key is left out because indexOf finds it again at the same place and the loop
        // would never advance.
        if (key == null || key.isEmpty() || content == null) return s;
        int color = context.getResources().getColor(colorRes);
        // Each search starts after the end of the last match, so matches never overlap: "aa" in
        // "aaaa" colours 0-2 and 2-4, in "aaa" only 0-2.
        for (int i = content.indexOf(key); i >= 0; i = content.indexOf(key, i + key.length()))
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** As putStrSearch; each `key` also bold if isBold, in textSizePx if above 0. */
    public static SpannableString putStrSearch(Context context, String key, String content, int colorRes, boolean isBold,
                                               int textSizePx) {
        // The colour comes from the first overload. This pass scans again with the same steps and
        // puts bold and size spans on the same ranges.
        SpannableString s = putStrSearch(context, key, content, colorRes);
        if (key == null || key.isEmpty() || content == null) return s;
        for (int i = content.indexOf(key); i >= 0; i = content.indexOf(key, i + key.length())) {
            if (isBold) s.setSpan(new StyleSpan(Typeface.BOLD), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textSizePx > 0) s.setSpan(new AbsoluteSizeSpan(textSizePx), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Colours each of names wherever it stands in content; when ids are given, name i also becomes a
     * link that posts a ClickLinkTextViewEvent (eventType, ids[i]). isLink lets textView follow the
     * links. Spans already on content are kept.
     */
    public static SpannableString putStrMultiAte(TextView textView, Context context, String[] names, Integer[] ids,
                                                 CharSequence content, String eventType, int colorRes, boolean isLink) {
        // A Spanned content keeps its spans when copied, so the new spans lie over the old ones.
        // names must not be null.
        SpannableString span = new SpannableString(content == null ? "" : content);
        String text = span.toString();
        int color = context.getResources().getColor(colorRes);
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // An empty name would match at every index without advancing, so it is skipped.
            if (name == null || name.isEmpty()) continue;
            for (int start = text.indexOf(name); start >= 0; start = text.indexOf(name, start + name.length())) {
                int end = start + name.length();
                span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // ids go with names by index. A missing or null id leaves that name coloured but
                // not clickable: names {A, B} with ids {7} make only A a link.
                if (ids != null && i < ids.length && ids[i] != null) {
                    // One event is built for each occurrence, and every tap on that span posts the
                    // same object.
                    final ClickLinkTextViewEvent event = new ClickLinkTextViewEvent();
                    event.setEventType(eventType);
                    event.setObjectId(ids[i]);
                    event.setName(name);
                    span.setSpan(new MyClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            EventBus.getDefault().post(event);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (isLink && textView != null) {
            // Clickable spans respond to taps only under a link movement method. This one also
            // leaves a long press to the view's own listener.
            textView.setMovementMethod(LongClickAbleLinkMovementMethod.Companion.getInstance());
        }
        return span;
    }

    public static void copy(Context context, String text, String tip) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The tip is shown even when no clipboard service comes back.
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        ToastUtilKt.showToast(context, tip);
    }

    // ---- input

    /** Drops emoji (surrogate pairs and symbols) as they are typed. */
    public static InputFilter getInputFilterEmoji() {
        return (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // One hit drops the whole inserted chunk, not just the emoji: pasting "hi"
                // followed by an emoji inserts nothing. Symbols of the OTHER_SYMBOL category that
                // are not emoji are dropped too.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) return "";
            }
            // null keeps the typed text as it is.
            return null;
        };
    }

    public static InputFilter getInputFilterPwd() {
        // This is the one shared instance. Any character outside printable ASCII rejects the whole
        // inserted chunk, so a pasted text with a space in it is dropped.
        return inputFilterPwd;
    }

    public static void setLengthInputFilter(EditText edit, int length) {
        // setFilters replaces every filter the field had, so an emoji filter set earlier is gone.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public static void setCursorEnd(EditText edit) {
        edit.setSelection(edit.getText().length());
    }

    /** Digits only, at most maxLength. */
    public static void setNumberEditNoLimit(EditText edit, int maxLength) {
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This goes through setLengthInputFilter, so the field's earlier filters give way to the
        // length cap.
        setLengthInputFilter(edit, maxLength);
    }

    /** ID card number: digits and X, 18 long. */
    public static void setCardNoEditText(EditText edit) {
        // Both filters replace any earlier ones. A lowercase x passes too. The cap is 18, but
        // shorter text is allowed, and the check code is not tested here.
        edit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->
                Pattern.matches("[0-9xX]*", source) ? null : "", new InputFilter.LengthFilter(18)});
    }

    /** A price field: two decimals, below max (-1: no limit). */
    public static void setFloatPriceEdit(Context context, EditText edit, Number min, Number max) {
        // Two decimals and nine integer digits, with no toast.
        setFloatPriceEdit(context, edit, min, max, 2, 9, false);
    }

    /** A price field with `decimals` decimals and `intLength` integer digits, kept within [min, max] (-1: none). */
    public static void setFloatPriceEdit(Context context, EditText edit, Number min, Number maxValue, int decimals, int intLength,
                                         boolean isShowToast) {
        // maxValue must not be null. The watcher is added, not set, so calling this twice on one
        // field runs two watchers.
        double max = maxValue.doubleValue();
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String t = s.toString();
                int dot = t.indexOf('.');
                String fixed = t;
                // Each pass makes only one fix, the first that applies: a leading dot gets a 0,
                // extra decimals are cut, or with no dot the integer digits are cut to intLength.
                // The integer cap is not applied once a dot is typed.
                if (dot == 0) fixed = "0" + t;
                else if (dot > 0 && t.length() - dot - 1 > decimals) fixed = t.substring(0, dot + decimals + 1);
                else if (dot < 0 && t.length() > intLength) fixed = t.substring(0, intLength);
                // A max of 0 or less, such as -1, means no upper limit. A lone dot or empty text
                // is not compared.
                if (max > 0 && !fixed.isEmpty() && !fixed.equals(".")) {
                    try {
                        if (Double.parseDouble(fixed) > max) {
                            // Text over the limit becomes max itself with at most two decimals:
                            // max 100 and "150" give "100".
                            fixed = new DecimalFormat("0.##").format(max);
                            if (isShowToast) ToastUtilKt.showToast(context, "最多" + fixed);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                // setText runs afterTextChanged again on the new text, which makes any next fix:
                // with two decimals, ".123" becomes "0.123" and then "0.12". It stops when a pass
                // changes nothing, and the cursor goes to the end.
                if (!fixed.equals(t)) {
                    edit.setText(fixed);
                    edit.setSelection(fixed.length());
                }
            }
        });
    }

    /** true if the field holds a number above 0 (and at least min when given); else tip is shown. */
    public static boolean getContentIsNumber(Context context, EditText edit, String tip, boolean isAllowZero) {
        try {
            // Empty or non-numeric text throws and falls through to the tip.
            double v = Double.parseDouble(edit.getText().toString().trim());
            // Negative values always fail, and zero passes only with isAllowZero.
            if (v > 0 || (isAllowZero && v == 0)) return true;
        } catch (NumberFormatException ignored) {
        }
        // With a null tip the method fails without a toast.
        if (tip != null) ToastUtilKt.showToast(context, tip);
        return false;
    }

    // ---- media

    /** The length of a local video in ms (0 if unreadable). */
    public static int getLocalVideoDuration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            // The duration metadata is milliseconds as text. A null or unparsable value, or a path
            // that cannot be opened, gives 0.
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release runs in every case, and its own failure is ignored so that it cannot
                // replace the result.
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** What `view` shows, drawn into a bitmap of its measured size. */
    public static Bitmap loadBitmapFromViewByCanvas(View view) {
        // measure(0, 0) passes UNSPECIFIED specs, so an unmeasured view takes the size it wants.
        if (view.getMeasuredWidth() <= 0) view.measure(0, 0);
        // Each side is at least 1 px, since Bitmap.createBitmap rejects a width or height of 0.
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        // The view is laid out at (0, 0) with that size before it is drawn, which also sets its
        // position.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Adds the signed-in account (its phone) to the accounts this device has signed in with. */
    public static void saveLoginedAccount(Context context, hzy.app.networklibrary.basbean.LoginInfoBean info) {
        if (context == null || info == null || android.text.TextUtils.isEmpty(info.getPhone())) return;
        android.content.SharedPreferences sp = context.getSharedPreferences("logined_accounts", Context.MODE_PRIVATE);
        // A copy is made because the set getStringSet returns must not be changed in place. The
        // set keeps each phone only once.
        java.util.Set<String> set = new java.util.HashSet<>(sp.getStringSet("accounts", new java.util.HashSet<>()));
        set.add(info.getPhone());
        sp.edit().putStringSet("accounts", set).apply();
    }

    /** A KindInfoBean sent as JSON text (e.g. the face-verification settings), or null. */
    public static hzy.app.networklibrary.basbean.KindInfoBean getKindInfoBean(String json) {
        try {
            // Any parse failure gives null.
            return new Gson().fromJson(json, hzy.app.networklibrary.basbean.KindInfoBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The extension JSON of a chat message, or null when the text is no such JSON. */
    public static hzy.app.networklibrary.basbean.ChatInfoExtBean getChatExtBean(String content) {
        if (content == null || !content.trim().startsWith("{")) return null;
        try {
            return new Gson().fromJson(content, hzy.app.networklibrary.basbean.ChatInfoExtBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text with its web addresses in colorRes and clickable: a tap posts a
     * ClickLinkTextViewEvent (the address as name) for the screen whose hash is eventType.
     */
    public static CharSequence putUrlClick(android.widget.TextView textView, Context context, String text, int colorRes,
                                           String eventType) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // Patterns.WEB_URL also matches addresses written without a scheme, and the posted name is
        // the matched text as written.
        java.util.regex.Matcher m = android.util.Patterns.WEB_URL.matcher(s);
        final int color = context.getResources().getColor(colorRes);
        while (m.find()) {
            final String url = m.group();
            // The event is built on each tap and carries only eventType and the matched text.
            s.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    hzy.app.networklibrary.basbean.ClickLinkTextViewEvent event = new hzy.app.networklibrary.basbean.ClickLinkTextViewEvent();
                    event.setEventType(eventType);
                    event.setName(url);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }

                @Override
                public void updateDrawState(android.text.TextPaint ds) {
                    // Only the colour is set and super is not called, so the link is drawn without
                    // the underline a ClickableSpan adds by default.
                    ds.setColor(color);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // textView must not be null. The movement method is set on every call, so the spans
        // respond to taps.
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        return s;
    }
}
