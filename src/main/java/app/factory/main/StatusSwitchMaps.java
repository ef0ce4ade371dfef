/*
 * Holds four ordinal-indexed tables, one per enum, that turn a constant into a small case number
 * for switch code. Each array is sized from its enum's values().length and is filled once in the
 * static initializer when the class is first used. A lookup such as table[x.ordinal()] gives 1 to
 * n for a listed constant and 0 for any other.
 */
package app.factory.main;

import app.data.common.Resource;
import app.factory.launcher.LauncherDestination;
import app.message.MessageType;
import com.tornevo.cytevia.passenger.data.model.ProfileStatus;

/**
 * Ordinal lookup tables used by switch statements over the enums below.
 */
public final class StatusSwitchMaps {
    public static final int[] $SwitchMap$app$message$MessageType = new int[MessageType.values().length];
    /**
     * These three are blank finals, and the static block below assigns each of them exactly once
     * before filling it.
     */
    public static final int[] $SwitchMap$app$factory$launcher$LauncherDestination;
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus;
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$ProfileStatus;

    static {
        $SwitchMap$app$message$MessageType[MessageType.Campaign.ordinal()] = 1;
        $SwitchMap$app$message$MessageType[MessageType.Clickable_Campaign.ordinal()] = 2;
        $SwitchMap$app$message$MessageType[MessageType.Action.ordinal()] = 3;
        $SwitchMap$app$message$MessageType[MessageType.Web_View.ordinal()] = 4;
        $SwitchMap$app$factory$launcher$LauncherDestination = new int[LauncherDestination.values().length];
        $SwitchMap$app$factory$launcher$LauncherDestination[LauncherDestination.MAIN.ordinal()] = 1;
        $SwitchMap$app$factory$launcher$LauncherDestination[LauncherDestination.ONGOING.ordinal()] = 2;
        $SwitchMap$app$factory$launcher$LauncherDestination[LauncherDestination.RATING.ordinal()] = 3;
        $SwitchMap$app$factory$launcher$LauncherDestination[LauncherDestination.LOOKING_FOR_DRIVER.ordinal()] = 4;
        // This table uses the same LOADING 1, SUCCESS 2, ERROR 3 numbering as LoadStateSwitchMap,
        // but it is a separate array, so a switch that reads one never reads the other.
        $SwitchMap$app$data$resource$ResourceStatus = new int[Resource.Status.values().length];
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.ERROR.ordinal()] = 3;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$ProfileStatus = new int[ProfileStatus.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$ProfileStatus[ProfileStatus.OK.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$ProfileStatus[ProfileStatus.PRE_REGISTER.ordinal()] = 2;
        // PENDING_RESIGNATION gets 3. Any ProfileStatus constant beyond these three reads 0.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$ProfileStatus[ProfileStatus.PENDING_RESIGNATION.ordinal()] = 3;
    }
}
