/*
 * Holds a volunteer profile form, loads it from and submits it to VolunteerService, and publishes
 * the results as LiveData. One mutable infoBean is shared by every step: fetchInfo fills it, the
 * set* methods edit it field by field, and register or edit sends it as it stands. The setters
 * never post to info; only handleInfo and clearInput do. On success smsCode and post only ever
 * receive true, and failures go to handleFailure.
 */
package com.welberel.hlj.cloud.user.view.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welberel.hlj.cloud.primary.base.BaseViewModel
import com.welberel.hlj.cloud.user.api.VolunteerService
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.domain.VolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerInfoBean
import com.welberel.hlj.net.bean.PagedBean

class VolunteerViewModel : BaseViewModel() {

    private val service = VolunteerService

    /**
     * This is the object _info starts with and reposts. clearInput swaps in a new instance, so an
     * object an observer received earlier is no longer the one later setters edit.
     */
    private var infoBean = VolunteerBean()
    private val _info = MutableLiveData<VolunteerBean>(infoBean)
    val info: LiveData<VolunteerBean> = _info

    private val _activity = MutableLiveData<List<VolunteerActivityBean>>()
    val activity: LiveData<List<VolunteerActivityBean>> = _activity

    /**
     * Only ever set to true, after a successful send, so it works as a success signal rather than
     * a toggle.
     */
    private val _smsCode = MutableLiveData<Boolean>()
    val smsCode: LiveData<Boolean> = _smsCode

    private val _post = MutableLiveData<Boolean>()
    val post: LiveData<Boolean> = _post

    fun fetchActivity(){
        launchResult {
            val result = service.queryActivity()
            // On success fold passes the paged result to handleActivity; otherwise the error goes
            // to handleFailure.
            result.fold(::handleActivity,::handleFailure)
        }
    }

    fun fetchInfo(){
        launchResult {
            val result = service.queryInfo()
            result.fold(::handleInfo,::handleFailure)
        }
    }

    fun sendCode(mobile : String){
        launchResult {
            val result = service.sendSmsCode(mobile)
            result.fold({
                _smsCode.postValue(true)
            },::handleFailure)
        }
    }

    fun register(){
        launchResult {
            // Sends infoBean with every setter edit made before this call. register and edit both
            // report success on _post, so an observer cannot tell which of them finished.
            val result = service.register(infoBean)
            result.fold({
                _post.postValue(true)
            },::handleFailure)
        }
    }

    fun edit(){
        launchResult {
            val result = service.edit(infoBean)
            result.fold({
                _post.postValue(true)
            },::handleFailure)
        }
    }

    fun clearInput(){
        // The field is replaced rather than reset, which drops any fetched data and setter edits
        // in one step.
        infoBean = VolunteerBean()
        _info.postValue(infoBean)
    }




    private fun handleActivity(bean : PagedBean<VolunteerActivityBean>){
        // Only the current page's items are published, and each fetch replaces the list rather
        // than adding to it.
        _activity.postValue(bean.curPageData)
    }

    private fun handleInfo(bean: VolunteerInfoBean) {

        // Fields are overwritten in place on the same infoBean that setters edit, so a later
        // register() or edit() sends this fetched data plus any later user changes. A null source
        // value becomes an empty string.
        infoBean.apply {
            realName = bean.volunteerName ?: ""
            // The parts are joined with no separator and a null part is skipped. For example prov
            // "A", city null and county "C" give "AC".
            address = "${bean.prov ?: ""}${bean.city ?: ""}${bean.county ?: ""}"
            idType = bean.cardType ?: ""
            idCard = bean.idCard ?: ""

            idCard = bean.idCard ?: ""
            birthday = bean.birthday ?: ""
            gender = bean.sex ?: ""
            outlook = bean.politicalOutlookName ?: ""
            ethnic = bean.nation ?: ""
            edu = bean.educationName ?: ""
            workStatus = bean.workingConditionName ?: ""
            service = bean.serviceTypeName ?: ""
            avatar = bean.profilePicture ?: ""
            present = bean.introduce ?: ""
            mobile = bean.phone ?: ""
            // A missing count becomes the number 0, while a missing duration becomes the string
            // "0".
            serviceSum = bean.serviceNumber ?: 0
            serviceDuration = bean.serviceTime ?: "0"
        }
        _info.postValue(infoBean)
    }

    /**
     * Like every setter, this edits infoBean without posting, so info observers see the change
     * only after a later fetch or clear.
     */
    fun setAddress(address: String, province: String, city: String, region: String) {
        infoBean.apply {
            this.address = address
            this.province = province
            this.city = city
            this.region = region
        }
    }

    fun setRealName(name: String) {
        infoBean.realName = name
    }

    fun setIdType(name: String, code: String) {
        infoBean.apply {
            idType = name
            idTypeCode = code
        }
    }

    fun setIdCard(id: String) {
        infoBean.idCard = id
    }

    fun setImage1(image: String) {
        infoBean.idImage1 = image
    }

    fun setImage2(image: String) {
        infoBean.idImage2 = image
    }

    fun setBirthday(birthday: String) {
        infoBean.birthday = birthday
    }

    fun setGender(name: String, code: String) {
        infoBean.apply {
            gender = name
            genderCode = code
        }
    }

    fun setOutlook(name: String, code: String) {
        infoBean.apply {
            outlook = name
            outlookCode = code
        }
    }

    fun setEthnic(name: String) {
        infoBean.ethnic = name
    }

    fun setEdu(name: String, code: String) {
        infoBean.apply {
            edu = name
            eduCode = code
        }
    }

    fun setWork(name: String, code: String) {
        infoBean.apply {
            workStatus = name
            workStatusCode = code
        }
    }

    fun setService(name: String, code: String) {
        infoBean.apply {
            service = name
            serviceCode = code
        }
    }

    fun setAvatar(name: String) {
        infoBean.avatar = name
    }

    fun setPresent(name: String) {
        infoBean.present = name
    }

    fun setMobile(mobile: String) {
        infoBean.mobile = mobile
    }

    fun setImageCode(imageCode: String) {
        infoBean.imageCode = imageCode
    }

    fun setSmsCode(smsCode: String) {
        infoBean.smsCode = smsCode
    }

    /**
     * True only when both ID images are non-empty. handleInfo sets neither image, so a fetch
     * leaves them as they were.
     */
    fun isRealImage(): Boolean = infoBean.run {
        idImage1.isNotEmpty() && idImage2.isNotEmpty()
    }

    /**
     * After a fetch with a null profilePicture, avatar is "" and this returns false.
     */
    fun isAvatar(): Boolean = infoBean.avatar.isNotEmpty()
}
