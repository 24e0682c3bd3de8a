/*
 * applySetTime runs a new SetTimeOperation on the given Completable and lock and returns the
 * Completable from its result. That Completable is either the input itself or the deferred
 * set-then-read chain.
 */
package operation;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.IglooLock;

import io.reactivex.Completable;

import org.jetbrains.annotations.NotNull;

public final class SetTimeOperationKt {
    @NotNull
    public static final Completable applySetTime(
            @NotNull Completable setTimeCompletable, @NotNull IglooLock lock)
            throws DecodingException {
        Intrinsics.checkNotNullParameter(setTimeCompletable, "<this>");
        Intrinsics.checkNotNullParameter(lock, "lock");
        return new SetTimeOperation().apply(new SetTimeOperation.SetTimeArgs(lock, setTimeCompletable)).getCompletable();
    }
}
