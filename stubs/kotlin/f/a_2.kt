/*
 * Adapter for the minified activity-result contract f.a_2, merged from two contracts with a kind:
 * a_2(0) = ActivityResultContracts.CreateDocument (any MIME type), a_2(1) = ActivityResultContracts.OpenDocument.
 */
package f

import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

fun a_2(kind: Int): ActivityResultContract<*, *> =
    if (kind == 0) ActivityResultContracts.CreateDocument("*/*") else ActivityResultContracts.OpenDocument()
