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
) {
    companion object {
        /**
         * copy() in the argument order the download mirror (StateCollector) passes: status, working,
         * progress, loaded, exists, paused, loading; each bit of [mask] (1 = status ... 64 = loading) keeps
         * that field of [state] instead.
         */
        @JvmStatic
        fun copyWithDefaults(
            state: ModelState, status: String, working: Boolean, progress: Float, loaded: Boolean,
            exists: Boolean, paused: Boolean, loading: Boolean, mask: Int,
        ): ModelState = ModelState(
            status = if (mask and 1 != 0) state.status else status,
            working = if (mask and 2 != 0) state.working else working,
            progress = if (mask and 4 != 0) state.progress else progress,
            loaded = if (mask and 8 != 0) state.loaded else loaded,
            exists = if (mask and 16 != 0) state.exists else exists,
            paused = if (mask and 32 != 0) state.paused else paused,
            loading = if (mask and 64 != 0) state.loading else loading,
        )
    }
}
