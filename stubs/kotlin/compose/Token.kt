/*
 * Adapter for the made-up name compose.Token: like StateKey, the decompiler's name for the key of a
 * delegated property (an entry of a `$$delegatedProperties` array) that decompiled code reads and
 * drops (WarActionSender); it carries the property's name.
 */
package compose

class Token(val name: String)
