/*
 * Hands out OrganizationSerializer.INSTANCE as the KSerializer for this type.
 */
package app.chronicle.model;

import kotlinx.serialization.KSerializer;

public final class Decree { public final KSerializer serializer() { return Organization.Companion.serializer(); } }
