/*
 * Runs one search request and merges the returned page into the current BrowseState, either
 * appending to cityState's list or starting from an empty list. Both the result and any error are
 * written through viewModel.chatState only while requestId still equals viewModel.requestId.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import B1.E
import E1.j
import app.chronicle.model.HubRepository
import java.util.concurrent.CancellationException

// 搜索协程：发起请求、追加结果/处理异常
class SearchLambda(
    val viewModel: BrowseRepository,
    val keyword: String,
    val source: String,
    val forceRefresh: Boolean,
    val includeExtras: Boolean,
    val cityState: BrowseState,
    val requestId: Int,
) : (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        try {
            // When includeExtras is true the request continues from cityState.next; otherwise it
            // passes null and starts over.
            val page = viewModel.requestGate.searchModels(
                keyword,
                source,
                if (includeExtras) cityState.next else null,
                forceRefresh
            )
            E.c(scope.coroutineContext)
            // If viewModel.requestId no longer equals this requestId, the page is dropped and
            // state is left untouched.
            if (requestId != viewModel.requestId) return
            val chat = viewModel.chatState
            // State is re-read here rather than taken from cityState, so only repositories, next
            // and busy are replaced and other fields keep their current values.
            val state = chat.value as BrowseState
            // Example: 100 kept items plus a 50-item page give 150 entries, and after the dedup
            // take(120) keeps at most the first 120.
            val repositories = (if (includeExtras) cityState.repositories else emptyList()) + page.items
            // 按 id 去重，保留先出现的条目
            val seen = HashSet<Any?>()
            val distinct = ArrayList<HubRepository>()
            for (item in repositories) {
                if (seen.add(item.id)) distinct.add(item)
            }
            val copy = state.copy(
                repositories = distinct.take(120),
                next = page.next,
                busy = false
            )
            chat.j(null, copy)
        } catch (cause: CancellationException) {
            return
        } catch (cause: Exception) {
            if (requestId != viewModel.requestId) return
            val chat = viewModel.chatState
            val copy = (chat.value as BrowseState).copy(busy = false, error = "搜索失败：" + cause.message)
            chat.j(null, copy)
        }
    }
}
