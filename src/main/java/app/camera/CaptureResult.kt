package app.camera

import java.io.File

/**
 * The files of one capture for the id [id]: the picture and the two more taken with it.
 */
class CaptureResult(val id: String, val primaryFile: File, val secondaryFile: File, val tertiaryFile: File)
