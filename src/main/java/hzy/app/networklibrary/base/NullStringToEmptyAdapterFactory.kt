/*
 * Registers with Gson as a factory for String only, so only how a JSON null is read changes;
 * writing stays as usual.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads a JSON null where a String is expected as "", so beans never hold a null String. */
class NullStringToEmptyAdapterFactory : TypeAdapterFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null makes Gson use its own adapters for every other type.
        if (type.rawType != String::class.java) return null
        return object : TypeAdapter<String>() {
            override fun read(reader: JsonReader): String {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed, or the reader would stay on it.
                    reader.nextNull()
                    return ""
                }
                return reader.nextString()
            }

            override fun write(writer: JsonWriter, value: String?) {
                writer.value(value)
            }
        } as TypeAdapter<T>
    }
}
