package router

import android.app.Activity

/** Screens registered by module and path, by class name (the Application registers them at start). */
object Router {
    val modules = mutableMapOf<String, Module>()

    fun register(module: String, path: String, activity: String) {
        modules.getOrPut(module) { Module() }.routes[path] = activity
    }

    class Module {
        val routes = mutableMapOf<String, String>()

        fun findActivity(path: String): Class<out Activity>? =
            routes[path]?.let { runCatching { Class.forName(it).asSubclass(Activity::class.java) }.getOrNull() }
    }
}
