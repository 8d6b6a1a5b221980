/*
 * Keeps the chronicle's note of finished works. When a tick completes town or state projects, the
 * rules call appendProjectNote with the world after completion; the note is dated and records what
 * is still under way, so the chronicle's bulletin list tells the building history of the realm.
 */
package app.chronicle.model

object ProjectLog {
    /** The chronicle keeps this many bulletins; older ones drop off the front. */
    const val MAX_NOTES = 20

    /**
     * Appends one dated bulletin, e.g. "启元1年 · 夏 · 第31日：工程验收完成；在建城内工程2项、国家工程1项，已通运河1条。"
     */
    fun appendProjectNote(world: World): World {
        val building = world.towns.count { it.work != null }
        val projects = world.projects.size
        val note = "${world.describeDate}：工程验收完成；在建城内工程${building}项、国家工程${projects}项，已通运河${world.canals.size}条。"
        val bulletins = (world.chronicle.bulletins + note).takeLast(MAX_NOTES)
        return world.copy(chronicle = world.chronicle.copy(bulletins = bulletins))
    }
}
