/*
 * Holds a pending count that screens read and set.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    val pendingCount = MutableLiveData<Int>()
}
