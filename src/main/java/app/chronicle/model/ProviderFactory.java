/*
 * A Function0 whose fixed kind selects one of 27 results, each built afresh on every invoke call.
 * Most kinds wrap serializers in new O1.E or O1.d_2 objects. Kind 9 parses GeoData.references into
 * a map of GeoReference values. Kind 10 parses GeoData.indices into a list of int rows. Several
 * kinds share one shape: 1, 6 and 7; 2, 3, 11 and 13; and 17 and 21.
 */
package app.chronicle.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class ProviderFactory implements Function0 {
    /**
     * Chosen once at construction. Every call to invoke takes the same branch.
     */
    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any kind outside 0 to 25, including negative values, falls to the default and yields
        // O1.d_2 over NationSerializer.
        switch (this.kind) {
            case 0:
                return new O1.E(O1.b0_2.a, ProductionRecordSerializer.INSTANCE);
            case 1:
                return new O1.d_2(O1.C_2.a);
            case 2:
                return new O1.E(O1.b0_2.a, O1.C_2.a);
            case 3:
                return new O1.E(O1.b0_2.a, O1.C_2.a);
            case 4:
                return new O1.d_2(ForeignCrownSerializer.INSTANCE);
            case 5:
                return new O1.d_2(RoyalMissionSerializer.instance);
            case 6:
                return new O1.d_2(O1.C_2.a);
            case 7:
                return new O1.d_2(O1.C_2.a);
            case 8:
                return new O1.d_2(O1.b0_2.a);
            case 9: {
                // Each line: key,first,second,int,int,...
                Iterable lines = StringsKt.lines(GeoData.references);
                // Whatever mapCapacity returns, coerceAtLeast raises it to at least 16 for the
                // LinkedHashMap.
                int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(lines, 10)), 16);
                // A LinkedHashMap keeps the map's iteration order the same as the order of the
                // lines.
                Map references = new LinkedHashMap(capacity);
                for (String line : (Iterable<String>) lines) {
                    // Each parts list must have at least three entries. Fewer entries makes get
                    // throw IndexOutOfBoundsException.
                    List parts = StringsKt.split(line, new char[]{','}, false, 0);
                    Object key = parts.get(0);
                    // Double.parseDouble and Integer.parseInt throw NumberFormatException on
                    // malformed text. One bad line aborts the whole parse, and no partial map is
                    // returned.
                    double first = Double.parseDouble((String) parts.get(1));
                    double second = Double.parseDouble((String) parts.get(2));
                    // Everything after the first three parts becomes the int list. For example,
                    // parts [k, 1.5, 2, 3, 4] give key k mapped to GeoReference(1.5, 2.0, [3, 4]).
                    Iterable rest = CollectionsKt.drop(parts, 3);
                    ArrayList values = new ArrayList(CollectionsKt.collectionSizeOrDefault(rest, 10));
                    for (String value : (Iterable<String>) rest) {
                        values.add(Integer.valueOf(Integer.parseInt(value)));
                    }
                    Pair pair = TuplesKt.to(key, new GeoReference(first, second, values));
                    // When a key repeats, put replaces the earlier value but keeps the key's first
                    // position in iteration order.
                    references.put(pair.getFirst(), pair.getSecond());
                }
                // The map is rebuilt on every invoke, so callers wanting a single parse must cache
                // the result.
                return references;
            }
            case 10: {
                // Each line is a comma-separated row of ints.
                Iterable lines = StringsKt.lines(GeoData.indices);
                // One row is produced per entry of lines, in the same order, so row i corresponds
                // to line i.
                ArrayList rows = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
                for (String line : (Iterable<String>) lines) {
                    Iterable parts = StringsKt.split(line, new char[]{','}, false, 0);
                    ArrayList row = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        // Every part must parse as an int, otherwise NumberFormatException ends
                        // the parse.
                        row.add(Integer.valueOf(Integer.parseInt(part)));
                    }
                    rows.add(row);
                }
                // Returns a list of int lists that need not share a length. Rows are rebuilt on
                // every call.
                return rows;
            }
            case 11:
                return new O1.E(O1.b0_2.a, O1.C_2.a);
            case 12:
                return new O1.d_2(RegionSerializer.INSTANCE);
            case 13:
                return new O1.E(O1.b0_2.a, O1.C_2.a);
            case 14:
                return new O1.d_2(EntrySerializer.instance);
            case 15:
                return new O1.d_2(PendingOrderSerializer.INSTANCE);
            case 16:
                return new O1.d_2(StudyCourseSerializer.INSTANCE);
            case 17:
                return new O1.E(O1.C_2.a, O1.C_2.a);
            case 18:
                return new O1.E(O1.C_2.a, new O1.d_2(O1.b0_2.a));
            case 19:
                return new O1.d_2(TownSerializer.INSTANCE);
            case 20:
                return new O1.d_2(ArmyUnitSerializer.INSTANCE);
            case 21:
                return new O1.E(O1.C_2.a, O1.C_2.a);
            case 22:
                return new O1.d_2(CanalSerializer.instance);
            case 23:
                return new O1.d_2(GarrisonSerializer.INSTANCE);
            case 24:
                return new O1.d_2(FactionSerializer.INSTANCE);
            case 25:
                return new O1.d_2(NeighborSerializer.instance);
            // Also reached by any unexpected kind, so a bad kind gives a result of valid shape
            // rather than an error.
            default:
                return new O1.d_2(NationSerializer.INSTANCE);
        }
    }
}
