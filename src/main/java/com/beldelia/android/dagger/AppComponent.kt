/*
 * Declares the Dagger graph. Each inject overload fills the injected fields of one screen or
 * fragment, and AppModule supplies the one dependency shown, the DataManager object.
 */
package com.beldelia.android.dagger

import com.beldelia.account.DataManager
import com.beldelia.android.ui.MainActivity
import com.beldelia.android.ui.SignReceiveActivity
import com.beldelia.android.ui.sign.ContractDetailActivity
import com.beldelia.android.ui.login.VerifyPwdCodeActivity
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.ui.sign.SealPreviewFragment
import com.beldelia.android.ui.user.UserCompaniesActivity
import com.beldelia.android.ui.user.VariableActivity
import dagger.Component
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** The app's Dagger component; the Application answers getSystemService("dagger") with it. */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {
    /**
     * There is one overload per target class, and Dagger picks it by the argument's static type,
     * so a new screen needs its own line here before it can be injected.
     */
    fun inject(activity: VerifyPwdCodeActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: SignReceiveActivity)
    fun inject(activity: ContractDetailActivity)
    fun inject(activity: ContractSignViewPagerActivity)
    fun inject(activity: UserCompaniesActivity)
    fun inject(activity: VariableActivity)
    fun inject(fragment: SealPreviewFragment)
}

@Module
class AppModule {
    @Provides
    fun dataManager(): DataManager = DataManager
}
