/*
 * Holds observable state for a video detail screen. Each public method runs a VisualDetailManager
 * call inside launchResult; detail and recommendation results are folded into private handlers
 * that post them to the two LiveData fields, and failures go to the inherited handleFailure.
 */
package com.welberel.hlj.cloud.audiovisual.model

import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.audiovisual.domain.VisualDetailBean
import com.welberel.hlj.cloud.audiovisual.manager.VisualDetailManager
import com.welberel.hlj.cloud.muke.domain.RecommendBean
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel

class VisualDetailViewModel : BaseDetailViewModel() {

    /**
     * Has no value until a visualDetail call succeeds.
     */
    var visualDetailBean = MutableLiveData<VisualDetailBean>()
    var recommendList = MutableLiveData<ArrayList<RecommendBean>>()

    private val manager = VisualDetailManager()

    //获取视频详细数据
    fun visualDetail(resId: String) {
        launchResult {
            manager.visualDetail(resId)
                .fold(::handleVisualDetail, ::handleFailure)
        }
    }

    //发送日志记录
    fun saveLog(pageType: String, channelCode: String, resId: String) {
        // The result is not folded, so nothing is posted on success or failure; addPlayNum works
        // the same way.
        launchResult {
            manager.saveAccessPageLog(
                pageType,
                channelCode,
                resId
            )
        }
    }

    //增加播放次数
    fun addPlayNum(resId: String) {
        launchResult { manager.addPlayNum(resId) }
    }

    //获取相关推荐列表
    fun recommendList(resId: String) {
        launchResult {
            manager.recommendList(resId)
                .fold(::handleRecommendList, ::handleFailure)
        }
    }

    private fun handleVisualDetail(bean: VisualDetailBean) {
        // postValue may be called off the main thread; if several posts arrive before dispatch,
        // observers see only the last.
        visualDetailBean.postValue(bean)
    }

    private fun handleRecommendList(list: ArrayList<RecommendBean>) {
        recommendList.postValue(list)
    }

}
