/*
 * Runs one of a fixed set of deferred UI tasks, picked by an integer id. Some branches forward to
 * a single call. Others hold the whole logic: resizing the bundled world map, folding queued
 * keyboard commands into one restart and show or hide, diffing a semantics snapshot to report
 * vanished nodes and text changes, sending process pause and stop events, and loading an emoji
 * font under a lock.
 */
package app.ui

import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import cn.bratedex.game.MainActivity

/**
 * Sends a resize event into the page only when the view shows the bundled world map. The query
 * string is cut off first, so the map URL with parameters still matches.
 */
private fun maybeResizeWorldMap(view: WebView) {
    val normalizedUrl = view.url?.substringBefore('?')
    if (normalizedUrl == "https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html") {
        view.evaluateJavascript("window.dispatchEvent(new Event('resize'));", null)
    }
}

/**
 * id picks the branch in run, and data is the object that branch casts and works on. The two must
 * be created as a matching pair, because a mismatch fails with ClassCastException when run.
 */
class ActionRunnable(
    val id: Int,
    val data: Any,
) : Runnable {
    override fun run() {
        // Ids 0 to 13 have their own branches, and any other id, negatives included, takes the
        // else branch.
        when (id) {
            0 -> {
                val view = data as WebView
                maybeResizeWorldMap(view)
            }

            1 -> {
                G.j_2.a(data as G.j_2)
            }

            // Sets n to null first. The queued commands are applied only if this view is focused
            // or no text editor elsewhere in its root has focus.
            2 -> {
                val service = data as K0.A_2
                service.n = null
                val view = service.a_3
                val focused = view.isFocused
                val commands = service.m
                if (!focused) {
                    val focusedRoot = view.rootView.findFocus()
                    // In that case g is called and the method returns without applying any
                    // command.
                    if (focusedRoot != null && focusedRoot.onCheckIsTextEditor()) {
                        commands.g()
                        return
                    }
                }

                // Both values stay null until a command sets them, and null means that part is
                // left alone. Commands are folded in list order, so a later one overrides an
                // earlier one.
                var startInput: Boolean? = null
                var showKeyboard: Boolean? = null

                val content = commands.c
                val size = commands.f
                for (index in 0 until size) {
                    val command = content[index] as K0.z_2
                    when (command.ordinal) {
                        0 -> {
                            startInput = true
                            showKeyboard = true
                        }

                        1 -> {
                            startInput = false
                            showKeyboard = false
                        }

                        // Ordinals 2 and 3 only choose the keyboard direction, and they are
                        // ignored once ordinal 1 has set startInput to false. For example, [1,
                        // ShowKeyboard] gives false and false, while [0, ShowKeyboard] gives true
                        // and true.
                        2, 3 ->
                            if (startInput != false) {
                                showKeyboard = command == K0.z_2.ShowKeyboard
                            }
                    }
                }

                commands.g()
                val inputMethod = service.b
                // A restart requested as true runs before the keyboard is shown or hidden, and one
                // requested as false runs after it.
                if (startInput == true) {
                    ((inputMethod.e as Lazy<*>).value as InputMethodManager).restartInput(inputMethod.c as View)
                }
                if (showKeyboard != null) {
                    if (showKeyboard) {
                        ((inputMethod.f as y1.i_2).e as y1.i_2).E()
                    } else {
                        ((inputMethod.f as y1.i_2).e as y1.i_2).w()
                    }
                }
                if (startInput == false) {
                    ((inputMethod.e as Lazy<*>).value as InputMethodManager).restartInput(inputMethod.c as View)
                }
            }

            3,
            4 -> {
                (data as U0.i_2).invoke()
            }

            5 -> {
                (data as B.w_2).invoke()
            }

            // Runs only when h() returns true. It then makes three passes over hash-table storage:
            // keys of o missing from g() are reported, the text of each g() node is compared with
            // o, and o is refilled from g().
            6 -> {
                val manager = data as Y.d_2
                if (manager.h()) {
                    val view = manager.c
                    view.x(true)

                    // 旧快照中已不存在的节点：记为消失
                    val previousNodes = manager.o
                    val previousKeys = previousNodes.b
                    val previousMetadata = previousNodes.a
                    // Each metadata Long packs eight one-byte slot tags, and the scan covers words
                    // 0 to size-2. With fewer than two words, the table is not walked.
                    val previousLast = previousMetadata.size - 2
                    if (previousLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = previousMetadata[group]
                            // The group is skipped only when every byte has bit 7 set and bit 0
                            // clear, because (~word shl 7) places each byte's inverted bit 0 under
                            // its bit 7. Inside the group, only bytes with bit 7 clear count as
                            // live slots.
                            if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                // Gives 8 for every group before the last and 7 for the last. For
                                // example, with last = 2, group 0 gives (-2).inv() = 1, ushr 31 =
                                // 0, so count is 8. Group 2 gives (0).inv() = -1, ushr 31 = 1, so
                                // count is 7.
                                val count = 8 - ((group - previousLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        // The slot index is group*8+slot. The word is shifted
                                        // right by 8 after each slot so that the next tag sits in
                                        // the low byte.
                                        val nodeKey = previousKeys[(group shl 3) + slot]
                                        if (!manager.g().a(nodeKey)) {
                                            manager.g.add(Y.e_2(nodeKey, manager.n, Y.f_2.VIEW_DISAPPEAR, null))
                                            manager.k.j(Unit)
                                        }
                                    }
                                    word = word shr 8
                                }
                                // A count below 8 means the last group was just read, so the scan
                                // stops.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == previousLast) {
                                break
                            }
                            group++
                        }
                    }
                    // j runs between the removal pass and the text pass, before g() is read again.
                    manager.j(view.semanticsOwner.a(), manager.p)

                    // 当前节点：比较文本属性，有变化时上报
                    val currentNodes = manager.g()
                    val currentKeys = currentNodes.b
                    val currentMetadata = currentNodes.a
                    val currentLast = currentMetadata.size - 2
                    if (currentLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = currentMetadata[group]
                            if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((group - currentLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        val nodeKey = currentKeys[(group shl 3) + slot]
                                        // A key with no entry in o is a newly seen node. A key
                                        // with no value in g() throws.
                                        val previous = previousNodes.b(nodeKey) as v0.b1_2?
                                        val current = currentNodes.b(nodeKey) as v0.c1_2?
                                        val node = current?.a
                                            ?: throw IllegalStateException("no value for specified key")
                                        val config = node.d
                                        val nodeId = node.g
                                        val entries = config.c
                                        val entryKeys = entries.b
                                        val entryMetadata = entries.a
                                        val entryLast = entryMetadata.size - 2
                                        // For a new node, the first element under C0.s_2.A is
                                        // always reported. If the list is missing or empty,
                                        // toString() on null sends the text null.
                                        if (previous == null) {
                                            if (entryLast >= 0) {
                                                var entryGroup = 0
                                                while (true) {
                                                    var entryWord = entryMetadata[entryGroup]
                                                    if (entryWord.inv() shl 7 and entryWord and -0x7f7f7f7f7f7f7f80L
                                                        != -0x7f7f7f7f7f7f7f80L
                                                    ) {
                                                        val entryCount = 8 - ((entryGroup - entryLast).inv() ushr 31)
                                                        for (entrySlot in 0 until entryCount) {
                                                            if ((entryWord and 0xffL) < 128L) {
                                                                val key = entryKeys[(entryGroup shl 3) + entrySlot] as C0.v_2
                                                                val textKey = C0.s_2.A
                                                                if (key == textKey) {
                                                                    val list = a.a_2.g0(config, textKey) as List<*>?
                                                                    manager.k(
                                                                        nodeId,
                                                                        (list?.firstOrNull() as F0.h_2?).toString()
                                                                    )
                                                                }
                                                            }
                                                            entryWord = entryWord shr 8
                                                        }
                                                        if (entryCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (entryGroup == entryLast) {
                                                        break
                                                    }
                                                    entryGroup++
                                                }
                                            }
                                        } else {
                                            // For a known node, text is sent only when the first
                                            // element differs from the one held in o, so unchanged
                                            // text sends nothing.
                                            if (entryLast >= 0) {
                                                var entryGroup = 0
                                                while (true) {
                                                    var entryWord = entryMetadata[entryGroup]
                                                    if (entryWord.inv() shl 7 and entryWord and -0x7f7f7f7f7f7f7f80L
                                                        != -0x7f7f7f7f7f7f7f80L
                                                    ) {
                                                        val entryCount = 8 - ((entryGroup - entryLast).inv() ushr 31)
                                                        for (entrySlot in 0 until entryCount) {
                                                            if ((entryWord and 0xffL) < 128L) {
                                                                val key = entryKeys[(entryGroup shl 3) + entrySlot] as C0.v_2
                                                                val textKey = C0.s_2.A
                                                                if (key == textKey) {
                                                                    val previousList = a.a_2.g0(previous.a, textKey) as List<*>?
                                                                    val previousText = previousList?.firstOrNull() as F0.h_2?
                                                                    val currentList = a.a_2.g0(config, textKey) as List<*>?
                                                                    val currentText = currentList?.firstOrNull() as F0.h_2?
                                                                    if (previousText != currentText) {
                                                                        manager.k(nodeId, currentText.toString())
                                                                    }
                                                                }
                                                            }
                                                            entryWord = entryWord shr 8
                                                        }
                                                        if (entryCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (entryGroup == entryLast) {
                                                        break
                                                    }
                                                    entryGroup++
                                                }
                                            }
                                        }
                                    }
                                    word = word shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == currentLast) {
                                break
                            }
                            group++
                        }
                    }
                    // o is emptied only after both comparison passes, since both of them read its
                    // old entries.
                    previousNodes.c()

                    // 以当前节点重建旧快照
                    val nodes = manager.g()
                    val nodeKeys = nodes.b
                    val nodeValues = nodes.c
                    val nodeMetadata = nodes.a
                    val nodeLast = nodeMetadata.size - 2
                    if (nodeLast >= 0) {
                        var group = 0
                        while (true) {
                            var word = nodeMetadata[group]
                            if (word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((group - nodeLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val nodeKey = nodeKeys[index]
                                        val current = nodeValues[index] as v0.c1_2
                                        // Every current key goes back into o, so the next run
                                        // compares against this run's state.
                                        previousNodes.g(nodeKey, v0.b1_2(current.a, manager.g()))
                                    }
                                    word = word shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == nodeLast) {
                                break
                            }
                            group++
                        }
                    }
                    manager.p = v0.b1_2(view.semanticsOwner.a(), manager.g())
                    manager.q = false
                }
            }

            // ON_PAUSE is sent only when no activity is resumed. ON_STOP is sent only when none is
            // started and a pause has been sent, so in this branch pause comes first.
            7 -> {
                val owner = data as ProcessLifecycleOwner
                val resumed = owner.resumedCounter
                val registry = owner.registry
                if (resumed == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }

            // The stored runnable is set to null after it returns, so each stored value runs at
            // most once.
            8 -> {
                val executor = data as b.i_2
                val baseRunnable = executor.e
                if (baseRunnable != null) {
                    baseRunnable.run()
                    executor.e = null
                }
            }

            // Only the two exceptions whose messages match exactly are swallowed, and any other
            // IllegalStateException or NullPointerException is rethrown.
            9 -> {
                val activity = data as MainActivity
                try {
                    b.m_2.d(activity)
                } catch (error: IllegalStateException) {
                    if (error.message != "Can not perform this action after onSaveInstanceState") {
                        throw error
                    }
                } catch (error: NullPointerException) {
                    if (error.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference") {
                        throw error
                    }
                }
            }

            10 -> {
                V0.w_2.d(data as V0.w_2)
            }

            11 -> {
                val target = data as View
                // input_method is the system service name for InputMethodManager. Flags 0 requests
                // the soft keyboard with no extra options.
                val service = target.context.getSystemService("input_method") as InputMethodManager
                service.showSoftInput(target, 0)
            }

            // Returns at once if h is null at the first locked check. Otherwise it fetches the
            // font and builds the typeface and metadata. The result goes to h.p, or any throwable
            // to h.o, and b() is called on both paths.
            12 -> {
                val loader = data as k1.s_2
                val lock = loader.d
                synchronized(lock) {
                    if (loader.h == null) {
                        return
                    }
                }

                try {
                    val result = loader.c()
                    val resultCode = result.e
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // A non-zero code lands in the catch below, so it reaches h.o like any other
                    // failure.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each beginSection is closed in a finally, so the trace stays balanced even
                    // when opening the file or building the metadata throws.
                    val repo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = Z0.e_2.a.Y(loader.a, arrayOf(result))
                        val buffer = a.a_2.r0(loader.a, result.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            X.a_2(typeface, c0.a_2.y(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is read again under the lock, since it may have become null after the
                    // first check released the lock. A null h drops the result, but b() still
                    // runs.
                    synchronized(loader.d) {
                        loader.h?.p(repo)
                    }
                    loader.b()
                } catch (throwable: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.o(throwable)
                    }
                    loader.b()
                }
            }

            // Clears A0, then requires u0_3 to be non-null with actionMasked 10, which is
            // MotionEvent.ACTION_HOVER_EXIT. Otherwise !! or check throws before M is called.
            13 -> {
                val composeView = data as v0.y_2
                composeView.A0 = false
                val pointerEvent = composeView.u0_3!!
                check(pointerEvent.actionMasked == 10) { "The ACTION_HOVER_EXIT event was not cleared." }
                composeView.M(pointerEvent)
            }

            else -> {
                // d.x(true) runs before the semantics check g(), each in its own trace section. L
                // is reset only after both return, so an exception from either leaves L as it was.
                val delegate = data as v0.G_2
                Trace.beginSection("measureAndLayout")
                try {
                    delegate.d.x(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    delegate.g()
                } finally {
                    Trace.endSection()
                }
                delegate.L = false
            }
        }
    }
}
