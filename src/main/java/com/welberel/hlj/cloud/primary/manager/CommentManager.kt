/*
 * Posts and pages comments through a CommonApi service that is created on first use. postComment
 * sends the current user id and a fixed app id. It turns a Right, a null value or a code other
 * than "1" into an exception, which the catch block wraps in a FailureBean. queryComments returns
 * request's result unchanged.
 */
package com.welberel.hlj.cloud.primary.manager

import com.welberel.hlj.cloud.audiovisual.domain.CommentBean
import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.net.bean.ExtData
import com.welberel.hlj.net.bean.FailureBean
import com.welberel.hlj.net.bean.PagedBean
import com.welberel.hlj.net.manager.BaseManager

class CommentManager: BaseManager() {


    private val commonApi by lazy {
        getService(CommonApi::class.java)
    }

    suspend fun postComment(comment : String,resId :String,resType :String): ExtData<String, FailureBean> {
        return try{
            // Arguments go in the order user id, type, text, resource id and app id, which must
            // match CommonApi's parameter order.
            val call = commonApi.postComment(UserManger.userId(),resType,comment,resId,
                    "YOUR_APP_ID")

            val data = request(call)

            if (data.isRight()) throw Exception("评论失败")

            val fu = data.left() ?: throw Exception("评论失败")

            if (fu.code != "1") throw Exception("评论失败,"+fu.msg)
            ExtData.Left("OK")
        }catch (e : Exception){
            e.printStackTrace()
            // A null message still becomes the text "null", because toString() on a null String?
            // returns that.
            ExtData.Right(FailureBean.failure(e.message.toString()))
        }

    }


    suspend fun queryComments(
        id: String,
        curPage: Int,
        size: Int
    ): ExtData<PagedBean<CommentBean>, FailureBean> {
        return request(
            commonApi.queryComments(
                id, curPage, size,
                "YOUR_APP_ID"
            )
        )
    }

}
