package app

import android.content.Context

/** The application context; the Application sets it in onCreate. */
object AppContext {
    private lateinit var context: Context

    fun init(app: Context) {
        context = app.applicationContext
    }

    fun get(): Context = context
}
