/*
 * Gson target for one tips.json entry: Gson fills tip and type from the matching JSON keys, and
 * the class offers only getters plus value equality.
 */
package com.solraria.trafficlaws.importer;

import kotlin.jvm.internal.Intrinsics;

public final class TipJson {
    /**
     * Stays null when an entry has no tip key, and type stays 0 when it has no type key.
     */
    private String tip;
    private int type;

    public final String getTip() {
        return tip;
    }

    public final int getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TipJson)) {
            return false;
        }
        TipJson that = (TipJson) other;
        if (type == that.type && Intrinsics.areEqual(tip, that.tip)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines type and tip with a multiplier of 31, a null tip adding 0, to match equals.
        int result = type;
        int result2 = result * 31;
        String str = tip;
        return result2 + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TipJson(type=" + type + ", tip=" + tip + ')';
    }
}
