package mainaction

import android.os.Process
import appstate.AppManager

/** Leaves the app: finishes every activity and ends the process. */
object ExitAppAction : Runnable {
    override fun run() {
        AppManager.exit()
        Process.killProcess(Process.myPid())
    }
}
