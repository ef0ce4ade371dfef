/*
 * Builds five lookup arrays that turn a RowCategory ordinal into a case number from 1 to 6, all
 * filled once during class initialization. Each array has one slot per RowCategory constant. In
 * every table the six listed constants get distinct numbers, but the numbering differs between
 * some tables. Any RowCategory constant not listed keeps the default 0, so a caller branching on
 * the number falls outside cases 1 to 6 for it.
 */
package app.ui.main.favorite;

import com.tornevo.cytevia.passenger.data.model.RowCategory;

// Ordinal lookup tables used by switch statements over RowCategory.
public final class RowCategoryMap {

  /**
   * Allocated by its initializer before the static block runs. The remaining four arrays are
   * allocated inside the block.
   */
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory = new int[RowCategory.values().length];
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$;
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$;
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$;
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$;

  static {
    // The first table numbers FULL_ROW 1, HALF_HALF 2, BIG_SMALL 3, SMALL_BIG 4, THREE_SMALL 5 and
    // DOUBLE_ROW 6. It is the only table that puts DOUBLE_ROW last.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.FULL_ROW.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.HALF_HALF.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.BIG_SMALL.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.SMALL_BIG.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.THREE_SMALL.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory[RowCategory.DOUBLE_ROW.ordinal()] = 6;
    // The second and third tables share one numbering: FULL_ROW 1, DOUBLE_ROW 2, and the rest
    // shifted up by one. So HALF_HALF reads 3 here, against 2 in the first table.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$ = new int[RowCategory.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.FULL_ROW.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.DOUBLE_ROW.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.HALF_HALF.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.BIG_SMALL.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.SMALL_BIG.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$[RowCategory.THREE_SMALL.ordinal()] = 6;
    // Same numbers as the previous table, but kept in its own array. For example, THREE_SMALL
    // reads 6 in both.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$ = new int[RowCategory.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.FULL_ROW.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.DOUBLE_ROW.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.HALF_HALF.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.BIG_SMALL.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.SMALL_BIG.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$[RowCategory.THREE_SMALL.ordinal()] = 6;
    // The fourth and fifth tables swap the first two slots, so DOUBLE_ROW reads 1 and FULL_ROW
    // reads 2. HALF_HALF through THREE_SMALL keep 3 to 6, as in the two tables before.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$ = new int[RowCategory.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.DOUBLE_ROW.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.FULL_ROW.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.HALF_HALF.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.BIG_SMALL.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.SMALL_BIG.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$[RowCategory.THREE_SMALL.ordinal()] = 6;
    // Repeats the fourth table's numbers in a separate array. Writing into one leaves the other
    // unchanged.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$ = new int[RowCategory.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.DOUBLE_ROW.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.FULL_ROW.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.HALF_HALF.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.BIG_SMALL.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.SMALL_BIG.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RowCategory$$$$[RowCategory.THREE_SMALL.ordinal()] = 6;
  }
}
