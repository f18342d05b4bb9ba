/*
 * Lookup table indexed by PerformanceMeter.Level ordinal that gives a case number for switching on
 * the level: HIGH maps to 1, MEDIUM to 2, LOW to 3, and any other level stays 0.
 */
package com.caltezo.okex.application;

import com.caltezo.core.util.PerformanceMeter;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 1, 15})
public final class PerformanceMeterLevelMap {
    public static final int[] $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level = new int[PerformanceMeter.Level.values().length];

    static {
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.HIGH.ordinal()] = 1;
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.MEDIUM.ordinal()] = 2;
        $SwitchMap$com$caltezo$core$util$PerformanceMeter$Level[PerformanceMeter.Level.LOW.ordinal()] = 3;
    }
}
