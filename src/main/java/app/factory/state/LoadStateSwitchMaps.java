/*
 * Maps Resource.Status constants, by ordinal, to case numbers for switch code. Constants that are
 * not listed read 0.
 */
package app.factory.state;

import app.data.common.Resource;

/**
 * Ordinal lookup table used by switch statements over {@link Resource.Status}.
 */
public final class LoadStateSwitchMaps {
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus = new int[Resource.Status.values().length];

    static {
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.LOADING.ordinal()] = 1;
        // ERROR is 2 and SUCCESS is 3 here, the reverse of the other Resource.Status tables, so a
        // case number's meaning depends on which table the switch reads.
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.SUCCESS.ordinal()] = 3;
    }
}
