package router

import android.app.Activity
import com.beldelia.contract.creator.ui.InitContractActivity

/** Screens started by module and path, registered when the app first looks them up. */
object Router {
    class Module(private val routes: Map<String, Class<out Activity>>) {
        fun find(path: String): Class<out Activity>? = routes[path]
    }

    val modules: Map<String, Module> = mapOf(
        "contract.creator" to Module(mapOf("/create" to InitContractActivity::class.java))
    )
}
