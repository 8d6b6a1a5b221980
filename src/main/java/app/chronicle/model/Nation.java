/*
 * Holds one immutable snapshot of a nation's seventeen numeric figures, from treasury and debt
 * through military and research, with value equality, hashing and a readable text form. Three
 * constructors fill the fields: one stores its arguments as given, one takes a seenMask whose
 * clear bits select built-in defaults, and one overrides only treasury, agriculture and industry.
 * copy$default builds a new instance from an existing one, also driven by a bit mask. All masks
 * share one layout: bit value 1 is treasury, and the value doubles in field declaration order up
 * to 65536 for research.
 */
package app.chronicle.model;

public final class Nation {
    /**
     * Single shared CharterSerializerHolder created when the class loads; no method of this class
     * reads it.
     */
    public static final FarmSerializerHolder Companion = new FarmSerializerHolder();
    /**
     * The five amounts from treasury to expense are long and the twelve from tax to research are
     * int. Each field's place in this declaration order fixes its bit in every mask below.
     */
    public final long treasury;
    public final long debt;
    public final long population;
    public final long income;
    public final long expense;
    public final int tax;
    public final int morale;
    public final int stability;
    public final int administration;
    public final int corruption;
    public final int agriculture;
    public final int commerce;
    public final int industry;
    public final int technology;
    public final int infrastructure;
    public final int military;
    public final int research;

    // Fields whose bit is clear in seenMask take their default values.
    public Nation(int seenMask, long treasury, long debt, long population, long income, long expense, int tax,
                  int morale, int stability, int administration, int corruption, int agriculture, int commerce,
                  int industry, int technology, int infrastructure, int military, int research) {
        // Bit values double in declaration order, so seenMask 0 yields every default (treasury
        // 620, population 2,800,000, tax 20, morale 62 and so on). A mask of 131071, all seventeen
        // bits, keeps every argument, and seenMask 5 takes only treasury and population from the
        // arguments.
        this.treasury = (seenMask & 1) == 0 ? 620L : treasury;
        this.debt = (seenMask & 2) == 0 ? 0L : debt;
        this.population = (seenMask & 4) == 0 ? 2_800_000L : population;
        this.income = (seenMask & 8) == 0 ? 0L : income;
        this.expense = (seenMask & 16) == 0 ? 0L : expense;
        this.tax = (seenMask & 32) == 0 ? 20 : tax;
        this.morale = (seenMask & 64) == 0 ? 62 : morale;
        this.stability = (seenMask & 128) == 0 ? 65 : stability;
        this.administration = (seenMask & 256) == 0 ? 48 : administration;
        this.corruption = (seenMask & 512) == 0 ? 32 : corruption;
        this.agriculture = (seenMask & 1024) == 0 ? 42 : agriculture;
        this.commerce = (seenMask & 2048) == 0 ? 35 : commerce;
        this.industry = (seenMask & 4096) == 0 ? 22 : industry;
        this.technology = (seenMask & 8192) == 0 ? 18 : technology;
        this.infrastructure = (seenMask & 16384) == 0 ? 30 : infrastructure;
        this.military = (seenMask & 32768) == 0 ? 38 : military;
        // Research is the highest bit, 65536, and any higher bits of seenMask are never read.
        this.research = (seenMask & 65536) == 0 ? 0 : research;
    }

    // Set bits of mask replace treasury, agriculture and industry with their defaults.
    public Nation(long treasury, int agriculture, int industry, int mask) {
        this((mask & 1) != 0 ? 620L : treasury, 0L, 2_800_000L, 0L, 0L, 20, 62, 65, 48, 32,
                (mask & 1024) != 0 ? 42 : agriculture, 35, (mask & 4096) != 0 ? 22 : industry, 18, 30, 38, 0);
    }

    /**
     * Stores every argument exactly as given with no range checks, so negative or out-of-range
     * figures pass through unchanged.
     */
    public Nation(long treasury, long debt, long population, long income, long expense, int tax, int morale,
                  int stability, int administration, int corruption, int agriculture, int commerce,
                  int industry, int technology, int infrastructure, int military, int research) {
        this.treasury = treasury;
        this.debt = debt;
        this.population = population;
        this.income = income;
        this.expense = expense;
        this.tax = tax;
        this.morale = morale;
        this.stability = stability;
        this.administration = administration;
        this.corruption = corruption;
        this.agriculture = agriculture;
        this.commerce = commerce;
        this.industry = industry;
        this.technology = technology;
        this.infrastructure = infrastructure;
        this.military = military;
        this.research = research;
    }

