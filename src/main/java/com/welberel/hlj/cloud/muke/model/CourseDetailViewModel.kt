/*
 * Loads a course's detail and recommendation list, records page access and play counts, and sets
 * or clears attention for a resource, each as one request through MukeManager or AttentionManager
 * wrapped in launchResult. Values from the first branch of each fold are posted to the LiveData
 * fields the screen observes. Detail and recommendation errors go to handleFailure, while
 * attention results and errors are shown as toasts. The methods share no ordering; each call is
 * independent.
 */
package com.welberel.hlj.cloud.muke.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welberel.hlj.cloud.muke.domain.CourseDetailBean
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.muke.manager.MukeManager
import com.welberel.hlj.cloud.primary.manager.AttentionManager
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel
import com.welberel.hlj.cloud.primary.uitl.ToastUtils
import kotlinx.coroutines.launch

class CourseDetailViewModel : BaseDetailViewModel() {

    var courseDetailBean = MutableLiveData<CourseDetailBean>()
    var recommendList = MutableLiveData<ArrayList<RecommendBean>>()

    /**
     * Written by both attention and cancelAttention, so observers see whichever of those requests
     * finished last.
     */
    var isAttention = MutableLiveData<String>()

    private val mukeManager = MukeManager()
    private val attentionManager = AttentionManager()

    fun saveLog(pageType: String, channelCode: String, resId: String) {
        launchResult {
            mukeManager.saveAccessPageLog(pageType, channelCode, resId)
        }
    }

    fun addPlayNum(resId: String) {
        launchResult { mukeManager.addPlayNum(resId) }
    }

    /**
     * 课程详情
     */
    fun courseDetail(resId: String) {
        launchResult {
            mukeManager.courseDetail(resId).fold(
                    { bean -> handleCourseDetail(bean) },
                    { error -> handleFailure(error) })
        }
    }

    /**
     * 推荐内容
     */
    fun recommendList(resId: String) {
        launchResult {
            mukeManager.recommendList(resId).fold(
                    { list -> handleRecommendList(list) },
                    { error -> handleFailure(error) })
        }
    }

    /**
     * 关注
     */
    fun attention(id: String, type: String = "1") {
        // The type argument defaults to "1" when the caller leaves it out.
        launchResult {
            attentionManager.attention(id, type).fold(
                    {
                        // postValue can be called from any thread and hands the value to observers
                        // later, not during this call.
                        isAttention.postValue(it)
                        viewModelScope.launch { ToastUtils.showToast(it) }
                    }, {
                viewModelScope.launch { ToastUtils.showToast(it) }
            })
        }
    }

    /**
     * 取消关注
     */
    fun cancelAttention(id: String, type: String = "1") {
        launchResult {
            attentionManager.cancelAttention(id, type).fold(
                    {
                        isAttention.postValue(it)
                        viewModelScope.launch { ToastUtils.showToast(it) }
                    }, {
                viewModelScope.launch { ToastUtils.showToast(it) }
            })
        }
    }

    /**
     * Only publishes the bean, without checking or changing it.
     */
    private fun handleCourseDetail(bean: CourseDetailBean) {
        courseDetailBean.postValue(bean)
    }

    private fun handleRecommendList(list: ArrayList<RecommendBean>) {
        recommendList.postValue(list)
    }
}
