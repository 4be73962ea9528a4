/*
 * runOnMain wraps a lambda for TaskExecutor, running it inline on the main thread.
 */
package helper

import executor.TaskExecutor

object AppExecutors {
    fun runOnMain(action: () -> Unit) = TaskExecutor.execute(Runnable(action))
}

class DialogHelper
