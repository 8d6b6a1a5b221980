/* Adapter for the minified emoji2 flatbuffer name l1.b_2 = androidx.emoji2.text.flatbuffer.MetadataList (AppHelpers). */
package l1

typealias b_2 = androidx.emoji2.text.flatbuffer.MetadataList
