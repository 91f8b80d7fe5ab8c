package mmx.hzy.app.util

import android.util.Base64

import java.io.File

/** Pictures as Base64 text (no line breaks), as the face check takes them. */
object ImgToBase64 {

    fun getBytesToBase642(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** The file's bytes as Base64; "" when it cannot be read. */
    fun getImgFileToBase642(file: File?): String =
        try {
            if (file == null) "" else getBytesToBase642(file.readBytes())
        } catch (e: Exception) {
            ""
        }
}
