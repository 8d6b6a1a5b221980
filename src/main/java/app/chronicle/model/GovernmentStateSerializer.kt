/*
 * Government settings for a save, each field with a default so a record missing any field still
 * decodes; the serial name fixes the type name written to stored data.
 */
package app.chronicle.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cn.bratedex.core.GovernmentState")
data class GovernmentState(
    val reserveOrder: Boolean = false,
    val priceOrder: Boolean = false,
    val reserveLots: Int = 2,
    val budget: Long = 6,
    val grainPrice: Int = 100,
    val lastQuarter: Int = -1,
    val shortages: Int = 0,
    val arrearQuarters: Int = 0,
    val laborSafety: Boolean = false,
    val landSurvey: Int = 0,
    val postService: Boolean = false,
    val routeChoices: Int = 0,
    // Whether workshop goods are taxed (their output is then cut to 92%, produceSeason).
    val goodsTaxed: Boolean = false,
)
