// Replacement for LitePal's older model base DataSupport (org.litepal.android:core).
package org.litepal.crud;

public class DataSupport extends LitePalSupport {
}
