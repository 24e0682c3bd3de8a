package app.selfie

/**
 * A selfie taken for one pose, stored at [absolutePath].
 */
data class SelfieImage(val absolutePath: String, val pose: Pose, val source: Source) {

    enum class Pose { CENTER, LEFT, RIGHT }

    enum class Source { MANUAL, AUTO }
}
