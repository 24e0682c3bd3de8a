package app.camera

/**
 * The side of an id a capture shows.
 */
enum class Side { Front, Back, FrontOrBack, BarcodePdf417, PassportSignature }

/**
 * A kind of id the user may choose, and the parts of it that are captured in turn.
 */
data class IdConfig(val idClassKey: String, val parts: List<IdPart>) {

    data class IdPart(val side: Side)
}

/**
 * The pictures taken of one part of an id.
 */
data class CapturedId(
    val frames: List<Frame>,
    val side: Side,
    val idClassKey: String,
    val captureMethod: CaptureMethod
) {
    enum class Side { FRONT, BACK, BARCODE_PDF417, PASSPORT_SIGNATURE }

    enum class CaptureMethod { AUTO, MANUAL, UPLOAD }
}

/** One picture, stored at [absolutePath]. */
data class Frame(val absolutePath: String)

/**
 * The camera capture of one part.
 */
class CaptureWorkflow {

    sealed class Output {
        class Captured(val capture: CapturedId) : Output()
    }
}

/** A state that can note that the camera permission was asked for. */
internal interface PermissionRequestable {
    fun withPermissionRequested(requested: Boolean): GovernmentIdState
}

/** The messages shown for details that are missing. */
class DetailsErrorStrings(val nameMissing: String, val birthdateMissing: String, val idNumberMissing: String)

/** The details the user typed in. */
class EnteredDetails(val name: String, val birthdate: String?, val idNumber: String?)
