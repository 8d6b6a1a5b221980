/*
 * Immutable model card state: status text, progress and five flags, with every flag false and
 * progress 0 by default.
 */
package app.ui

data class ModelState(
    val status: String = "未加载模型 · 使用规则叙事",
    val progress: Float = 0f,
    val working: Boolean = false,
    val loaded: Boolean = false,
    val exists: Boolean = false,
    val paused: Boolean = false,
    val loading: Boolean = false,
)
