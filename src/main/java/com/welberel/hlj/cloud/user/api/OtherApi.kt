/*
 * Declares Retrofit lookups for regions, dictionary groups, channel tags, the login public key and
 * image-captcha checks. Region and dictionary calls return BaseDataBean-wrapped Calls for
 * OtherService to unwrap, while checkImageCode returns its own result type.
 */
package com.welberel.hlj.cloud.user.api

import com.welberel.hlj.cloud.user.domain.DictBean
import com.welberel.hlj.cloud.user.domain.ImageCodeResultBean
import com.welberel.hlj.cloud.user.domain.RegionBean
import com.welberel.hlj.net.bean.BaseDataBean
import com.welberel.hlj.net.bean.PagedBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OtherApi {

    @GET("culture/prov/sysAreaService/queryRegionData")
    fun queryArea(): Call<BaseDataBean<PagedBean<RegionBean>>>

    @GET("culture/prov/sysAreaService/listRootRegion")
    fun queryProvince(): Call<BaseDataBean<PagedBean<RegionBean>>>

    @GET("culture/prov/sysAreaService/listSubRegion")
    fun queryRegion(@Query("pcode") code: String, @Query("plevels") level: String): Call<BaseDataBean<PagedBean<RegionBean>>>

    @GET("culture/prov/sysDictService/queryChildByGroup")
    fun queryDict(@Query("pcode") code: String): Call<BaseDataBean<List<DictBean>>>

    @POST("culture/prov/ChannelTagListService/getChannelTag")
    fun queryVideoSort(
        @Query("channelCode") code: String,
        @Query("siteId") siteId: String = "436c636ace5241218f8f5f0eb27cac64",
    ): Call<BaseDataBean<List<DictBean>>>

    @GET("culture/prov/provLoginService/getPublicKey")
    fun getPublicKey(): Call<BaseDataBean<String>>

    /**
     * The defaulted method parameter comes first, so callers must name code, as
     * OtherService.checkImageCode does.
     */
    @GET("culture/prov/verifyImgCode")
    fun checkImageCode(
        @Query("SwordControllerName") method: String = "verifyImgCode",
        @Query("captcha") code: String,
    ): Call<ImageCodeResultBean>

    /**
     * GENDER through POLITICAL_OUTLOOK are pcode values for queryDict, while SHORT_VIDEO is a
     * channelCode for queryVideoSort.
     */
    object Dict {
        const val GENDER = "GENDER"
        const val WORK_STATUS = "WORKING_CONDITION"
        const val EDU = "EDUCATION"
        const val SERVICE = "SERVICE_TYPE"
        const val ID_TYPE = "ID_TYPE"
        const val POLITICAL_OUTLOOK = "POLITICAL_OUTLOOK"

        const val SHORT_VIDEO = "CHANNEL_SHORTVIDEO"
    }

}
