/*
 * Describes a single model file in a Hugging Face repository pinned to a commit. It also builds
 * that file's resolve URL. validate throws IllegalArgumentException at the first requirement that
 * fails.
 */
package app.chronicle.model

import android.net.Uri
import kotlinx.serialization.Serializable

/**
 * File must be a relative path with no blank, ".", ".." or backslash segments and no
 * "-NNNNN-of-NNNNN" shard suffix. Size must be between 16 MB and 8 GiB. Each path segment is
 * URL-encoded separately so the slashes stay intact.
 */
@Serializable(with = ModelSpecSerializer::class) data class ModelSpec(val repo:String,val revision:String,val file:String,val bytes:Long,val sha256:String,val license:String,val label:String){fun validate(){require(Regex("[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+").matches(repo));require(Regex("[a-f0-9]{40}").matches(revision));require(file.isNotEmpty()&&file.length<=240&&file.split('/').all{it.isNotBlank()&&it!="."&&it!=".."&&it.all{c->c.code>=32&&c!='\\'}}&&!Regex("-\\d{5}-of-\\d{5}").containsMatchIn(file));require(bytes in 16_000_000..8_589_934_592&&sha256.matches(Regex("[a-f0-9]{64}")));require(license !in listOf("unknown","","unspecified")&&license.matches(Regex("[A-Za-z0-9][A-Za-z0-9_.:-]{0,99}")))};val fileId get()="$repo/$file";val downloadUrl get()="https://huggingface.co/$repo/resolve/$revision/${file.split('/').joinToString("/",transform=Uri::encode)}"}
