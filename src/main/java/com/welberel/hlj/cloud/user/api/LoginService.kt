/*
 * Wraps the user-account HTTP calls behind suspend functions that return ExtData, with Left
 * holding the payload and Right holding a FailureBean. The SMS-code and WeChat openid senders hand
 * a Retrofit call straight to BaseManager.request. The account operations run their own pipeline
 * instead: check the image code through OtherService, await the call, reject non-2xx responses,
 * unwrap the body's model, compare its code, and return its data. Each failed step throws on
 * purpose, and the catch in every such method turns any Exception into a Right carrying the
 * exception message.
 */
package com.welberel.hlj.cloud.user.api

import com.google.gson.JsonObject
import com.welberel.hlj.cloud.primary.HljContext
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.domain.wxUserInfoBean
import com.welberel.hlj.cloud.primary.uitl.Password
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.manager.BaseManager
import retrofit2.awaitResponse

object LoginService : BaseManager() {

    /**
     * The Retrofit services are built on first access, not when the object is initialised.
     */
    private val api by lazy { getService(LoginApi::class.java) }
    private val commonApi by lazy { getService(CommonApi::class.java) }
    private val other by lazy { OtherService }

    /**
     * 忘记密码
     */
    suspend fun sendResetCode(mobile: String): ExtData<Any, FailureBean> {
        // The second argument names the flow the SMS code is for. The three senders differ only in
        // this string.
        return request(commonApi.sendSmsCode(mobile,"forgetpwd"))
    }
    /**
     * 注册
     */
    suspend fun sendRegisterCode(mobile: String): ExtData<Any, FailureBean> {
        return request(commonApi.sendSmsCode(mobile,"register"))
    }
    /**
     * 验证码登录
     */
    suspend fun sendLoginCode(mobile: String): ExtData<Any, FailureBean> {
        return request(commonApi.sendSmsCode(mobile,"msgLogin"))
    }
    /**
     * 通过微信获取openid
     */
    suspend fun wxLoginCode(code: String): ExtData<JsonObject, FailureBean> {
        return request(commonApi.getWeChatOpenId(code))
    }
    /**
     * 重置密码
     */
    suspend fun resetPassword(mobile:String,imageCode:String,smsCode: String,password:String): ExtData<UserInfoBean, FailureBean> {
        // The image code is checked before any network call, so a wrong code costs no request and
        // comes back as a Right.
        return try {
            //校验图形验证码
            if (!other.checkImageCode(imageCode)) {
                throw Exception("图形验证码错误！")
            }

            //重置密码
            val call = api.resetPassword(mobile,smsCode,Password.encrypt(password))
            // awaitResponse suspends until the call completes. Transport errors are thrown here
            // and land in the catch below.
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }

            val data = response.body()
            // If the body is null, data?.msg interpolates as null, so the message reads
            // "服务异常-null！".
            val model = data?.model ?: throw Exception("服务异常-${data?.msg}！")
            // Success here is the string "200". Password login checks "0" instead.
            if (model.code != "200") {
                throw Exception(model.msg.toString())
            }
            // A success code with null data is still reported as a failure.
            ExtData.Left(model.data ?: throw Exception("返回数据错误！"))
        } catch (e: Exception) {
            // If the exception has no message, toString turns it into the text "null".
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }

    /**
     * 注册
     */
    suspend fun register(mobile:String,imageCode:String,smsCode: String,password:String): ExtData<UserInfoBean, FailureBean> {
        // Unlike resetPassword, this also forwards the image code, the fixed "register" argument
        // and HljContext.SITE_ID to the server.
        return try {
            //校验图形验证码
            if (!other.checkImageCode(imageCode)) {
                throw Exception("图形验证码错误！")
            }

            //注册
            val call = api.register(mobile,imageCode,smsCode,Password.encrypt(password),"register",HljContext.SITE_ID)
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }

            val data = response.body()
            val model = data?.model ?: throw Exception("服务异常-${data?.msg}！")
            if (model.code != "200") {
                throw Exception(model.msg.toString())
            }
            ExtData.Left(model.data ?: throw Exception("返回数据错误！"))
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
    /**
     * 修改手机号/换绑手机号
     */
    suspend fun bindphone(mobile:String,imageCode:String,smsCode: String,password:String,type:String): ExtData<UserInfoBean, FailureBean> {
        // This sends the same fixed "register" argument as register, and adds the caller's type as
        // the last parameter.
        return try {
            //校验图形验证码
            if (!other.checkImageCode(imageCode)) {
                throw Exception("图形验证码错误！")
            }

            //绑定手机号
            val call = api.bindPhone(mobile,imageCode,smsCode,Password.encrypt(password),"register",HljContext.SITE_ID,type)
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }

            val data = response.body()
            val model = data?.model ?: throw Exception("服务异常-${data?.msg}！")
            if (model.code != "200") {
                throw Exception(model.msg.toString())
            }
            ExtData.Left(model.data ?: throw Exception("返回数据错误！"))
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
    /**
     * WeChat login skips the image-code check. It reads an Int status on the body itself rather
     * than a string code on a nested model.
     */
    suspend fun wxlogin(code: String): ExtData<wxUserInfoBean, FailureBean> {
        return try {
            val call = api.wxlogin(code)
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }
            // An empty body makes !! throw a NullPointerException, which the catch below converts
            // into a Right.
            val data = response.body()!!
            if (data.status != 200) {
                throw Exception(data.msg.toString())
            }
            // The model is checked only after status is 200. A missing model then gets the "服务异常"
            // message.
            ExtData.Left(data.model ?: throw Exception("服务异常-${data.msg}！"))
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
    /**
     * 登录（密码）
     */
    suspend fun login(mobile:String,imageCode:String,password: String): ExtData<UserInfoBean, FailureBean> {
        return try {
            //校验图形验证码
            if (!other.checkImageCode(imageCode)) {
                throw Exception("图形验证码错误！")
            }

            //用户名密码登录
            val call = api.login(mobile,Password.encrypt(password))
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }

            val data = response.body()
            val model = data?.model ?: throw Exception("服务异常-${data?.msg}！")
            // Only password login treats "0" as success. With "200", this line would throw the
            // server message.
            if (model.code != "0") {
                throw Exception(model.msg.toString())
            }
            ExtData.Left(model.data ?: throw Exception("返回数据错误！"))
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
    /**
     * 登录（验证码）
     */
    suspend fun loginCode(mobile:String,imageCode:String,smsCode: String): ExtData<UserInfoBean, FailureBean> {
        // Only the mobile and SMS code go to the server here. No password is encrypted or sent.
        return try {
            //校验图形验证码
            if (!other.checkImageCode(imageCode)) {
                throw Exception("图形验证码错误！")
            }

            //短信验证码登录
            val call = api.loginCode(mobile,smsCode)
            val response = call.awaitResponse()
            if (!response.isSuccessful) {
                throw Exception("访问失败！")
            }

            val data = response.body()
            val model = data?.model ?: throw Exception("服务异常-${data?.msg}！")
            // The same "200" rule as resetPassword applies, with the server's msg passed through
            // as the failure text.
            if (model.code != "200") {
                throw Exception(model.msg.toString())
            }
            ExtData.Left(model.data ?: throw Exception("返回数据错误！"))
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
}
