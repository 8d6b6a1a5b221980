/*
 * Tracks a single pointer gesture. When a stylus or eraser tip moves past the touch slop before
 * the long-press timeout, it hands the gesture to the node. If the node is not focused, it first
 * looks for a focus target: along node.node's own chain and delegates, then among its children. It
 * then invokes node.callback and consumes that pointer until it lifts. Any early return ends the
 * gesture without consuming anything, and the only node state read is focused, node and callback.
 */
package app.input

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType

/**
 * 手写笔触控检测协程。
 *
 * 输入：AwaitPointerEventScope + 节点状态。
 * 输出：笔尖在长按超时前移动超过触摸阈值时，按需请求焦点、触发回调，并消费该指针的后续事件。
 */
internal fun pointerInputLoop(node: HandwritingNode): suspend AwaitPointerEventScope.() -> Unit = loop@{
    // requireUnconsumed = true skips a down another handler already took, and the Initial pass
    // lets this loop see the down before descendants do.
    val firstDown = awaitFirstDown(requireUnconsumed = true, pass = PointerEventPass.Initial)
    // 分支说明：只处理手写笔与橡皮擦。
    if (firstDown.type != PointerType.Stylus && firstDown.type != PointerType.Eraser) {
        return@loop
    }

    val down = firstDown.position
    // The bounds test is half-open: on a node 100 pixels wide, x = 100f counts as outside.
    val inBounds = down.x >= 0f && down.x < size.width &&
            down.y >= 0f && down.y < size.height

    // 关键设计：已聚焦或按下点在范围内时，在 Initial 阶段抢先处理。
    val pass: PointerEventPass = if (!node.focused && !inBounds) {
        // An unfocused node whose down landed outside its bounds waits for the Main pass, so other
        // handlers get the events first.
        PointerEventPass.Main
    } else {
        PointerEventPass.Initial
    }

    var event = awaitPointerEvent(pass)
    var currentChange: PointerInputChange
    while (true) {
        // Only the original pointer id, still pressed and unconsumed, is followed; if it lifts, is
        // consumed elsewhere or is absent, the gesture is dropped.
        currentChange = event.changes.firstOrNull {
            !it.isConsumed && it.id == firstDown.id && it.pressed
        } ?: return@loop

        // 分支说明：超过长按时间或事件被判定结束时放弃跟踪。
        if (currentChange.uptimeMillis - firstDown.uptimeMillis >= viewConfiguration.longPressTimeoutMillis ||
            CollectionUtil.isDeepPress(event)
        ) {
            return@loop
        }
        // The distance test is strict: with touchSlop 8, a move of (6, 8) has distance 10 and
        // breaks out, while exactly 8 keeps waiting.
        if ((currentChange.position - firstDown.position).getDistance() > viewConfiguration.touchSlop) {
            break
        }
        event = awaitPointerEvent(pass)
    }

    // The first loop walks node.node and its delegates; only when that walk ends with current ==
    // null does it search the children.
    if (!node.focused) {
        // 在自身及子节点中查找第一个焦点目标节点（kind 位 0x400）并请求焦点。
        var current: NodeList? = node.node
        // Stays null until some group has a second matching delegate, so a single-delegate chain
        // never allocates a stack.
        var delegates: NodeStack? = null
        while (true) {
            if (current == null) {
                if (!node.node.isAttached) {
                    InternalChecks.throwIllegalStateException("visitChildren called on an unattached node")
                }
                // A depth-first stack: the last branch added is the next one popped.
                val branches = NodeStack(arrayOfNulls<NodeList>(16))
                val root = node.node
                val firstChild = root.next
                // With no next entry on the root, its children seed the stack; otherwise only
                // root.next is pushed as the starting branch.
                if (firstChild == null) {
                    NodeTraversal.addChildren(branches, root)
                } else {
                    branches.add(firstChild)
                }
                search@ while (branches.size != 0) {
                    val popped = branches.removeAt(branches.size - 1)
                    // A branch whose aggregateChildKindSet lacks the bit is not examined itself;
                    // its children are pushed instead.
                    if ((popped.aggregateChildKindSet and 0x400) == 0) {
                        NodeTraversal.addChildren(branches, popped)
                        continue
                    }
                    var branch: NodeList? = popped
                    while (branch != null) {
                        // Only the first entry along the branch's next chain that carries the bit
                        // is descended into; continue@search then moves to the next stacked branch
                        // even if nothing was found.
                        if ((branch.kindSet and 0x400) != 0) {
                            var branchDelegates: NodeStack? = null
                            while (branch != null) {
                                if (branch is PointerInputNode) {
                                    if (branch.interceptOutOfBounds().enabled) {
                                        NodeChainHelper.requestFocus(branch)
                                    } else {
                                        FocusEnterSearch.findChild(branch, FocusDirection.Enter, NodeKind.onFound)
                                    }
                                    // The first PointerInputNode reached ends the whole child
                                    // search, whichever focus path it took.
                                    break@search
                                }
                                if ((branch.kindSet and 0x400) != 0 && branch is NodeGroup) {
                                    var delegate = branch.firstDelegate
                                    var count = 0
                                    // With one matching delegate, branch becomes that delegate
                                    // without using the stack. For delegates A(match), B(no),
                                    // C(match): A becomes branch, then C makes count 2, so A is
                                    // pushed, branch is nulled and C is pushed.
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 0x400) != 0) {
                                            count++
                                            if (count == 1) {
                                                branch = delegate
                                            } else {
                                                if (branchDelegates == null) {
                                                    branchDelegates = NodeStack(arrayOfNulls<NodeList>(16))
                                                }
                                                if (branch != null) {
                                                    branchDelegates.add(branch)
                                                    branch = null
                                                }
                                                branchDelegates.add(delegate)
                                            }
                                        }
                                        delegate = delegate.next
                                    }
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                // The next candidate comes from branchDelegates once this entry
                                // yields no target.
                                branch = NodeTraversal.pop(branchDelegates)
                            }
                            continue@search
                        }
                        branch = branch.next
                    }
                }
                // The child search runs at most once; the outer loop ends whether or not a target
                // was found.
                break
            }
            // Same rule as the child search: the first PointerInputNode stops the walk after one
            // focus attempt.
            if (current is PointerInputNode) {
                if (current.interceptOutOfBounds().enabled) {
                    NodeChainHelper.requestFocus(current)
                } else {
                    FocusEnterSearch.findChild(current, FocusDirection.Enter, NodeKind.onFound)
                }
                break
            }
            // Same delegate-splitting rule as the child search, using delegates and current.
            if ((current.kindSet and 0x400) != 0 && current is NodeGroup) {
                var delegate = current.firstDelegate
                var count = 0
                while (delegate != null) {
                    if ((delegate.kindSet and 0x400) != 0) {
                        count++
                        if (count == 1) {
                            current = delegate
                        } else {
                            if (delegates == null) {
                                delegates = NodeStack(arrayOfNulls<NodeList>(16))
                            }
                            if (current != null) {
                                delegates.add(current)
                                current = null
                            }
                            delegates.add(delegate)
                        }
                    }
                    delegate = delegate.next
                }
                if (count == 1) {
                    continue
                }
            }
            current = NodeTraversal.pop(delegates)
        }
    }

    // The callback runs after the focus attempt. Consuming the move that crossed the slop then
    // claims the gesture.
    node.callback.invoke()
    currentChange.consume()

    // 消费该指针后续的按下事件，直到其抬起或被消费。
    var upEvent = awaitPointerEvent(PointerEventPass.Initial)
    // Later presses of the pointer are consumed on Initial regardless of the pass chosen earlier,
    // so descendants receive them already consumed; the loop ends on lift or on a prior
    // consumption.
    while (true) {
        val change = upEvent.changes.firstOrNull {
            !it.isConsumed && it.id == firstDown.id && it.pressed
        } ?: return@loop
        change.consume()
        upEvent = awaitPointerEvent(PointerEventPass.Initial)
    }
}
