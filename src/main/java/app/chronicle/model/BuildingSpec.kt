/*
 * Plain building description: id, name, category, cost, day count and effect text.
 */
package app.chronicle.model

data class BuildingSpec(
    val id: String,
    val name: String,
    val category: String,
    val cost: Long,
    val days: Int,
    val effect: String,
)
