/*
 * Reading the Hugging Face API's JSON for the hub client (chronicle.web.WebBridge's hub part): one
 * repository entry, a field's text or number, and the next-page URL from the Link header. Also the
 * one place where a hub connection's URL is chosen: with the system property chronicle.hub.baseUrl
 * set, https://HOST/rest is fetched from BASE/HOST/rest instead (a local stand-in of the hosts);
 * without it the real hosts are used.
 */
package hub

import app.chronicle.model.HubRepository
import chronicle.web.WebBridge
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.longOrNull
import java.net.URL

/** The hub client: the part of WebBridge that talks to the model hub (its delegate is the live connection). */
typealias HubClient = WebBridge

/** A hub client; any kind outside WebBridge's own list gets the AtomicReference delegate requestJson uses. */
fun HubClient(): HubClient = WebBridge(0)

/** The URL a hub connection opens: the host itself, or BASE/HOST/... when chronicle.hub.baseUrl is set. */
fun hubUrl(url: String): URL {
    val base = System.getProperty("chronicle.hub.baseUrl")?.trimEnd('/')
    if (base.isNullOrBlank() || !url.startsWith("https://")) return URL(url)
    return URL(base + "/" + url.removePrefix("https://"))
}

object HubJson {
    private val repoId = Regex("[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+")
    private val commit = Regex("[a-f0-9]{40}")
    private val nextLink = Regex("<([^>]+)>\\s*;[^,]*rel=\"?next\"?")

    /**
     * One model entry of /api/models (full=true) or /api/models/{id}. The id and the revision (sha) must be
     * present and well formed, otherwise this throws and the caller drops the entry. The licence comes from
     * cardData, else from a "license:" tag; gated is false or how access is granted ("auto"/"manual").
     */
    fun parseRepository(json: JsonObject): HubRepository {
        val id = stringOf(json["id"]).ifEmpty { stringOf(json["modelId"]) }
        require(repoId.matches(id)) { "仓库名无效" }
        val revision = stringOf(json["sha"])
        require(commit.matches(revision)) { "仓库修订号无效" }
        val card = json["cardData"] as? JsonObject
        val cardLicense = when (val value = card?.get("license")) {
            is JsonArray -> value.firstOrNull()?.let(::stringOf).orEmpty()
            else -> stringOf(value)
        }
        val tagLicense = (json["tags"] as? JsonArray).orEmpty()
            .map(::stringOf).firstOrNull { it.startsWith("license:") }?.removePrefix("license:").orEmpty()
        val gated = when (val value = json["gated"]) {
            is JsonPrimitive -> value.booleanOrNull ?: (value.isString && value.content.isNotEmpty() && value.content != "false")
            else -> false
        }
        return HubRepository(
            id = id,
            license = cardLicense.ifEmpty { tagLicense },
            downloads = longOf(json["downloads"]),
            task = stringOf(json["pipeline_tag"]),
            gated = gated,
            revision = revision,
        )
    }

    /** A primitive's text; "" for null, JSON null, objects and arrays. */
    fun stringOf(element: JsonElement?): String =
        (element as? JsonPrimitive)?.takeUnless { it is kotlinx.serialization.json.JsonNull }?.content.orEmpty()

    /** A primitive's whole number; 0 when it is missing or not a number. */
    fun longOf(element: JsonElement?): Long = (element as? JsonPrimitive)?.longOrNull ?: 0L

    /**
     * The rel="next" URL of a Link header, or null when there is none. A next page must stay on the host
     * (and scheme) of the request it continues, so a link to anywhere else is ignored.
     */
    fun nextPageUrl(link: String?, defaultUrl: String): String? {
        val next = link?.let { nextLink.find(it)?.groupValues?.get(1) } ?: return null
        val from = URL(defaultUrl)
        val to = runCatching { URL(next) }.getOrNull() ?: return null
        return next.takeIf { to.protocol == from.protocol && to.host == from.host }
    }
}
