/*
 * Backs an online training course page: each public method starts a launchResult block that calls
 * MukeManager or AttentionManager and folds the response either into a LiveData field or into a
 * toast. Course detail, recommendations, sign-up result and attention state each go to their own
 * LiveData field. The log and play-count calls do not read their results.
 */
package com.welberel.hlj.cloud.muke.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.manager.MukeManager
import com.welberel.hlj.cloud.primary.domain.FunBean
import com.welberel.hlj.cloud.primary.manager.AttentionManager
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import kotlinx.coroutines.launch

class OnlineTrainViewModel : BaseDetailViewModel() {

    /**
     * Posted only when courseDetail succeeds; a failure goes to handleFailure and leaves the
     * previous value in place.
     */
    var onlineTrainBean = MutableLiveData<CourseDetailBean>()
    var recommendList = MutableLiveData<ArrayList<RecommendBean>>()
    /**
     * Both attention and cancelAttention post their returned string here and also show it as a
     * toast.
     */
    var isAttention = MutableLiveData<String>()
    var singUp = MutableLiveData<FunBean>()

    private val mukeManager = MukeManager()
    private val attentionManager = AttentionManager()

    fun onlineTrain(resId: String) {
        launchResult {
            val response = mukeManager.courseDetail(resId)
            response.fold(
                ::handleOnlineTrain, ::handleFailure
            )
        }
    }

    fun saveLog(pageType: String, channelCode: String, resId: String) {
        launchResult {
            // The returned value is not read, so a failed log write is not reported here.
            mukeManager.saveAccessPageLog(pageType, channelCode, resId)
        }
    }

    fun addPlayNum(resId: String) {
        launchResult {
            mukeManager.addPlayNum(resId)
        }
    }

    fun recommendList(resId: String) {
        launchResult {
            val response = mukeManager.recommendList(resId)
            response.fold(
                ::handleRecommendList, ::handleFailure
            )
        }
    }

    fun singUpLearn(resId: String) {
        launchResult {
            val response = mukeManager.singUpLearn(resId)
            response.fold(
                ::handleSingUpLearn, ::handleFailure
            )
        }
    }

    /**
     * type is "1" when callers pass only id; cancelAttention uses the same default.
     */
    fun attention(id: String, type: String = "1") {
        launchResult {
            val response = attentionManager.attention(id, type)
            response.fold(
                { isAttentionStr -> isAttention.postValue(isAttentionStr)
                    // viewModelScope runs on the main dispatcher, so the toast is shown there
                    // wherever the launchResult block runs.
                    viewModelScope.launch {
                        ToastUtils.showToast(isAttentionStr)
                    }
                                                                              }, { msg ->
                    viewModelScope.launch {
                        ToastUtils.showToast(msg)
                    }
                }
            )
        }
    }

    fun cancelAttention(id: String, type: String = "1") {
        launchResult {
            val response = attentionManager.cancelAttention(id, type)
            response.fold(
                { isAttentionStr -> isAttention.postValue(isAttentionStr)
                    viewModelScope.launch {
                        ToastUtils.showToast(isAttentionStr)
                    }
                                                                              }, { msg ->
                    viewModelScope.launch {
                        ToastUtils.showToast(msg)
                    }
                }
            )
        }
    }

    /**
     * postValue works from any thread; if several posts arrive before the main thread handles
     * them, observers see only the last one.
     */
    private fun handleOnlineTrain(bean: CourseDetailBean) {
        onlineTrainBean.postValue(bean)
    }


    private fun handleRecommendList(list: ArrayList<RecommendBean>) {
        recommendList.postValue(list)
    }

    private fun handleSingUpLearn(bean: FunBean) {
        // The code is compared as a string, so only exactly "200" posts to singUp; "201" or "500"
        // toasts bean.msg instead.
        when (bean.code) {
            "200" -> {
                singUp.postValue(bean)
            }
            else -> {
                viewModelScope.launch {
                    // When bean.msg is null a fixed fallback text is shown.
                    ToastUtils.showToast(bean.msg ?: "操作失败")
                }
            }
        }
    }
}
