/*
 * Wraps the activity's ViewModelStore in a no-argument function, so the store is read from the
 * activity on each invoke.
 */
package com.beldelia.android.ui.sign

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

internal class ViewModelStoreLookup(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.getViewModelStore()
}
