package hzy.app.networklibrary.base;

/** Answer of StringUtil.requestPermissions: name holds the permission(s) concerned. */
public interface BasePermission {

    default void grantPermission(String name) {
    }

    /** Denied, and the system would still show the request again. */
    default void deniedAskPermission(String name) {
    }

    /** Denied with "don't ask again": only the app settings can grant it now. */
    default void deniedNoAskPermission(String name) {
    }
}
