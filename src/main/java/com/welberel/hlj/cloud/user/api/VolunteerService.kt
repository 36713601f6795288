/*
 * Builds volunteer profile requests for the current user and sends them to the volunteer API. edit
 * and register run in the same order: check the graphic captcha through OtherService, compress and
 * upload any local photos to OSS, build a string map of fields, then call the server. Any
 * exception in either method is caught and returned as a FailureBean carrying the exception's
 * message. The query and SMS methods pass straight to request. Every user-scoped call takes its id
 * from UserManger.userId().
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.primary.uitl.ImageCompress
import com.welberel.hlj.cloud.user.domain.VolunteerActivityBean
import com.welberel.hlj.cloud.user.domain.VolunteerBean
import com.welberel.hlj.cloud.user.domain.VolunteerInfoBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

import java.io.File

import retrofit2.await

/**
 * A singleton; the Retrofit services are created lazily on first use and shared by all callers.
 */
object VolunteerService : BaseManager() {
    private val api by lazy { getService(VolunteerApi::class.java) }
    private val commApi by lazy { getService(CommonApi::class.java) }
    private val other by lazy { OtherService }

    /**
     * A failed captcha check returns a FailureBean at once, before any upload or network call.
     */
    suspend fun edit(bean: VolunteerBean): ExtData<*, FailureBean> {
        try {
            val imageCode = bean.imageCode
            if (!other.checkImageCode(imageCode)) return FailureBean().apply { msg = "图形验证码错误！" }.r()

            // A photo picked on the device goes to OSS first; its URL is what is saved.
            if (File(bean.avatar).exists()) {
                // An avatar that already holds a remote URL fails the exists() check above and is
                // sent unchanged.
                val file = ImageCompress.compress(MyApplication.context, File(bean.avatar))
                // A null upload result throws, and the catch returns a FailureBean with the
                // message "图片上传失败!".
                bean.avatar = OssService.uploadImage(file.name, file.absolutePath) ?: throw Exception("图片上传失败!")
            }
            return mapMutable<String, String> {
                put("userId", UserManger.userId())
                // 省
                bean.province.notNullOrEmpty { put("prov", it) }
                // 市
                bean.city.notNullOrEmpty { put("city", it) }
                // 区
                bean.region.notNullOrEmpty { put("county", it) }
                //出生年月
                bean.birthday.notNullOrEmpty { put("birthday", it) }
                //志愿者姓名
                bean.realName.notNullOrEmpty { put("volunteerName", it) }
                //性别
                bean.genderCode.notNullOrEmpty { put("sex", it) }
                //政治面貌
                bean.outlookCode.notNullOrEmpty { put("politicalOutlook", it) }
                //民族
                bean.ethnic.notNullOrEmpty { put("nation", it) }
                // 文化程度
                bean.eduCode.notNullOrEmpty { put("education", it) }
                // 从业状态
                bean.workStatusCode.notNullOrEmpty { put("workingCondition", it) }
                // 志愿服务领域
                bean.serviceCode.notNullOrEmpty { put("serviceType", it) }
                // 头像
                bean.avatar.notNullOrEmpty { put("profilePicture", it) }
                // 个人简介
                bean.present.notNullOrEmpty { put("introduce", it) }
                //电话号码
                bean.mobile.notNullOrEmpty { put("phone", it) }
                //证件类型
                bean.idTypeCode.notNullOrEmpty { put("cardType", it) }
                //证件号码
                bean.idCard.notNullOrEmpty { put("idCard", it) }
                //身份证照正面
                bean.idImage1.notNullOrEmpty { put("idImage1", it) }
                //身份证照反面
                bean.idImage2.notNullOrEmpty { put("idImage2", it) }
                //短信验证码
                bean.smsCode.notNullOrEmpty { put("msgCheckCode", it) }

                // This is the same type tag that sendSmsCode sends, so the msgCheckCode above
                // belongs to a code requested through that method.
                put("msgType", "volunteer")
            }.run { request(api.edit(this)) }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the exception has no message, toString() on the null message yields the text
            // "null".
            return FailureBean.failure(e.message.toString()).r()
        }
    }


    /**
     * Lists volunteer activities for the logged-in user as a paged result.
     */
    suspend fun queryActivity(): ExtData<PagedBean<VolunteerActivityBean>, FailureBean> {
        return request(api.queryActivity(UserManger.userId()))
    }

    /**
     * Loads the stored volunteer profile of the logged-in user.
     */
    suspend fun queryInfo(): ExtData<VolunteerInfoBean, FailureBean> {
        return request(api.queryInfo(UserManger.userId()))
    }

    /**
     * Requests an SMS code with type "volunteer", the value that edit and register send as
     * msgType.
     */
    suspend fun sendSmsCode(mobile: String): ExtData<*, FailureBean> {
        return request(commApi.sendSmsCode(mobile, "volunteer"))
    }

    /**
     * Differs from edit in three ways: it starts from bean.toParams(), it uploads any non-blank
     * image path without checking that the file exists, and it awaits the call itself instead of
     * using request.
     */
    suspend fun register(bean: VolunteerBean): ExtData<*, FailureBean> {
        try {
            val imageCode = bean.imageCode
            if (!other.checkImageCode(imageCode)) return FailureBean().apply { msg = "图形验证码错误" }.r()

            UserManger.isCertified

            // The keys set below overwrite any same-named entries from toParams. The image uploads
            // later replace idImage1 and idImage2 with the uploaded URLs.
            val params = bean.toParams()
            params["userId"] = UserManger.userId()
            params["pubType"] = "app"
            params["msgType"] = "volunteer"
            params["siteId"] = "436c636ace5241218f8f5f0eb27cac64"

            val context = MyApplication.context
            //证件照上传
            if (!bean.idImage1.isNullOrBlank()) {
                // ID card photos go through uploadCardImage, while the avatar uses uploadImage.
                val file = ImageCompress.compress(context, File(bean.idImage1))
                params["idImage1"] = OssService.uploadCardImage(file.name, file.absolutePath)
                        ?: throw Exception("图片上传失败!")
            }
            if (!bean.idImage2.isNullOrBlank()) {
                val file = ImageCompress.compress(context, File(bean.idImage2))
                params["idImage2"] = OssService.uploadCardImage(file.name, file.absolutePath)
                        ?: throw Exception("图片上传失败!")
            }

            //头像图片
            if (!bean.avatar.isNullOrBlank()) {
                val file = ImageCompress.compress(context, File(bean.avatar))
                params["profilePicture"] = OssService.uploadImage(file.name, file.absolutePath)
                        ?: throw Exception("图片上传失败!")
            }

            // Retrofit's await throws on a non-2xx HTTP response, and that exception also ends in
            // the catch below.
            val firstBean = api.register(params).await()
            // A null model and a business code other than "200" both throw. The catch below turns
            // every throw into a FailureBean with its message.
            val businessBean = firstBean.model ?: throw NullPointerException("${firstBean.msg}")
            if (businessBean.code == "200") {
                // Only a business code of exactly "200" counts as success; the caller receives
                // "OK" as the left value.
                return "OK".l()
            } else {
                throw NullPointerException("${businessBean.msg}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return FailureBean.failure(e.message.toString()).r()
        }
    }

}
