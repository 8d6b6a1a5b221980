package cn.bratedex.game

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.sun.management.OperatingSystemMXBean
import java.io.File
import java.lang.management.ManagementFactory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.hub.HubServer

/**
 * The parts of Android that the start command and the tests play around the program under Robolectric, where
 * nothing runs a started service, shows the notification shade or answers a document picker: it runs the services
 * the program starts (one instance per service class, as the system does, destroyed once it has stopped itself),
 * lists the notifications posted, taps a notification's action, and answers the document picker with a file. It
 * also starts the local hub stand-in (stubs/kotlin/stubs/hub/HubServer.java) on a hub root and points the
 * program's hub URLs at it (system property chronicle.hub.baseUrl).
 */
class AndroidHost(private val activity: () -> Activity) {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val running = LinkedHashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private var hub: HubServer? = null

    init {
        // The device's memory is this machine's (Robolectric reports none), for the model centre's advice.
        val os = ManagementFactory.getOperatingSystemMXBean() as OperatingSystemMXBean
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply {
                totalMem = os.totalMemorySize
                availMem = os.freeMemorySize
                threshold = totalMem / 16
            },
        )
    }

    /** Starts the hub stand-in on [root] (a free port, downloads at [bytesPerSecond], 0 = no limit) and points the program at it. */
    fun startHub(root: File, bytesPerSecond: Long = 0) {
        val server = HubServer.start(root.toPath(), 0, bytesPerSecond)
        hub = server
        System.setProperty(HubServer.PROPERTY, server.baseUrl())
    }

    /** Runs the services started since the last call and ends those that stopped themselves. */
    fun runServices() {
        reap()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            val controller = running.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
        reap()
    }

    private fun reap() {
        val stopped = running.filterValues { shadowOf(it.get()).isStoppedBySelf }
        stopped.forEach { (name, controller) -> controller.destroy(); running.remove(name) }
    }

    /** The service of [type] the host is running, if any. */
    fun <T : Service> service(type: Class<T>): T? = running[type.name]?.get()?.let(type::cast)

    /** The notifications on show. */
    fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Taps the action labelled [label] of a notification on show. */
    fun tapNotification(label: String) {
        val action = notifications().flatMap { it.actions.orEmpty().toList() }.firstOrNull { it.title.toString() == label }
        requireNotNull(action) { "no notification action '$label'" }
        action.actionIntent.send()
        runServices()
    }

    /** Answers the document picker the program opened with [file]. */
    fun pick(file: File) {
        val shadow = shadowOf(activity())
        val request = requireNotNull(shadow.nextStartedActivityForResult) { "no picker is open" }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** The activities the program opened since the last dump, then the notifications, as the start command prints them. */
    fun dump(): String = buildString {
        while (true) {
            val opened = shadowOf(app).nextStartedActivity ?: break
            appendLine("opened: ${opened.action} ${opened.dataString ?: opened.type.orEmpty()}")
        }
        for (n in notifications()) {
            val extras = n.extras
            val max = extras.getInt(Notification.EXTRA_PROGRESS_MAX)
            val progress = when {
                extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE) -> " · progress …"
                max > 0 -> " · progress ${extras.getInt(Notification.EXTRA_PROGRESS)}/$max"
                else -> ""
            }
            val actions = n.actions.orEmpty().joinToString(" | ") { it.title }
            appendLine(
                "notification: ${extras.getCharSequence(Notification.EXTRA_TITLE)} · ${extras.getCharSequence(Notification.EXTRA_TEXT)}" +
                    progress + (if (actions.isEmpty()) "" else " · actions: $actions"),
            )
        }
    }

    fun close() {
        running.values.forEach { it.destroy() }
        running.clear()
        hub?.close()
        System.clearProperty(HubServer.PROPERTY)
    }
}

