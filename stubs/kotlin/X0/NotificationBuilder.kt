/*
 * Adapter for minified androidx.core notification names in package X0 (ModelDownloadService's
 * inlined NotificationCompat.Builder.build). NotificationCompatBuilder's per-API helper classes are
 * thin calls onto the platform Notification.Builder / Notification.Action.Builder, so each name
 * here makes that same public platform call:
 *   on NotificationCompat.Action: a = extras, b = iconCompat, c = allowGeneratedReplies,
 *                  d = showsUserInterface, e = title, f = actionIntent; b_2(intent) = the pause action
 *   c_2 (API 20) a = addAction, b = Action.Builder.addExtras, d = Action.Builder.build,
 *                g = setGroup, h = setGroupSummary, i = setLocalOnly, j = setSortKey
 *   d_2 (API 21) a = addPerson, b = setCategory, c = setColor, d = setPublicVersion,
 *                e = setSound(uri, audioAttributes), f = setVisibility
 *   e_2 (API 23) a = Notification.Action.Builder(icon, title, intent), b = setLargeIcon(Icon)
 *   f_2 (API 24) a = Action.Builder.setAllowGeneratedReplies, e = setRemoteInputHistory
 *   g_2 (API 26) a = Notification.Builder(context, channelId), b = setBadgeIconType,
 *                d = setGroupAlertBehavior, e = setSettingsText, f = setShortcutId, g = setTimeoutAfter
 *   h_2 (API 28) b = Action.Builder.setSemanticAction
 *   i_2 (API 29) a = setAllowSystemGeneratedContextualActions, b = setBubbleMetadata,
 *                c = Action.Builder.setContextual
 *   j_2 (API 31) a = Action.Builder.setAuthenticationRequired
 */
package X0

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.drawable.Icon
import android.media.AudioAttributes
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat


/**
 * The download notification's one action: the pause entry that sends intent. The minified
 * constructor keeps only the intent; the action has no icon, and its label is the app's own
 * label for the same command ("暂停下载", ButtonLabelContent2 index 17).
 */
fun b_2(intent: PendingIntent?): NotificationCompat.Action =
    NotificationCompat.Action(null as IconCompat?, "暂停下载", intent)

val NotificationCompat.Action.a: Bundle get() = extras
val NotificationCompat.Action.b: IconCompat? get() = iconCompat
val NotificationCompat.Action.c: Boolean get() = allowGeneratedReplies
val NotificationCompat.Action.d: Boolean get() = showsUserInterface
val NotificationCompat.Action.e: CharSequence? get() = title
val NotificationCompat.Action.f: PendingIntent? get() = actionIntent

object c_2 {
    @JvmStatic
    fun a(builder: Notification.Builder, action: Notification.Action): Notification.Builder = builder.addAction(action)

    @JvmStatic
    fun b(builder: Notification.Action.Builder, extras: Bundle): Notification.Action.Builder = builder.addExtras(extras)

    @JvmStatic
    fun d(builder: Notification.Action.Builder): Notification.Action = builder.build()

    @JvmStatic
    fun g(builder: Notification.Builder, group: String?): Notification.Builder = builder.setGroup(group)

    @JvmStatic
    fun h(builder: Notification.Builder, isGroupSummary: Boolean): Notification.Builder = builder.setGroupSummary(isGroupSummary)

    @JvmStatic
    fun i(builder: Notification.Builder, localOnly: Boolean): Notification.Builder = builder.setLocalOnly(localOnly)

    @JvmStatic
    fun j(builder: Notification.Builder, sortKey: String?): Notification.Builder = builder.setSortKey(sortKey)
}

object d_2 {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun a(builder: Notification.Builder, person: String?): Notification.Builder = builder.addPerson(person)

    @JvmStatic
    fun b(builder: Notification.Builder, category: String?): Notification.Builder = builder.setCategory(category)

    @JvmStatic
    fun c(builder: Notification.Builder, argb: Int): Notification.Builder = builder.setColor(argb)

    @JvmStatic
    fun d(builder: Notification.Builder, publicVersion: Notification?): Notification.Builder = builder.setPublicVersion(publicVersion)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun e(builder: Notification.Builder, sound: Uri?, audioAttributes: Any?): Notification.Builder =
        builder.setSound(sound, audioAttributes as AudioAttributes?)

    @JvmStatic
    fun f(builder: Notification.Builder, visibility: Int): Notification.Builder = builder.setVisibility(visibility)
}

object e_2 {
    @JvmStatic
    fun a(icon: Icon?, title: CharSequence?, intent: PendingIntent?): Notification.Action.Builder =
        Notification.Action.Builder(icon, title, intent)

    @JvmStatic
    fun b(builder: Notification.Builder, icon: Icon?): Notification.Builder = builder.setLargeIcon(icon)
}

object f_2 {
    @JvmStatic
    fun a(builder: Notification.Action.Builder, allowGeneratedReplies: Boolean): Notification.Action.Builder =
        builder.setAllowGeneratedReplies(allowGeneratedReplies)

    @JvmStatic
    fun e(builder: Notification.Builder, history: Array<CharSequence>?): Notification.Builder =
        builder.setRemoteInputHistory(history)
}

object g_2 {
    @JvmStatic
    fun a(context: Context, channelId: String): Notification.Builder = Notification.Builder(context, channelId)

    @JvmStatic
    fun b(builder: Notification.Builder, icon: Int): Notification.Builder = builder.setBadgeIconType(icon)

    @JvmStatic
    fun d(builder: Notification.Builder, behavior: Int): Notification.Builder = builder.setGroupAlertBehavior(behavior)

    @JvmStatic
    fun e(builder: Notification.Builder, text: CharSequence?): Notification.Builder = builder.setSettingsText(text)

    @JvmStatic
    fun f(builder: Notification.Builder, shortcutId: String?): Notification.Builder = builder.setShortcutId(shortcutId)

    @JvmStatic
    fun g(builder: Notification.Builder, durationMs: Long): Notification.Builder = builder.setTimeoutAfter(durationMs)
}

object h_2 {
    @JvmStatic
    fun b(builder: Notification.Action.Builder, semanticAction: Int): Notification.Action.Builder =
        builder.setSemanticAction(semanticAction)
}

object i_2 {
    @JvmStatic
    fun a(builder: Notification.Builder, allowed: Boolean): Notification.Builder =
        builder.setAllowSystemGeneratedContextualActions(allowed)

    @JvmStatic
    fun b(builder: Notification.Builder, data: Notification.BubbleMetadata?): Notification.Builder = builder.setBubbleMetadata(data)

    @JvmStatic
    fun c(builder: Notification.Action.Builder, isContextual: Boolean): Notification.Action.Builder =
        builder.setContextual(isContextual)
}

object j_2 {
    @JvmStatic
    fun a(builder: Notification.Action.Builder, authenticationRequired: Boolean): Notification.Action.Builder =
        builder.setAuthenticationRequired(authenticationRequired)
}
