/*
 * Runs one model download as a foreground service. onStartCommand decodes a ModelSpec from the
 * "spec" JSON extra, goes foreground with a first notification and launches ModelDownloadTask in
 * scope, keeping the job so later starts are ignored while it runs. Progress comes back through
 * notifyProgress and updateProgress, which copy the shared ModelDownloader.stateHolder state and
 * re-post notification 1701 built by buildNotification. A "PAUSE" intent from the notification's
 * pending intent, the system timeout and onDestroy all call ModelDownloader.cancelDownloads; onDestroy also
 * hands downloadJob and scope to their shutdown calls.
 */
package cn.bratedex.game

import app.ui.DownloadState
import app.ui.PlatformApiCalls
import app.ui.ModelDownloadTask
import app.ui.ModelDownloader
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.ModelSpec
import B1.C_2
import B1.E
import B1.N_2
import androidx.collection.ArraySet
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import X0.b_2
import X0.c_2
import X0.d_2
import X0.f_2
import X0.g_2
import X0.h_2
import X0.i_2
import X0.j_2
import a1.a_2
import B1.*
import E1.*
import P1.*
import X0.*
import a1.*
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import java.util.ArrayList

class ModelDownloadService : Service() {

    /**
     * Owned by this service; onDestroy passes it to C_2.b after downloadJob, so nothing launched
     * here outlives the service.
     */
    @JvmField
    val scope: CoroutineScope = C_2.a(E.a() + N_2.b)
    /**
     * Created as a low-importance channel in onCreate and passed to g_2.a in buildNotification;
     * because it is non-empty, the sound, light and vibration reset near the end of
     * buildNotification always applies.
     */
    @JvmField
    val channelId = "chronicle-model-transfer"
    /**
     * Null until the first valid start, then kept so onStartCommand can refuse a second download
     * while downloadJob.b() reports true.
     */
    @JvmField
    var downloadJob: Job? = null