    /**
     * Builds a new Nation in which each set bit of mask keeps the value from nation and each clear
     * bit takes the matching argument. This is the reverse of the seenMask constructor, where a
     * clear bit means default. nation is read only for set bits, so with mask 0 it is never
     * dereferenced and every argument is used.
     */
    public static Nation copy$default(Nation nation, long treasury, long debt, long population, long income,
                                      long expense, int tax, int morale, int stability, int administration,
                                      int corruption, int agriculture, int commerce, int industry,
                                      int technology, int infrastructure, int military, int research,
                                      int mask) {
        // Example: mask 131069, which is every bit but 2, copies all of nation except debt, which
        // comes from the argument. The source instance is left as it was because all its fields
        // are final.
        return new Nation(
                (mask & 1) != 0 ? nation.treasury : treasury,
                (mask & 2) != 0 ? nation.debt : debt,
                (mask & 4) != 0 ? nation.population : population,
                (mask & 8) != 0 ? nation.income : income,
                (mask & 16) != 0 ? nation.expense : expense,
                (mask & 32) != 0 ? nation.tax : tax,
                (mask & 64) != 0 ? nation.morale : morale,
                (mask & 128) != 0 ? nation.stability : stability,
                (mask & 256) != 0 ? nation.administration : administration,
                (mask & 512) != 0 ? nation.corruption : corruption,
                (mask & 1024) != 0 ? nation.agriculture : agriculture,
                (mask & 2048) != 0 ? nation.commerce : commerce,
                (mask & 4096) != 0 ? nation.industry : industry,
                (mask & 8192) != 0 ? nation.technology : technology,
                (mask & 16384) != 0 ? nation.infrastructure : infrastructure,
                (mask & 32768) != 0 ? nation.military : military,
                (mask & 65536) != 0 ? nation.research : research);
    }

    public final int getIndustry() {
        return this.industry;
    }

    public final long getTreasury() {
        return this.treasury;
    }

    /**
     * Returns true at once for the same reference. Otherwise the other object must be a Nation, so
     * null gives false. The seventeen fields are then compared in declaration order, and the
     * method returns false at the first mismatch.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Nation)) {
            return false;
        } else {
            Nation nation = (Nation) other;
            if (this.treasury != nation.treasury) {
                return false;
            } else if (this.debt != nation.debt) {
                return false;
            } else if (this.population != nation.population) {
                return false;
            } else if (this.income != nation.income) {
                return false;
            } else if (this.expense != nation.expense) {
                return false;
            } else if (this.tax != nation.tax) {
                return false;
            } else if (this.morale != nation.morale) {
                return false;
            } else if (this.stability != nation.stability) {
                return false;
            } else if (this.administration != nation.administration) {
                return false;
            } else if (this.corruption != nation.corruption) {
                return false;
            } else if (this.agriculture != nation.agriculture) {
                return false;
            } else if (this.commerce != nation.commerce) {
                return false;
            } else if (this.industry != nation.industry) {
                return false;
            } else if (this.technology != nation.technology) {
                return false;
            } else if (this.infrastructure != nation.infrastructure) {
                return false;
            } else if (this.military != nation.military) {
                return false;
            } else {
                return this.research == nation.research;
            }
        }
    }

    /**
     * Starts from Long.hashCode(treasury) * 31 and passes each further field, debt through
     * military in declaration order, into the nested helper calls together with 31. It then adds
     * Integer.hashCode(research). It uses exactly the seventeen fields that equals compares.
     */
    @Override
    public final int hashCode() {
        return (Integer.hashCode(this.research)
                + kotlin.text.g_2.b(this.military,
                kotlin.text.g_2.b(this.infrastructure,
                        kotlin.text.g_2.b(this.technology,
                                kotlin.text.g_2.b(this.industry,
                                        kotlin.text.g_2.b(this.commerce,
                                                kotlin.text.g_2.b(this.agriculture,
                                                        kotlin.text.g_2.b(this.corruption,
                                                                kotlin.text.g_2.b(this.administration,
                                                                        kotlin.text.g_2.b(this.stability,
                                                                                kotlin.text.g_2.b(this.morale,
                                                                                        kotlin.text.g_2.b(this.tax,
                                                                                                kotlin.text.g_2.d(this.expense,
                                                                                                        kotlin.text.g_2.d(this.income,
                                                                                                                kotlin.text.g_2.d(this.population,
                                                                                                                        kotlin.text.g_2.d(this.debt,
                                                                                                                                Long.hashCode(this.treasury)
                                                                                                                                        * 31,
                                                                                                                                31),
                                                                                                                        31),
                                                                                                                31),
                                                                                                        31),
                                                                                                31),
                                                                                        31),
                                                                                31),
                                                                        31),
                                                                31),
                                                        31),
                                                31),
                                        31),
                                31),
                        31),
                31));
    }

    /**
     * Prints every field as name=value in declaration order, for example Nation(treasury=620,
     * debt=0, population=2800000, ..., research=0) for an all-default instance. Long values are
     * printed with no digit grouping.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Nation(treasury=").append(this.treasury).append(", debt=").append(this.debt).append(", population=").append(this.population)
                .append(", income=").append(this.income).append(", expense=").append(this.expense)
                .append(", tax=").append(this.tax).append(", morale=").append(this.morale).append(", stability=").append(this.stability)
                .append(", administration=").append(this.administration).append(", corruption=").append(this.corruption).append(", agriculture=").append(this.agriculture)
                .append(", commerce=").append(this.commerce).append(", industry=").append(this.industry).append(", technology=").append(this.technology)
                .append(", infrastructure=").append(this.infrastructure).append(", military=").append(this.military).append(", research=").append(this.research)
                .append(')');
        return builder.toString();
    }
}
