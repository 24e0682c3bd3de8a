package id

import app.camera.CapturedId

/**
 * Processes a captured id; [Success.result] is the capture as the processing left it.
 */
class IdWorker {

    class Success(val result: CapturedId)
}
