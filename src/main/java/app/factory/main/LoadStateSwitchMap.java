package app.factory.main;

import app.data.resource.ResourceStatus;

/**
 * Ordinal lookup table used by switch statements over {@link ResourceStatus}.
 */
public final class LoadStateSwitchMap {
    /**
     * Ordinal-indexed table; LOADING, SUCCESS and ERROR map to cases 1, 2 and 3, and any other
     * constant maps to 0, the default branch.
     */
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus = new int[ResourceStatus.values().length];

    static {
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.ERROR.ordinal()] = 3;
    }
}
