/*
 * Keeps a list of the live activities through the Application's lifecycle callbacks, so any screen
 * can close the whole app. Created activities are added and destroyed ones removed; the other
 * callbacks do nothing.
 */
package appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The open activities (registered by the Application): clear() and exit() finish them all. */
object AppManager : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    /**
     * Loops over a copy, because finishing leads to onActivityDestroyed removing entries from the
     * list while the loop runs.
     */
    fun clear() = activities.toList().forEach { it.finish() }

    fun exit() = clear()

    override fun onActivityCreated(activity: Activity, state: Bundle?) { activities.add(activity) }
    override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
}
