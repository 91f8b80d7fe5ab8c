package hzy.app.osslibrary

/** Hears an upload of OSSUploadUtil, on the main thread. */
interface OSSUploadProgressCallback {
    /** progress in percent; sizes as text, e.g. "120KB". */
    fun onUploading(progress: Int, currentSize: String, totalSize: String)

    /** fileName: the URL the server gave the file; filePath: the local file uploaded. */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
