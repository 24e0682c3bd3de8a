/*
 * Groups the workflow, view registry, error reporter and d_2 that callers obtain together.
 */
package app.di2

import com.squareup.workflow1.ui.d0_2
import e2.d_2

internal interface InquiryDependencies {
  val workflow: InquiryWorkflow
  val viewRegistry: d0_2
  val errorReporter: ErrorReportingManager
  val dialogBuilder: d_2
}
