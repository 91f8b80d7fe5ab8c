package hzy.app.chatlibrary.chat

import hzy.app.networklibrary.base.BasePermission

/** Storage permission answer: once granted, the callback goes on with the file work. */
class StoragePermission(private val callBack: HaveStoragePermissionCallBack) : BasePermission {

    interface HaveStoragePermissionCallBack {
        fun onHaveStoragePermission()
    }

    override fun grantPermission(name: String?) {
        callBack.onHaveStoragePermission()
    }
}
