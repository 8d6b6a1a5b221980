/*
 * The SHA-256 of a text's UTF-8 bytes as lowercase hex: the checksum of an exported save
 * (ChatEngine.exportSave) that an import checks (ArchiveImportLambda).
 */
package util

import java.security.MessageDigest

fun sha256Hex(text: String): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