    override fun onBind(instance: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(channelId, "\u6a21\u578b\u6587\u4ef6\u4f20\u8f93", NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    override fun onDestroy() {
        // Pauses only when the shared state says a download is working, so destroying an idle
        // service leaves ModelDownloader untouched.
        if ((ModelDownloader.stateHolder.value as DownloadState).working) {
            ModelDownloader.cancelDownloads()
        }
        downloadJob?.cancel(null)
        C_2.b(scope, null)
        super.onDestroy()
    }

    /**
     * Called by the system when the foreground-service time limit for this start runs out; the
     * download is paused before the service stops itself.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        ModelDownloader.cancelDownloads()
        stopSelf()
    }

    override fun onStartCommand(extras: Intent?, replyTo: Int, sentFromUid: Int): Int {
        // PAUSE is checked before the job test, so it reaches ModelDownloader even while a
        // download is running, and it never starts anything.
        if (extras?.action == "PAUSE") {
            ModelDownloader.cancelDownloads()
            return START_NOT_STICKY
        }
        if (downloadJob?.isActive == true) return START_NOT_STICKY
        // Any exception from decoding or from validate() yields null, and a missing extra is
        // decoded from an empty string through the same path.
        val spec = runCatching {
            (GameJsonCodec.json.a(ModelSpec.serializer(), extras?.getStringExtra("spec").orEmpty()) as ModelSpec)
                .also { it.validate() }
        }.getOrNull()
        if (spec == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        // A request without a "source" extra falls back to "auto".
        val source = extras!!.getStringExtra("source") ?: "auto"
        val startNotification = buildNotification("\u8fde\u63a5\u5e76\u6838\u5bf9\u4e0b\u8f7d\u6e90", 0f, true)
        // From SDK 29 the start goes through PlatformApiCalls (type dataSync). Older devices call startForeground
        // with id 1701, the same id updateProgress posts to, so progress updates replace this
        // first notification.
        val beginForeground = Build.VERSION.SDK_INT >= 29
        if (beginForeground) {
            PlatformApiCalls.startDataSyncForeground(this, startNotification)
        } else {
            startForeground(1701, startNotification)
        }
        downloadJob = E.h(scope, null, { ModelDownloadTask(this@ModelDownloadService, spec, source).run(this) }, 3)
        return START_NOT_STICKY
    }

    /**
     * Builds the download notification from a blank Notification whose defaults are copied into
     * the builder. When paused is true, the notification is ongoing, carries one entry built from
     * pauseIntent, and shows an indeterminate bar while progress is 0 or less. For example, the
     * start call (paused true, 0f) gives an indeterminate ongoing notification, and progress 0.37
     * with paused false gives a dismissible one at 37 of 100.
     */
    fun buildNotification(content: String?, progress: Float, paused: Boolean): Notification {
        val detail = content

        val launch = PendingIntent.getActivity(
            this, 1, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val pauseIntent = PendingIntent.getService(
            this, 2, Intent(this, ModelDownloadService::class.java).setAction("PAUSE"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val envType = ArrayList<NotificationCompat.Action>()
        val initMaps = ArrayList<Any>()
        val envParts = ArrayList<NotificationCompat.Action>()
        val n = Notification()
        n.`when` = System.currentTimeMillis()
        n.audioStreamType = -1
        var platform = ArrayList<String>()
        n.icon = 2130968582
        // Text longer than 5 * 1024 = 5120 chars is cut to its first 5120, so a 6000-char message
        // loses its last 880.
        var text = if (detail != null && detail.length > 5 * 1024) detail.subSequence(0, 5 * 1024) else detail
        n.flags = n.flags or Notification.FLAG_ONLY_ALERT_ONCE
        if (paused) n.flags = n.flags or Notification.FLAG_ONGOING_EVENT else n.flags = n.flags and Notification.FLAG_ONGOING_EVENT.inv()
        val pct = (progress * 100).toInt()
        val indeterminate = paused && progress <= 0f
        // envType is empty unless paused is true, so the entry loop below runs once or not at all.
        if (paused) envType.add(
            b_2(pauseIntent),
        )
        ArrayList<Any>()
        val metaBundle = Bundle()
        // Both taps return to MainActivity through launch; the progress maximum is fixed at 100 to
        // match pct.
        val b = g_2.a(this, channelId)
            .setWhen(n.`when`)
            .setSmallIcon(n.icon, n.iconLevel)
            .setContent(n.contentView)
            .setTicker(n.tickerText, null)
            .setVibrate(n.vibrate)
            .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
            .setOngoing(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
            .setOnlyAlertOnce(n.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
            .setAutoCancel(n.flags and Notification.FLAG_AUTO_CANCEL != 0)
            .setDefaults(n.defaults)
            .setContentTitle("\u5c71\u6cb3\u7eaa\u5e74 \u00b7 \u6a21\u578b\u4e0b\u8f7d")
            .setContentText(text)
            .setContentInfo(null)
            .setContentIntent(launch)
            .setDeleteIntent(n.deleteIntent)
            .setFullScreenIntent(null, n.flags and Notification.FLAG_HIGH_PRIORITY != 0)
            .setNumber(0)
            .setProgress(100, pct, indeterminate)
        X0.e_2.b(b, null)
        b
            .setSubText(null)
            .setUsesChronometer(false)
            .setPriority(0)
        // For each entry, the extras are copied from e.a or started empty, then get
        // allowGeneratedReplies, semantic action 0 and showsUserInterface. The SDK-gated calls on
        // actionParams run only on the versions that take them.
        for (e in envType) {
            val iconTint = e.b
            val iconResId = if (iconTint != null) a_2.c(iconTint, null) else null
            val actionParams = X0.e_2.a(iconResId, e.e, e.f)
            val a = e.a
            val t = if (a != null) Bundle(a) else Bundle()
            val allow = e.c
            t.putBoolean("android.support.allowGeneratedReplies", allow)
            val sdk = Build.VERSION.SDK_INT
            f_2.a(actionParams, allow)
            t.putInt("android.support.action.semanticAction", 0)
            if (sdk >= 28) {
                h_2.b(actionParams, 0)
            }
            if (sdk >= 29) {
                i_2.c(actionParams, false)
            }
            if (sdk >= 31) {
                j_2.a(actionParams, false)
            }
            t.putBoolean("android.support.action.showsUserInterface", e.d)
            c_2.b(actionParams, t)
            c_2.a(b, c_2.d(actionParams))
        }
        val sdk = Build.VERSION.SDK_INT
        b.setShowWhen(true)
        c_2.i(b, false)
        c_2.g(b, null)
        c_2.j(b, null)
        c_2.h(b, false)
        d_2.b(b, null)
        d_2.c(b, 0)
        d_2.f(b, 0)
        d_2.d(b, null)
        d_2.e(b, n.sound, n.audioAttributes)
        if (sdk < 28) {
            val mapped = ArrayList<String>(initMaps.size)
            // The person list is always empty, so this never throws
            val iterator = initMaps.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw ClassCastException()
            }
            val merged = ArraySet<String>(platform.size + mapped.size)
            merged.addAll(mapped)
            merged.addAll(platform)
            platform = ArrayList(merged)
        }

        if (platform.isNotEmpty()) {
            for (person in platform) {
                d_2.a(b, person)
            }
        }
        val extBundle: Bundle? = if (envParts.size > 0) {
            val c = Bundle()
            val carNow = c.getBundle("android.car.EXTENSIONS") ?: Bundle()
            val carFinal = Bundle(carNow)
            val flatBundle = Bundle()
            for (i in 0 until envParts.size) {
                val key = i.toString()
                val b2 = envParts[i]
                val r = Bundle()
                val b3 = b2.b
                r.putInt("icon", b3?.b() ?: 0)
                r.putCharSequence("title", b2.e)
                r.putParcelable("actionIntent", b2.f)
                val aa = b2.a
                val rr = if (aa != null) Bundle(aa) else Bundle()
                rr.putBoolean("android.support.allowGeneratedReplies", b2.c)
                r.putBundle("extras", rr)
                r.putParcelableArray("remoteInputs", null)
                r.putBoolean("showsUserInterface", b2.d)
                r.putInt("semanticAction", 0)
                flatBundle.putBundle(key, r)
            }
            carNow.putBundle("invisible_actions", flatBundle)
            carFinal.putBundle("invisible_actions", flatBundle)
            c.putBundle("android.car.EXTENSIONS", carNow)
            metaBundle.putBundle("android.car.EXTENSIONS", carFinal)
            c
        } else {
            null
        }
        val sdkcheck2 = Build.VERSION.SDK_INT
        b.setExtras(extBundle)
        f_2.e(b, null)
        g_2.b(b, 0)
        g_2.e(b, null)
        g_2.f(b, null)
        g_2.g(b, 0L)
        g_2.d(b, 0)
        // channelId is always non-empty, so sound, defaults, lights and vibration are always
        // cleared and only the channel's settings apply.
        if (!TextUtils.isEmpty(channelId)) b.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        if (sdkcheck2 >= 28) {
            val iterator = initMaps.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw ClassCastException()
            }
        }
        if (sdkcheck2 >= 29) {
            i_2.a(b, true)
            i_2.b(b, null)
        }
        return b.build()
    }

    /**
     * Replaces the shared DownloadState with a copy and re-posts notification 1701. The paused
     * field comes from ModelDownloader.cancelled, completed takes the last argument, and isWorking
     * is what buildNotification receives as paused. A working download therefore shows an ongoing
     * notification with the pause entry.
     */
    fun updateProgress(state: String?, isWorking: Boolean, progress: Float, paused: Boolean) {
        val stateHolder = ModelDownloader.stateHolder
        val next = (stateHolder.value as DownloadState).copy(
            message = state.orEmpty(),
            progress = progress,
            working = isWorking,
            paused = ModelDownloader.cancelled.get(),
            completed = paused,
        )
        stateHolder.j(null, next)
        getSystemService(NotificationManager::class.java)!!.notify(1701, buildNotification(state, progress, isWorking))
    }

    companion object {
        // Bit 2 of mask sets the working flag, bit 4 keeps the current progress
        @JvmStatic
        fun notifyProgress(service: ModelDownloadService, message: String, progress: Float, mask: Int) {
            // Worked masks: 6 marks the state working and keeps the stored progress, 2 marks it
            // working with the given progress, and 0 marks it not working. completed is always
            // false on this path.
            service.updateProgress(
                message,
                mask and 2 != 0,
                if (mask and 4 != 0) (ModelDownloader.stateHolder.value as DownloadState).progress else progress,
                false,
            )
        }
    }
}
