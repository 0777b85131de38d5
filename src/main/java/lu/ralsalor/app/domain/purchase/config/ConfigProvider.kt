/*
 * Loads a JSON asset named name.json and decodes it into the requested type with
 * JsonByteSerializer.json. Because T is reified, callers choose the target type at the call site,
 * as in make<Foo>(context, "foo").
 */
package lu.ralsalor.app.domain.purchase.config

import android.content.Context
import android.util.Log

import kotlinx.serialization.decodeFromString

object ConfigProvider {

    inline fun <reified T> make(
        context: Context,
        name: String
    ): T {

        val content: ByteArray?
        context.let {
            content= contentOfFile(it, name, "json")

            if (content == null) {
                val message = "Could not load content of file: $name.json"
                Log.e("config", message)
                throw Throwable(message)
            }
        }

        return JsonByteSerializer.json.decodeFromString<T>(String(content!!))
    }

    fun contentOfFile(
        context: Context,
        name: String,
        extension: String,
    ): ByteArray {
        // Opens the file under the app's assets, reads every byte, and lets use close the stream;
        // a missing asset makes assets.open throw.
        return context.assets.open("$name.$extension").use { it.readBytes() }
    }
}
