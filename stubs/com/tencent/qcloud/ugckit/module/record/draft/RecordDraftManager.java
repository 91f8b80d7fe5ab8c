// Replacement of Tencent UGCKit, which no registry serves: the last recording draft, kept as JSON in
// the app's SharedPreferences.
package com.tencent.qcloud.ugckit.module.record.draft;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;

public class RecordDraftManager {
    private static final String KEY = "last_draft";
    private final SharedPreferences prefs;

    public RecordDraftManager(Context context) {
        prefs = context.getSharedPreferences("ugckit_record_draft", Context.MODE_PRIVATE);
    }

    /** The last draft, or null when there is none. */
    public RecordDraftInfo getLastDraftInfo() {
        String json = prefs.getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, RecordDraftInfo.class);
    }

    /** Adds a recorded part to the last draft (starting one if there is none). */
    public void saveLastPart(RecordDraftInfo.RecordPart part) {
        RecordDraftInfo info = getLastDraftInfo();
        if (info == null) info = new RecordDraftInfo();
        info.partList.add(part);
        prefs.edit().putString(KEY, new Gson().toJson(info)).apply();
    }

    public void deleteLastRecordDraft() {
        prefs.edit().remove(KEY).apply();
    }
}
