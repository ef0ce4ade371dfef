/*
 * Maps each Resource.Status constant, by its ordinal, to a case number from 1 to 3 so that switch
 * code can branch on a plain int.
 */
package app.factory.main;

import app.data.common.Resource;

/**
 * Ordinal lookup table used by switch statements over {@link Resource.Status}.
 */
public final class LoadStateSwitchMap {
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus = new int[Resource.Status.values().length];

    static {
        // Case numbers follow the order LOADING, SUCCESS, ERROR. Any constant not listed keeps the
        // array default of 0.
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.ERROR.ordinal()] = 3;
    }
}
