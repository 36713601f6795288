/*
 * Wraps the volunteer-team HTTP endpoints in suspend functions that return ExtData, with Left for
 * success and Right carrying a FailureBean. The plain queries pass their Retrofit call to
 * BaseManager.request. Register and edit build a parameter map by hand: they first check the image
 * captcha through OtherService, then upload any picked images to OSS and store the returned values
 * in the map, then await the call and throw on any bad outcome, which a final catch turns into
 * Right. The current user id from UserManger goes into every request.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.exts.gson
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.primary.uitl.ImageCompress
import com.welberel.hlj.cloud.user.domain.TeamVolunteerBean
import com.welberel.hlj.cloud.user.domain.TeamVolunteerInfoBean
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager
import retrofit2.awaitResponse

object TeamVolunteerService : BaseManager() {

    /**
     * Lazy, so getService runs only on first use rather than when the object is initialized.
     */
    private val api: TeamVolunteerApi by lazy { getService(TeamVolunteerApi::class.java) }
    private val other: OtherService by lazy { OtherService }
    private val commApi: CommonApi by lazy { getService(CommonApi::class.java) }

    /**
     * 查询活动列表
     */
    suspend fun queryActivity(): ExtData<PagedBean<VolunteerActivityBean>, FailureBean> {
        return request(api.queryActivity(UserManger.userId()))
    }

    /**
     * 服务队信息
     */
    suspend fun queryInfo(): ExtData<TeamVolunteerInfoBean, FailureBean> {
        return request(api.queryInfo(UserManger.userId()))
    }

    /**
     * 志愿者注册
     */
    suspend fun register(bean: TeamVolunteerBean): ExtData<String, FailureBean> {
        // Every failure below, whether a null upload, an HTTP error or a wrong server code, is
        // thrown and becomes Right in the catch, so the caller sees the exception message.
        return try {
            //验证码校验
            val checkImgRes = other.checkImageCode(bean.imageCode)
            // A wrong captcha returns early, before any image is compressed or uploaded.
            if (!checkImgRes) {
                return ExtData.Right(FailureBean().apply { msg = "图形验证码错误！" })
            }

            val params = bean.toParams()
            val context = MyApplication.context
            // The avatar is compressed and then uploaded. If cover is null or the upload gives
            // null, registration stops, so the avatar is required.
            val profilePicture = bean.cover?.let {
                val fileImage = ImageCompress.compress(context, it)
                OssService.uploadImage(fileImage.name, fileImage.absolutePath)
            }
            if (profilePicture == null) throw Exception("头像上传失败")
            params["profilePicture"] = profilePicture

            // Both ID images are optional: when one is missing or its upload returns null, its key
            // is simply left out of params.
            bean.idImage1?.let {
                val fileImage1 = ImageCompress.compress(context, it)
                OssService.uploadCardImage(fileImage1.name, fileImage1.absolutePath)
            }?.run {
                params["idImage1"] = this
            }

            bean.idImage2?.let {
                val fileImage2 = ImageCompress.compress(context, it)
                OssService.uploadCardImage(fileImage2.name, fileImage2.absolutePath)
            }?.run {
                params["idImage2"] = this
            }
            params["userId"] = UserManger.userId()
            params["siteId"] = "436c636ace5241218f8f5f0eb27cac64"
            val response = api.register(params).awaitResponse()
            if (!response.isSuccessful) throw Exception("访问失败！")
            val body = response.body()
            // A missing body or model throws, quoting the body's msg if there is one. Success
            // needs code exactly "200" and non-null data; for example, code "500" throws with
            // model.msg and ends as Right.
            val model = body?.model ?: throw Exception("服务异常-${body?.msg}！")
            if (model.code != "200") throw Exception("${model.msg}")
            val data = model.data ?: throw Exception("返回数据错误！")
            // The returned data is only serialized and printed. On success the result is always
            // the string "OK".
            val resId = gson.toJson(data)
            println(resId)
            ExtData.Left("OK")
        } catch (e: Exception) {
            e.printStackTrace()
            ExtData.Right(FailureBean.failure("${e.message}"))
        }
    }

    /**
     * Follows the same captcha-first flow as register, but each image is optional and uploaded
     * through uploadImage without compression. Province, city, region, service type and ID type
     * are added only when not blank; otherwise their keys are omitted.
     */
    suspend fun edit(bean: TeamVolunteerBean): ExtData<String, FailureBean> {
        return try {
            val checkCode = other.checkImageCode(bean.imageCode)
            if (!checkCode) {
                return ExtData.Right(FailureBean().apply { msg = "图形验证码错误！" })
            }

            val params = HashMap<String, String>()
            bean.cover?.let {
                OssService.uploadImage(it.name, it.absolutePath)
            }?.run {
                params["profilePicture"] = this
            }

            bean.idImage1?.let {
                OssService.uploadImage(it.name, it.absolutePath)
            }?.run {
                params["idImage1"] = this
            }

            bean.idImage2?.let {
                OssService.uploadImage(it.name, it.absolutePath)
            }?.run {
                params["idImage2"] = this
            }

            bean.province?.takeIf {
                it.isNotBlank()
            }?.run {
                params["prov"] = this
            }

            bean.city?.takeIf {
                it.isNotBlank()
            }?.run {
                params["city"] = this
            }
            bean.region?.takeIf {
                it.isNotBlank()
            }?.run {
                params["county"] = this
            }

            bean.serviceCode?.takeIf {
                it.isNotBlank()
            }?.run {
                params["serviceType"] = this
            }

            bean.idType?.takeIf {
                it.isNotBlank()
            }?.run {
                params["cardType"] = this
            }

            // These fields are always put into params, whatever their content. msgType "volunteer"
            // is the same type that sendSmsCode passes.
            params["teamName"] = bean.name
            params["address"] = bean.address
            params["teamNum"] = bean.num
            params["introduce"] = bean.present
            params["volunteerName"] = bean.realName
            params["idCard"] = bean.idCard
            params["phone"] = bean.mobile
            params["teamType"] = bean.status
            params["msgCheckCode"] = bean.smsCode
            params["msgType"] = "volunteer"
            params["userId"] = UserManger.userId()
            println(gson.toJson(params.keys))
            val response = api.edit(params).awaitResponse()
            if (!response.isSuccessful) throw Exception("访问失败！")
            val body = response.body()
            val model = body?.model ?: throw Exception("服务异常-${body?.msg}！")
            // Unlike register, this endpoint reports success with code "1"; any other code throws
            // with the server's msg.
            if (model.code != "1") throw Exception("${model.msg}")
            ExtData.Left("OK")
        } catch (e: Exception) {
            e.printStackTrace()
            ExtData.Right(FailureBean.failure("${e.message}"))
        }
    }


    /**
     * 发送短信验证码
     */
    suspend fun sendSmsCode(mobile: String): ExtData<Any, FailureBean> {
        // Requests an SMS code for the number under the "volunteer" type, the same type edit sends
        // as msgType.
        return request(commApi.sendSmsCode(mobile, "volunteer"))
    }

}
