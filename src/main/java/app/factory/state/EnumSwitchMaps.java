/*
 * Builds nine ordinal-indexed tables over five enums: a bottom-sheet type, row and car categories,
 * user input state and Resource.Status. Switch code uses them to map a constant to a case number.
 * All nine are filled once in the static initializer. Some enums get several tables because each
 * table lists its own subset of constants, so the same constant can map to different numbers in
 * different tables.
 */
package app.factory.state;

import app.data.common.Resource;
import com.tornevo.cytevia.passenger.data.model.CarCategory;
import com.tornevo.cytevia.passenger.data.model.RowCategory;
import com.tornevo.cytevia.passenger.data.model.UserInputState;
import com.tornevo.cytevia.passenger.ui.main.MainActivity;

/**
 * Ordinal lookup tables used by switch statements over the enums below.
 */
public final class EnumSwitchMaps {
    /**
     * This array is created at its declaration, which runs before the static block, so the block
     * can write into it directly.
     */
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType = new int[MainActivity.BottomSheetType.values().length];
    /**
     * These eight are blank finals. Each one is created in the static block from its enum's
     * values().length just before it is filled.
     */
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory;
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState;
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$CarCategory;
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$;
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus;
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus$;
    public static final int[] $SwitchMap$app$data$resource$ResourceStatus$$;
    public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$$;

    static {
        // BottomSheetType cases run from 1 to 5, NoBottomSheet through RideOption. A constant not
        // listed reads 0.
        $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType[MainActivity.BottomSheetType.NoBottomSheet.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType[MainActivity.BottomSheetType.ExtraService.ordinal()] = 2;
        $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType[MainActivity.BottomSheetType.Favorites.ordinal()] = 3;
        $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType[MainActivity.BottomSheetType.FavoriteLocation.ordinal()] = 4;
        $SwitchMap$com$radnik$cytevia$passenger$ui$main$MainActivity$BottomSheetType[MainActivity.BottomSheetType.RideOption.ordinal()] = 5;
        // Row layouts get 1 to 6. A RowCategory constant added later reads 0 until a line is added
        // here.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory = new int[RowCategory.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.DOUBLE_ROW.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.FULL_ROW.ordinal()] = 2;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.HALF_HALF.ordinal()] = 3;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.BIG_SMALL.ordinal()] = 4;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.SMALL_BIG.ordinal()] = 5;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.THREE_SMALL.ordinal()] = 6;
        // The first UserInputState table lists five states starting with PRE_STATE as 1, so
        // READY_FOR_GETTING_RIDE is case 5 here.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState = new int[UserInputState.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState[UserInputState.PRE_STATE.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState[UserInputState.PICK_UP.ordinal()] = 2;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState[UserInputState.DROP_OFF_ONE.ordinal()] = 3;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState[UserInputState.DROP_OFF_TWO.ordinal()] = 4;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState[UserInputState.READY_FOR_GETTING_RIDE.ordinal()] = 5;
        // Only NORMAL and VIP are numbered. Any other CarCategory constant reads 0.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$CarCategory = new int[CarCategory.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$CarCategory[CarCategory.NORMAL.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$CarCategory[CarCategory.VIP.ordinal()] = 2;
        // The second UserInputState table leaves out PRE_STATE, so every number shifts down by
        // one. PICK_UP is 1 here but 2 in the first table, and PRE_STATE reads 0.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$ = new int[UserInputState.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$[UserInputState.PICK_UP.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$[UserInputState.DROP_OFF_ONE.ordinal()] = 2;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$[UserInputState.DROP_OFF_TWO.ordinal()] = 3;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$[UserInputState.READY_FOR_GETTING_RIDE.ordinal()] = 4;
        // Three Resource.Status tables follow, all with the same LOADING 1, SUCCESS 2, ERROR 3
        // numbering. They are separate arrays, and each is used through its own name.
        $SwitchMap$app$data$resource$ResourceStatus = new int[Resource.Status.values().length];
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus[Resource.Status.ERROR.ordinal()] = 3;
        $SwitchMap$app$data$resource$ResourceStatus$ = new int[Resource.Status.values().length];
        $SwitchMap$app$data$resource$ResourceStatus$[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus$[Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus$[Resource.Status.ERROR.ordinal()] = 3;
        $SwitchMap$app$data$resource$ResourceStatus$$ = new int[Resource.Status.values().length];
        $SwitchMap$app$data$resource$ResourceStatus$$[Resource.Status.LOADING.ordinal()] = 1;
        $SwitchMap$app$data$resource$ResourceStatus$$[Resource.Status.SUCCESS.ordinal()] = 2;
        $SwitchMap$app$data$resource$ResourceStatus$$[Resource.Status.ERROR.ordinal()] = 3;
        // The third UserInputState table numbers only PICK_UP as 1 and DROP_OFF_ONE as 2.
        // PRE_STATE, DROP_OFF_TWO and READY_FOR_GETTING_RIDE read 0, as does any other constant.
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$$ = new int[UserInputState.values().length];
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$$[UserInputState.PICK_UP.ordinal()] = 1;
        $SwitchMap$com$radnik$cytevia$passenger$data$model$UserInputState$$[UserInputState.DROP_OFF_ONE.ordinal()] = 2;
    }
}
