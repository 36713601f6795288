/*
 * Collects a team volunteer form in one mutable TeamVolunteerBean, which the setters fill field by
 * field and which register or edit later send whole to the service. fetchInfo fills the same bean
 * from the server and publishes it through info, and clearInput swaps in an empty bean. Each
 * network call runs inside launchResult and folds its response into either a LiveData update or
 * handleFailure. Callers set the fields, including the SMS code, before calling register or edit.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.user.api.TeamVolunteerService
import com.welberel.hlj.cloud.user.domain.TeamVolunteerBean
import com.welberel.hlj.cloud.user.domain.TeamVolunteerInfoBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.net.bean.PagedBean

import java.io.File

class TeamVolunteerViewModel : BaseViewModel() {
    private val service = TeamVolunteerService

    /**
     * The single draft shared by every setter, handleInfo, register and edit. clearInput replaces
     * it with a new instance instead of resetting its fields.
     */
    private var infoBean = TeamVolunteerBean()

    private val _info = MutableLiveData<TeamVolunteerBean>()
    val info: LiveData<TeamVolunteerBean> = _info

    private val _result = MutableLiveData<String>()
    val result: LiveData<String> = _result

    private val _smsCode = MutableLiveData<String>()
    val smsCode: LiveData<String> = _smsCode

    private val _activity = MutableLiveData<List<VolunteerActivityBean>>()
    val activity: LiveData<List<VolunteerActivityBean>> = _activity

    fun sendSmsCode(mobile: String) {
        launchResult {
            val response = service.sendSmsCode(mobile)
            // Success posts the constant "OK", so observers learn that the code was sent but get
            // no response content.
            response.fold(
                { _smsCode.postValue("OK") },
                ::handleFailure
            )
        }
    }

    /**
     * Sends infoBean as it stands at call time. Any field no setter or fetch has touched keeps its
     * TeamVolunteerBean default.
     */
    fun register() {
        launchResult {
            val response = service.register(infoBean)
            response.fold(
                { _result.postValue("OK") },
                ::handleFailure
            )
        }
    }

    /**
     * Posts to the same result LiveData as register, so an observer of result cannot tell which of
     * the two finished.
     */
    fun edit() {
        launchResult {
            val response = service.edit(infoBean)
            response.fold(
                { _result.postValue("OK") },
                ::handleFailure
            )
        }
    }

    fun clearInput() {
        // Earlier posted values keep the old instance, and later setters write only to the new
        // one.
        infoBean = TeamVolunteerBean()
        _info.postValue(infoBean)
    }

    fun fetchInfo() {
        launchResult {
            val response = service.queryInfo()
            response.fold(
                ::handleInfo,
                ::handleFailure
            )
        }
    }

    fun fetchActivity() {
        launchResult {
            val response = service.queryActivity()
            response.fold(
                ::handleActivity,
                ::handleFailure
            )
        }
    }

    private fun handleActivity(bean: PagedBean<VolunteerActivityBean>) {
        // Only the current page's list is posted, and each post replaces the previous list.
        _activity.postValue(bean.curPageData)
    }

    private fun handleInfo(bean: TeamVolunteerInfoBean) {
        infoBean.name = bean.teamName ?: ""
        // A missing team type defaults to "0", as serviceTime does below, while most other text
        // fields default to an empty string.
        infoBean.status = bean.teamType ?: "0"
        // Parts are concatenated with no separator; a null part is left out.
        infoBean.area = "${bean.prov ?: ""}${bean.city ?: ""}${bean.county ?: ""}"
        infoBean.address = bean.address ?: ""
        // A null teamNum becomes an empty string. Otherwise it is converted with toString.
        infoBean.num = bean.teamNum?.toString() ?: ""
        infoBean.present = bean.introduce ?: ""

        infoBean.realName = bean.volunteerName ?: ""
        infoBean.idType = bean.cardType ?: ""
        infoBean.idCard = bean.idCard ?: ""
        infoBean.mobile = bean.phone ?: ""

        infoBean.service = bean.serviceTypeName ?: ""
        infoBean.serviceNumber = bean.serviceNumber ?: ""
        infoBean.serviceTime = bean.serviceTime ?: "0"

        // The fetched picture goes to coverPath, while setImage writes a File to the separate
        // cover field.
        infoBean.coverPath = bean.profilePicture
        // Posts the same instance it just mutated in place.
        _info.postValue(infoBean)
    }

    fun setName(text: String) {
        infoBean.name = text
    }

    fun setStatus(status: String) {
        infoBean.status = status
    }

    /**
     * Writes province, city and region, not the combined area string that handleInfo fills.
     */
    fun setArea(pro: String, city: String, region: String) {
        infoBean.province = pro
        infoBean.city = city
        infoBean.region = region
    }

    fun setAddress(address: String) {
        infoBean.address = address
    }

    fun setNum(text: String) {
        infoBean.num = text
    }

    /**
     * The display text and its code are stored in separate fields.
     */
    fun setServices(text: String, code: String) {
        infoBean.service = text
        infoBean.serviceCode = code
    }

    fun setImage(file: File) {
        infoBean.cover = file
    }

    fun setPresent(text: String) {
        infoBean.present = text
    }

    fun setRealName(name: String) {
        infoBean.realName = name
    }

    /**
     * As with setServices, the name is shown and the code is kept alongside it.
     */
    fun setIdType(name: String, code: String) {
        infoBean.idType = name
        infoBean.idTypeCode = code
    }

    fun setIdCard(id: String) {
        infoBean.idCard = id
    }

    /**
     * Accepts null, which clears the first ID image.
     */
    fun setImage1(image: File?) {
        infoBean.idImage1 = image
    }

    fun setImage2(image: File?) {
        infoBean.idImage2 = image
    }

    fun setMobile(text: String) {
        infoBean.mobile = text
    }

    fun setImageCode(text: String) {
        infoBean.imageCode = text
    }

    fun setSmsCode(text: String) {
        infoBean.smsCode = text
    }
}
