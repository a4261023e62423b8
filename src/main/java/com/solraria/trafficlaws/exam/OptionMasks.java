/*
 * Holds one distinct bit per option so choices can be OR-ed: options one and three give 0x05.
 * getMasks returns the shared array itself.
 */
package com.solraria.trafficlaws.exam;

public final class OptionMasks {
    public static final OptionMasks INSTANCE = new OptionMasks();
    private static final int[] masks = {0x01, 0x02, 0x04, 0x08};

    private OptionMasks() {}

    public final int[] getMasks() {
        return masks;
    }
}
