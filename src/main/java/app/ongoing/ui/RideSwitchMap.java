/*
 * Builds lookup arrays that turn the ordinal of a ride status, payment type, resource status or
 * event type into a small case number. They are all filled once when the class is first
 * initialized. Each array is sized from its enum's values().length and indexed by ordinal().
 * Because of that, the numbers do not depend on where a constant sits in its enum, and a constant
 * with no entry reads back 0. Callers read an element at a constant's ordinal and branch on the
 * number it holds.
 */
package app.ongoing.ui;

import app.data.common.Resource.Status;
import com.tornevo.cytevia.passenger.data.model.EventMessage;
import com.tornevo.cytevia.passenger.data.model.PaymentType;
import com.tornevo.cytevia.passenger.data.model.RideStatus;

// Ordinal lookup tables used by switch statements over ride related enums.
public final class RideSwitchMap {

  /**
   * Allocated in its field initializer, which runs before the static block, so the writes below
   * land in an existing array. Every other field is allocated inside the block just before it is
   * filled.
   */
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus = new int[RideStatus.values().length];
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$PaymentType;
  /**
   * Status tables get their own arrays even where the numbers match. Writing into one leaves the
   * others unchanged.
   */
  public static final int[] $SwitchMap$app$data$network$resource$Status;
  public static final int[] $SwitchMap$app$data$network$resource$Status$;
  public static final int[] $SwitchMap$app$data$network$resource$Status$$;
  public static final int[] $SwitchMap$app$data$network$resource$Status$$$;
  public static final int[] $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType;
  /**
   * Unlike the other four Status tables, this one numbers ERROR first: ERROR reads 1, LOADING 2
   * and SUCCESS 3.
   */
  public static final int[] $SwitchMap$app$data$network$resource$Status$$$$;

  static {
    // Numbers follow the order of these writes, not the enum's declaration order, so PAYED reads 4
    // whatever its ordinal is. The entry for any RideStatus constant not written here stays 0.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.DRIVER_ARRIVED.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.PICKUP_CONFIRMED.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.ONGOING.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.PAYED.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.COMPLETED.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.AUTO_COMPLETED.ordinal()] = 6;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$RideStatus[RideStatus.CANCELLED.ordinal()] = 7;
    // Only three payment types get numbers: CASH 1, CREDIT 2, CORPORATE 3. Any other PaymentType
    // constant reads 0.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$PaymentType = new int[PaymentType.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$PaymentType[PaymentType.CASH.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$PaymentType[PaymentType.CREDIT.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$PaymentType[PaymentType.CORPORATE.ordinal()] = 3;
    // Status is imported from the common Resource class. If it gains a constant, this array grows
    // with it and the new slot stays 0.
    $SwitchMap$app$data$network$resource$Status = new int[Status.values().length];
    $SwitchMap$app$data$network$resource$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$app$data$network$resource$Status[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$app$data$network$resource$Status[Status.ERROR.ordinal()] = 3;
    // Holds the same mapping as the table above, LOADING 1, SUCCESS 2 and ERROR 3, as do the next
    // two tables.
    $SwitchMap$app$data$network$resource$Status$ = new int[Status.values().length];
    $SwitchMap$app$data$network$resource$Status$[Status.LOADING.ordinal()] = 1;
    $SwitchMap$app$data$network$resource$Status$[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$app$data$network$resource$Status$[Status.ERROR.ordinal()] = 3;
    $SwitchMap$app$data$network$resource$Status$$ = new int[Status.values().length];
    $SwitchMap$app$data$network$resource$Status$$[Status.LOADING.ordinal()] = 1;
    $SwitchMap$app$data$network$resource$Status$$[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$app$data$network$resource$Status$$[Status.ERROR.ordinal()] = 3;
    $SwitchMap$app$data$network$resource$Status$$$ = new int[Status.values().length];
    $SwitchMap$app$data$network$resource$Status$$$[Status.LOADING.ordinal()] = 1;
    $SwitchMap$app$data$network$resource$Status$$$[Status.SUCCESS.ordinal()] = 2;
    $SwitchMap$app$data$network$resource$Status$$$[Status.ERROR.ordinal()] = 3;
    // Six event types get the numbers 1 to 6 in write order. For example, CANCEL_RIDE reads 1,
    // REQUEST_REJECTED_BY_DRIVER reads 6, and any EventType left out reads 0.
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType = new int[EventMessage.EventType.values().length];
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.CANCEL_RIDE.ordinal()] = 1;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.TAXI_ARRIVED.ordinal()] = 2;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.PICKUP.ordinal()] = 3;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.RIDE_COMPLETED.ordinal()] = 4;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.REQUEST_ACCEPTED_BY_DRIVER.ordinal()] = 5;
    $SwitchMap$com$radnik$cytevia$passenger$data$model$EventMessage$EventType[EventMessage.EventType.REQUEST_REJECTED_BY_DRIVER.ordinal()] = 6;
    // Filled in the order ERROR, LOADING, SUCCESS. Status.ERROR.ordinal() therefore indexes 1
    // here, where the other Status tables hold 3 at that index.
    $SwitchMap$app$data$network$resource$Status$$$$ = new int[Status.values().length];
    $SwitchMap$app$data$network$resource$Status$$$$[Status.ERROR.ordinal()] = 1;
    $SwitchMap$app$data$network$resource$Status$$$$[Status.LOADING.ordinal()] = 2;
    $SwitchMap$app$data$network$resource$Status$$$$[Status.SUCCESS.ordinal()] = 3;
  }
}
