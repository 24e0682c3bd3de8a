/*
 * Runs the selfie capture flow: instructions and camera permission, waiting for the camera feed, a
 * countdown, then capture for each pose with optional face detection, and finally the collected
 * selfies. Each render maps the current SelfieState to a SelfieScreen. The screen's callbacks send
 * actions that either replace the state or set an Output. Callbacks hold the state they were
 * rendered with, so most actions first check that the workflow is still in the expected state.
 * Nothing is snapshotted, so a restored workflow starts again at the instructions.
 */
package app.selfie

import app.permissions.PermissionRequestWorkflow
import app.permissions.PermissionStatus
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.network.InternalErrorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SelfieWorkflow :
  StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, Any>() {

  /** [poses] are taken in this order. */
  class Input(val poses: List<SelfieImage.Pose>)

  sealed class Output {
    object Canceled : Output()

    object Back : Output()

    class Error(val cause: InternalErrorInfo) : Output()

    class Finished(val selfies: List<SelfieImage>) : Output()
  }

  /**
   * Props and snapshot are both ignored, so every run, including a restored one, begins at the
   * instructions screen.
   */
  override fun initialState(props: Input, snapshot: Snapshot?): SelfieState = SelfieState.ShowInstructions()

  override fun snapshotState(state: SelfieState): Snapshot? = null

  override fun render(renderProps: Input, renderState: SelfieState, context: RenderContext): Any {
    // One handler is shared by every camera screen, and it ignores the Throwable. Any camera
    // failure ends the workflow with the same Output.Error and makes no state change.
    val onCameraError: (Throwable) -> Unit = { context.actionSink.send(cameraErrorAction()) }
    return when (renderState) {
      is SelfieState.ShowInstructions -> SelfieScreen.Instructions(
        onStart = if (renderState.cameraPermissionRequested) null else context.onInstructionsStart(renderState),
        onBack = context.onInstructionsBack(),
        onCancel = context.onInstructionsCancel(),
        onPermissionResult = { context.actionSink.send(permissionResultAction(it, renderState)) },
      )
      is SelfieState.WaitForCameraFeed -> SelfieScreen.Camera(
        countDown = null,
        faceDetectionStatus = null,
        onCameraReady = {
          context.actionSink.send(
            action {
              // The countdown begins only once the camera reports ready. It starts with all poses
              // still pending, no face status, and the current time as the capture start
              // timestamp.
              state = SelfieState.CountdownToCapture(COUNTDOWN, renderProps.poses, null, System.currentTimeMillis())
            }
          )
        },
        onFaceDetection = null,
        onCapture = null,
        onCameraError = onCameraError,
        onCancel = context.onCountdownCancel(),
      )
      is SelfieState.CountdownToCapture -> {
        // The key contains the current number, so each tick gets its own side effect with a fresh
        // 600 ms delay. For example, with a COUNTDOWN of 3 the keys run countdown_3, countdown_2
        // and countdown_1, and then the state moves to Capture.
        context.runningSideEffect("countdown_${renderState.countDown}", context.countdownToCapture())
        SelfieScreen.Camera(
          countDown = renderState.countDown,
          faceDetectionStatus = renderState.faceDetectionStatus,
          onCameraReady = null,
          onFaceDetection = { context.actionSink.send(countdownFaceDetectionAction(it)) },
          onCapture = null,
          onCameraError = onCameraError,
          onCancel = context.onCountdownCancel(),
        )
      }
      is SelfieState.Capture -> SelfieScreen.Camera(
        countDown = null,
        faceDetectionStatus = renderState.faceDetectionStatus,
        onCameraReady = {
          context.actionSink.send(
            action {
              // Detection runs in StartCapture only when it is enabled, because detecting mirrors
              // faceDetectionEnabled here.
              state = SelfieState.StartCapture(
                selfies = renderState.selfies,
                poses = renderState.poses,
                startCaptureTimestamp = renderState.startCaptureTimestamp,
                detecting = renderState.faceDetectionEnabled,
                faceDetectionEnabled = renderState.faceDetectionEnabled,
                faceDetectionStatus = renderState.faceDetectionStatus,
              )
            }
          )
        },
        onFaceDetection = null,
        onCapture = null,
        onCameraError = onCameraError,
        onCancel = context.onCountdownCancel(),
      )
      is SelfieState.StartCapture -> SelfieScreen.Camera(
        countDown = null,
        faceDetectionStatus = renderState.faceDetectionStatus,
        onCameraReady = null,
        onFaceDetection = if (renderState.detecting) {
          { context.actionSink.send(faceDetectionResultAction(it, renderState)) }
        } else {
          // Without detection the screen gets no detection callback, so only the manual capture
          // handler below can advance the flow.
          null
        },
        onCapture = context.onManualCapture(renderState.poses.first(), renderState),
        onCameraError = onCameraError,
        onCancel = context.onCountdownCancel(),
      )
      is SelfieState.FaceDetected -> SelfieScreen.Camera(
        countDown = null,
        faceDetectionStatus = null,
        onCameraReady = null,
        onFaceDetection = null,
        onCapture = context.onAutoCapture(renderState),
        onCameraError = onCameraError,
        onCancel = context.onCountdownCancel(),
      )
      is SelfieState.ShowPoseHint -> SelfieScreen.PoseHint(
        pose = renderState.poses.first(),
        onContinue = context.onPoseHintContinue(renderState),
        onCancel = context.onPoseHintCancel(),
      )
      is SelfieState.Done -> {
        // The fixed key means the Finished output is sent once while the state stays Done.
        context.runningSideEffect("done") {
          context.actionSink.send(action { setOutput(Output.Finished(renderState.selfies)) })
        }
        SelfieScreen.Submitting
      }
    }
  }

  // Records a face detection failure while the countdown is running.
  private fun countdownFaceDetectionAction(result: FaceDetectionWorker.Result) = action {
    // Results that arrive after the countdown has ended are dropped.
    val countdown = state as? SelfieState.CountdownToCapture ?: return@action
    // A found face is ignored during the countdown; only failure statuses are stored so the camera
    // screen can show them.
    if (result is FaceDetectionWorker.Result.Failed) {
      state = countdown.copy(faceDetectionStatus = result.status)
    }
  }

  private fun cameraErrorAction() = action {
    setOutput(
      Output.Error(
        InternalErrorInfo.CameraCompatibilityErrorInfo(
          "Unable to find a camera that satisfies the requirements for the selfie flow."
        )
      )
    )
  }

  // Waits one tick, then counts down or moves on to the capture once the countdown ends.
  private fun RenderContext.countdownToCapture(): suspend CoroutineScope.() -> Unit = {
    delay(600)
    actionSink.send(
      action {
        // A tick that lands after the state has left the countdown, for example after a cancel,
        // does nothing.
        val countdown = state as? SelfieState.CountdownToCapture ?: return@action
        val countDown = countdown.countDown
        // Values above 1 step down by one, and the tick that sees 1 switches to Capture. For a
        // start of 3 that is three ticks, about 1800 ms, and the number 1 is on screen for one
        // full tick.
        if (countDown > 1) {
          state = countdown.copy(
            countDown = countDown - 1,
            faceDetectionStatus = countdown.faceDetectionStatus,
          )
        } else {
          state = SelfieState.Capture(
            poses = countdown.poses,
            faceDetectionStatus = countdown.faceDetectionStatus,
            startCaptureTimestamp = countdown.startCaptureTimestamp,
          )
        }
      }
    )
  }

  private fun RenderContext.onCountdownCancel(): () -> Unit = {
    actionSink.send(
      action {
        setOutput(Output.Canceled)
      }
    )
  }

  private fun RenderContext.onInstructionsStart(
    instructions: SelfieState.ShowInstructions,
  ): () -> Unit = {
    actionSink.send(
      action {
        // The positional true sets the first property of the ShowInstructions captured at render
        // time.
        state = instructions.copy(true)
      }
    )
  }

  private fun RenderContext.onInstructionsBack(): () -> Unit = {
    actionSink.send(
      action {
        setOutput(Output.Back)
      }
    )
  }

  private fun RenderContext.onInstructionsCancel(): () -> Unit = {
    actionSink.send(
      action {
        setOutput(Output.Canceled)
      }
    )
  }

  private fun permissionResultAction(
    output: PermissionRequestWorkflow.Output,
    instructions: SelfieState.ShowInstructions,
  ) = action {
    // Granted moves on to the camera. Rejected or settings-launched resets the first property to
    // false, so the start handler is offered again. Any other result leaves the state unchanged.
    when (output.permissionState.result) {
      PermissionStatus.PermissionGranted ->
        state = SelfieState.WaitForCameraFeed()

      PermissionStatus.PermissionRejected,
      PermissionStatus.SettingsLaunched ->
        state = instructions.copy(false)

      else -> {}
    }
  }

  private fun RenderContext.onPoseHintContinue(
    poseHint: SelfieState.ShowPoseHint,
  ): () -> Unit = {
    actionSink.send(
      action {
        // This path stamps a new start time, while the countdown path carries over the timestamp
        // taken when the camera first became ready.
        state = SelfieState.Capture(
          selfies = poseHint.selfies,
          poses = poseHint.poses,
          startCaptureTimestamp = System.currentTimeMillis(),
          faceDetectionEnabled = poseHint.faceDetectionEnabled,
        )
      }
    )
  }

  private fun RenderContext.onPoseHintCancel(): () -> Unit = {
    actionSink.send(
      action {
        setOutput(Output.Canceled)
      }
    )
  }

  private fun faceDetectionResultAction(
    result: FaceDetectionWorker.Result,
    startCapture: SelfieState.StartCapture,
  ) = action {
    // Does nothing unless the workflow is still in StartCapture. Poses and timestamp come
    // from the StartCapture captured when this action was built, while the copies start from the
    // current state, keeping any fields changed since then.
    val currentState = state as? SelfieState.StartCapture ?: return@action
    state = when (result) {
      FaceDetectionWorker.Result.FaceFound ->
        SelfieState.FaceDetected(startCapture.poses, startCapture.startCaptureTimestamp, startCapture.selfies)

      is FaceDetectionWorker.Result.Failed ->
        if (result.status == FaceDetectionStatus.FaceDetectionUnsupported) {
          // Unsupported turns detection off without recording a status. Any later StartCapture
          // copied from this state therefore skips detection.
          currentState.copy(detecting = false, faceDetectionEnabled = false)
        } else {
          // Other failures stop this detection attempt and record the status, but detection stays
          // enabled.
          currentState.copy(detecting = false, faceDetectionStatus = result.status)
        }
    }
  }

  private fun RenderContext.onManualCapture(
    pose: SelfieImage.Pose,
    startCapture: SelfieState.StartCapture,
  ): (String) -> Unit = { absolutePath ->
    val image = SelfieImage(absolutePath, pose, SelfieImage.Source.MANUAL)
    actionSink.send(
      action {
        // This uses the StartCapture from render time together with the manually captured image
        // and the pose taken at render time.
        state = stateAfterCapture(startCapture, image)
      }
    )
  }

  // A face was found: the next picture is kept as the current pose's automatic capture.
  private fun RenderContext.onAutoCapture(faceDetected: SelfieState.FaceDetected): (String) -> Unit = { absolutePath ->
    val image = SelfieImage(absolutePath, faceDetected.poses.first(), SelfieImage.Source.AUTO)
    val startCapture = SelfieState.StartCapture(
      faceDetected.selfies, faceDetected.poses, faceDetected.startCaptureTimestamp,
      detecting = false, faceDetectionEnabled = true,
    )
    actionSink.send(
      action {
        // The rebuilt StartCapture has detecting off and detection enabled. Any face status from
        // before is not carried over.
        state = stateAfterCapture(startCapture, image)
      }
    )
  }
}
