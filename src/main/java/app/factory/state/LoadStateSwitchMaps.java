package app.factory.state;

import app.data.resource.ResourceStatus;

/**
 * Ordinal lookup table used by switch statements over {@link ResourceStatus}.
 */
public final class LoadStateSwitchMaps {
    /**
     * ERROR and SUCCESS map to cases 2 and 3 here, the reverse of the other ResourceStatus tables,
     * so the switches using this table number their branches in that order.
     */
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus = new int[ResourceStatus.values().length];

    static {
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.ERROR.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[ResourceStatus.SUCCESS.ordinal()] = 3;
    }
}
