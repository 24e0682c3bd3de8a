package od

/**
 * Lets the user pick files; [Result.Picked.files] hold their absolute paths.
 */
class FilePicker {

    sealed class Result {
        class Picked(val files: List<String>) : Result()

        /** Some of the chosen files could not be taken over. */
        class PartiallyPicked(val files: List<String>) : Result()

        object Canceled : Result()
    }
}
