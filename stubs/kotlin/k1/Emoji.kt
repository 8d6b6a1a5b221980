/*
 * Adapter for the minified androidx.emoji2 name k1.t_2 (AppHelpers): FontRequestEmojiCompatConfig.
 */
package k1

typealias t_2 = androidx.emoji2.text.FontRequestEmojiCompatConfig
