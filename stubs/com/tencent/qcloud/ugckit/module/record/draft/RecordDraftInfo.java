// Replacement of Tencent UGCKit, which no registry serves: an unfinished recording: its recorded parts.
package com.tencent.qcloud.ugckit.module.record.draft;

import java.util.ArrayList;
import java.util.List;

public class RecordDraftInfo {
    public List<RecordPart> partList = new ArrayList<>();

    public static class RecordPart {
        public String path;
        public long duration;
    }
}
