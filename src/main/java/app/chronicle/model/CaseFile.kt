/*
 * The standing case of the world (World.caseFile): the region it concerns, the accused person,
 * whether that person is guilty, the evidence gathered so far, the case status, whether it is
 * resolved, the days left on a remote inspection and the resolution text. Only guilty is
 * required; the other defaults are those CaseFileSerializer compares against (accused 3, status
 * 未立案).
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class CaseFile(
    val region: Int = 0,
    val accused: Int = 3,
    val guilty: Boolean,
    val evidence: List<Evidence> = emptyList(),
    val status: String = "未立案",
    val resolved: Boolean = false,
    val remoteDays: Int = 0,
    val resolution: String = "",
)
