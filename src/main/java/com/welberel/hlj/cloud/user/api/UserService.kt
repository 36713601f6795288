/*
 * Exposes the user-account endpoints of UserApi and CommonApi as suspend functions that each
 * return ExtData, with the result in Left and a FailureBean in Right. Most functions build a
 * Retrofit call keyed by the current user id from UserManger and pass it to the inherited request.
 * Functions that first check an image code or upload compressed images wrap every step in
 * try/catch, so any thrown message becomes a Right failure. The object holds no mutable state;
 * both API proxies are built lazily on first use.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.domain.UserInfoBean
import com.welberel.hlj.cloud.primary.manager.UserManger
import com.welberel.hlj.cloud.primary.oss.OssService
import com.welberel.hlj.cloud.primary.uitl.ImageCompress
import com.welberel.hlj.cloud.primary.uitl.Password
import com.welberel.hlj.cloud.user.domain.MineInfoBean
import com.welberel.hlj.cloud.user.domain.UserComment
import com.welberel.hlj.cloud.user.domain.txjyBean
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager
import retrofit2.awaitResponse
import java.io.File

object UserService : BaseManager() {
    /**
     * getService is inherited from BaseManager; lazy means the proxy is not built until some
     * function first calls through it.
     */
    private val api: UserApi by lazy { getService(UserApi::class.java) }
    private val commonApi: CommonApi by lazy { getService(CommonApi::class.java) }
    private val other: OtherService by lazy {
        OtherService
    }
    suspend fun editMobile(
        mobile:String,
        newMobile:String,
        imageCode:String,
        smsCode:String
    ):ExtData<Any,FailureBean> {
        // The image code is checked before editUserMobile is called, so a wrong code costs no
        // mobile-change request; the throw is caught below.
        return try {
            if (!other.checkImageCode(imageCode))
                throw Exception("图形验证码错误！")
            val call = api.editUserMobile(
                    UserManger.userId()
                ,mobile
                ,newMobile
                ,imageCode
                ,smsCode
            )
            request(call)
        }catch (e:Exception){
            // e.message.toString() gives the text "null" when the exception has no message.
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }

    suspend fun getAdviceLink():ExtData<List<txjyBean>,FailureBean>{
        val call = api.getAdviceLine()
        return request(call)
    }

    suspend fun sendEditMobileCode(mobile: String):ExtData<Any,FailureBean>{
        // Same SMS sender as password reset; only the msgType "updatephone" differs.
        return sendSmsCode(mobile,"updatephone")
    }

    suspend fun queryMineInfo():ExtData<MineInfoBean,FailureBean> {
        // When not logged in, this returns early and neither request below is sent.
        if (!UserManger.isLogin())
            return ExtData.Right(FailureBean.failure("未登录"))
        val call = api.queryCount(UserManger.userId())
        //以是否登录为基础标准
        val mineInfoBean =
                request(call)
                        .left() ?: MineInfoBean()
        // If the count request fails, a default MineInfoBean is used. The profile fields, with
        // nulls turned into empty strings, are filled only when queryUserInfo succeeds; otherwise
        // isLogin keeps the bean's default.
        queryUserInfo().left()?.let {
            mineInfoBean.isLogin = true
            mineInfoBean.mobile = it.phone ?: ""
            mineInfoBean.name = it.nickname ?: ""
            mineInfoBean.userType = it.userType ?: ""
            mineInfoBean.volunteerType = it.volunteerType ?: ""
            mineInfoBean.avatar = it.avatar ?: ""
        }
        // Once logged in this is always Left, even if both requests failed.
        return ExtData.Left(mineInfoBean)
    }

    suspend fun deleteComment(id: String): ExtData<Any, FailureBean> {
        val call = api.deleteComment(id)
        return request(call)
    }

    suspend fun queryComments(page: Int, size: Int): ExtData<PagedBean<UserComment>, FailureBean> {
        val call = api.queryComments(
            UserManger.userId()
            , page, size
        )
        return request(call)
    }

    suspend fun queryUserInfo(): ExtData<UserInfoBean, FailureBean> {
        val call = api.queryUserInfo(UserManger.userId())
        return request(call)
    }

    suspend fun queryActivity(
        page: Int, size: Int
    ): ExtData<PagedBean<Any>, FailureBean> {
        // Status "0", page and size go as strings, alongside the fixed type "activity" and a fixed
        // constant.
        return request(
            api.queryReservation(
                UserManger.userId()
                , "activity"
                , "0"
                , page.toString()
                , size.toString()
                , "436f90bf0f1734c677bccef7201dfd50"
            )
        )
    }

    suspend fun editUserInfo(
        nickname: String = "", gender: String, birthday: String = ""
    ): ExtData<Any, FailureBean> {
        val call = api.editUserInfo(
            UserManger.userId()
            , nickname, gender, birthday
        )
        return request(call)
    }


    suspend fun editAvatar(file: File): ExtData<Any, FailureBean> {
        return try {
            // Steps run in order: compress, upload, then save the returned URL. A null upload
            // result throws before editAvatar is called.
            val compress = ImageCompress.compress(MyApplication.context, file)
            val url = OssService.uploadImage(
                compress.name, compress.absolutePath
            ) ?: throw Exception("图片上传失败")
            val call = api.editAvatar(
                UserManger.userId()
                    ,url

            )
            return request(call)
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }

    suspend fun postRealAuth(
        name: String, idCard: String, file1: File, file2: File
    ): ExtData<Any, FailureBean> {
        return try {
            // Both images are compressed before either upload. If the first upload returns null,
            // the second is not attempted.
            val file1 = ImageCompress.compress(MyApplication.context, file1)
            val file2 = ImageCompress.compress(MyApplication.context, file2)
            val url1 = OssService.uploadCardImage(file1.name, file1.absolutePath)
                    ?: throw Exception("图片上传失败!")
            val url2 = OssService.uploadCardImage(file2.name, file2.absolutePath)
                    ?: throw Exception("图片上传失败!")
            val call = api.postRealAuth(
                UserManger.userId()
                , name
                , idCard
                , url1
                , url2
            )
            return request(call)
        } catch (e: Exception) {
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }

    suspend fun sendSmsCode(mobile: String,msgType:String): ExtData<Any, FailureBean> {
        // Every SMS request carries the current user type and id next to the mobile and msgType.
        val call = commonApi.sendSmsCode(mobile, msgType,UserManger.userType(),UserManger.userId())
        return request(call)
    }

    suspend fun sendResetPasswordCode(mobile: String): ExtData<Any, FailureBean> {
        return sendSmsCode(mobile,"updatepwd")
    }

    suspend fun resetPassword(
        mobile: String,
        imageCode: String,
        smsCode: String,
        password: String
    ): ExtData<UserInfoBean, FailureBean> {
        return try {
            if(!other.checkImageCode(imageCode))
                throw Exception("图形验证码错误！")
            // The password is passed through Password.encrypt before it is sent.
            val call = api.postResetPassword(
                mobile, smsCode, Password.encrypt(password),"436f90bf0f1734c677bccef7201dfd50","updatepwd"
            )
            // Unlike the other functions, this awaits the raw response and unwraps it itself. A
            // non-successful HTTP status fails, a missing body or model fails with the body's msg,
            // code "200" with data gives Left, null data fails, and any other code fails with the
            // server's msg.
            val response = call.awaitResponse()
            if (!response.isSuccessful)
                throw Exception("访问失败！")
            val model = response.body()?.model ?: throw Exception("服务异常-${response.body()?.msg}！")
            if (model.code == "200")
                 ExtData.Left(model.data?: throw Exception("返回数据错误！"))
            else
                throw Exception(model.msg.toString())
        }catch (e:Exception){
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }
    }
}
