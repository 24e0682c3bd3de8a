/*
 * Lifecycle step held until a delegate exists; its priority decides which trims remove it.
 */
package app.ralredex;

interface PendingAction {
   int getPriority();

   void run(DelegateCallbacks delegate);
}
