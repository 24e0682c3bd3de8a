/*
 * Wraps a set-time Completable so that, for one class of lock, a successful set is followed by a
 * read of the lock's time. apply checks the toggle and the lock's protocol version and type. For a
 * padlock on protocol 1.x with a minor version up to 2, it returns a deferred chain that runs the
 * set, logs completion, then calls getTime and discards both its value and any error. Every other
 * lock gets the original set-time Completable back. SetTimeArgs and SetTimeResult are immutable
 * holders with value equality.
 */
package operation;

import kotlin.jvm.internal.Intrinsics;

import co.bratezo.ble.error.Exception.DecodingException;
import co.bratezo.ble.lock.IglooLock;
import co.bratezo.ble.lock.LockType;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

import app.logging.BleLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetTimeOperation implements ToggleableOperation<SetTimeOperation.SetTimeArgs, SetTimeOperation.SetTimeResult> {

    private static final void logSetTimeCompleted() {
        BleLogger.ConsoleLogger.debug("Set time operation completed.");
    }

    private static final void logGetTimeError(@NotNull final Throwable t) {
        BleLogger.ConsoleLogger.error(t, "Error occurred on GetTime operation after successful SetTime");
    }

    /**
     * Invoked through defer, so the chain is built at subscription. An error from setting the time
     * still fails the chain and skips getTime. An error from getTime is logged and turned into
     * completion, so callers see success once the set succeeds.
     */
    private static final CompletableSource buildGetTimeAfterSet(@NotNull SetTimeArgs args) {
        Intrinsics.checkNotNullParameter(args, "$args");

        return args.getSetTimeCompletable()
                .doOnComplete(() -> logSetTimeCompleted())
                .andThen(args.getAccessory().getTime(null)
                        .ignoreElement()
                        .doOnError(e -> logGetTimeError(e))
                        .onErrorComplete());
    }

    @NotNull
    public SetTimeResult apply(@NotNull SetTimeArgs args)
            throws DecodingException {
        Intrinsics.checkNotNullParameter(args, "args");

        // For example, a padlock reporting protocol 1.2 gets the chain. A padlock on 1.3 or 2.0,
        // or any non-padlock, gets the plain set-time Completable.
        if (isEnabled$ble_sdk_release() &&
                args.getAccessory().getProtocolMajorVersion() == 1 &&
                args.getAccessory().getProtocolMinorVersion() <= 2 &&
                args.getAccessory().getLockType() == LockType.PADLOCK) {
            // defer postpones building the chain, including the getTime call, until subscription,
            // and builds it again for each subscriber.
            final Completable completable = Completable.defer(() -> buildGetTimeAfterSet(args));
            Intrinsics.checkNotNullExpressionValue(completable, "defer {\n                \u2026  )\n                    }");

            return new SetTimeResult(completable);
        }

        Completable completable = args.getSetTimeCompletable();

        return new SetTimeResult(completable);
    }

    /**
     * Delegates to the shared toggle default, which reads the single static flag.
     */
    public boolean isEnabled$ble_sdk_release() {
        return ToggleableOperationDefaults.isEnabled(this);
    }

    /**
     * Inputs to apply: the lock whose protocol version and type select the behaviour, and the
     * Completable that performs the set.
     */
    public static final class SetTimeArgs {
        @NotNull
        private final IglooLock accessory;
        @NotNull
        private final Completable setTimeCompletable;

        public SetTimeArgs(@NotNull IglooLock accessory, @NotNull Completable setTimeCompletable) {
            Intrinsics.checkNotNullParameter(accessory, "accessory");
            Intrinsics.checkNotNullParameter(setTimeCompletable, "setTimeCompletable");
            this.accessory = accessory;
            this.setTimeCompletable = setTimeCompletable;
        }

        @NotNull
        public final IglooLock getAccessory() {
            return this.accessory;
        }

        @NotNull
        public final Completable getSetTimeCompletable() {
            return this.setTimeCompletable;
        }

        @NotNull
        @Override
        public String toString() {
            return "Args(accessory=" + this.accessory + ", setTimeCompletable=" + this.setTimeCompletable + ")";
        }

        @Override
        public int hashCode() {
            int result = this.accessory.hashCode();
            result = result * 31 + this.setTimeCompletable.hashCode();
            return result;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof SetTimeArgs)) {
                return false;
            }

            final SetTimeArgs setTimeArgs = (SetTimeArgs) other;

            if (!Intrinsics.areEqual(this.accessory, setTimeArgs.accessory)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.setTimeCompletable, setTimeArgs.setTimeCompletable)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Output of apply, holding the Completable the caller subscribes to in place of the original
     * one.
     */
    public static final class SetTimeResult {
        @NotNull
        private final Completable fixedCompletable;

        public SetTimeResult(@NotNull Completable fixedCompletable) {
            Intrinsics.checkNotNullParameter(fixedCompletable, "fixedCompletable");
            this.fixedCompletable = fixedCompletable;
        }

        @NotNull
        public final Completable getCompletable() {
            return this.fixedCompletable;
        }

        @NotNull
        @Override
        public String toString() {
            return "ReturnVals(fixedCompletable=" + this.fixedCompletable + ")";
        }

        @Override
        public int hashCode() {
            return this.fixedCompletable.hashCode();
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof SetTimeResult)) {
                return false;
            }

            final SetTimeResult setTimeResult = (SetTimeResult) other;

            if (!Intrinsics.areEqual(this.fixedCompletable, setTimeResult.fixedCompletable)) {
                return false;
            }

            return true;
        }
    }
}
