package app.selfie

/**
 * Why no usable face was found in the camera's picture.
 */
enum class FaceDetectionStatus {
    NoFaceFound,
    MultipleFacesFound,
    FaceTooFar,
    FaceTooClose,
    FaceDetectionUnsupported,
}

/**
 * Looks for a face in the camera's picture.
 */
class FaceDetectionWorker {

    sealed class Result {
        object FaceFound : Result()

        class Failed(val status: FaceDetectionStatus) : Result()
    }
}
