/*
 * Maps an integer lock type to LockType through LockType.Companion.fromIntValue.
 */
package lock.ble;

import co.bratezo.ble.lock.LockType;

public final class LockTypeMapper {

	public static final LockType toLockType(int $this$toLockType) {
		return LockType.Companion.fromIntValue($this$toLockType);
	}

}
