package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import api.ApiClient
import api.liveData
import com.beldelia.android.vo.SealPreviewReq
import com.beldelia.base.network.BaseResponse

/** The seal preview: each request gives the server's picture (base64 PNG). */
class SealPreviewViewModel : ViewModel() {
    val request = MutableLiveData<SealPreviewReq>()
    val sealResult: LiveData<BaseResponse<String>> = request.switchMap { ApiClient.getService().sealPreview(it).liveData() }
}
