/*
 * Wraps the activity's default ViewModelProvider.Factory in a no-argument function, so the factory
 * is fetched from the activity each time invoke runs.
 */
package com.beldelia.android.ui.sign

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

private class DefaultViewModelFactoryLookupCopy(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.getDefaultViewModelProviderFactory()
}
