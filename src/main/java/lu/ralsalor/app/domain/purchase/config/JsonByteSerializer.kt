package lu.ralsalor.app.domain.purchase.config

import kotlinx.serialization.json.Json

/**
 * Json instance that ConfigProvider decodes the configuration files with. Keys of a file that its
 * class does not declare are skipped.
 */
object JsonByteSerializer {
    val json: Json = Json { ignoreUnknownKeys = true }
}
