/*
 * Adapter for minified androidx.emoji2 names in package k1 (AppHelpers):
 *   t_2(loader)   = FontRequestEmojiCompatConfig(context, request),
 *                   the public constructor, which builds the same font-request loader the library's
 *                   t_2(s_2(context, request)) passes to EmojiCompat.Config
 *   s_2(context, request) = the font-request metadata loader's inputs (the loader class is private to emoji2)
 *   c_2(classId)  = DefaultEmojiCompatConfigHelper_API28, the helper DefaultEmojiCompatConfig picks from API 28
 *                   (its signatures are read the same way as G0.h_2's)
 */
package k1

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.emoji2.text.FontRequestEmojiCompatConfig


class s_2(@JvmField val a: Context, @JvmField val b: FontRequest)

fun t_2(loader: s_2): FontRequestEmojiCompatConfig = FontRequestEmojiCompatConfig(loader.a, loader.b)

open class c_2(classId: Int) : G0.h_2(classId)
