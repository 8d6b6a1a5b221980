/*
 * Type 0 clears transient feedback before choosing the option, and type 1 chooses it directly. Any
 * other type treats the argument as a String and confirms it as the location.
 */
package app.ui

/**
 * 选项与地点选择回调，按 type 区分。
 */
internal class ActionFunction(
    private val viewModel: GameViewModel,
    private val type: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (type) {
            KIND_STALE_OPTION -> {
                val index = arg as Int
                viewModel.clearTransientUiFeedback()
                viewModel.chooseOption(index)
            }
            KIND_CHOOSE_OPTION -> viewModel.chooseOption(arg as Int)
            else -> viewModel.confirmLocation(arg as String)
        }
    }

    companion object {
        private const val KIND_STALE_OPTION = 0
        private const val KIND_CHOOSE_OPTION = 1
    }
}
