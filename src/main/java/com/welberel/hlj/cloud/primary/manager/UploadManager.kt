/*
 * Fetches the object-storage configuration with a blocking call and returns its model. It returns
 * that model only when the response is successful, the body is not null and its status is 200.
 * Otherwise it returns null, including when the request throws an IOException.
 */
package com.welberel.hlj.cloud.primary.manager

import com.welberel.hlj.cloud.primary.api.CommonApi
import com.welberel.hlj.cloud.primary.domain.OssBean
import com.welberel.hlj.net.manager.BaseManager
import java.io.IOException

class UploadManager: BaseManager() {


    fun ossConfig(): OssBean? {
        val service = getService(CommonApi::class.java)

        var bean: OssBean? = null
        try {
            val call = service.ossConfig()
            // execute() blocks the calling thread until the response arrives.
            val response = call.execute()
            val configRspBean = response.body()
            val ossBean =
                if (response.isSuccessful && configRspBean != null && configRspBean.status == 200)
                    configRspBean.model
                else
                    null


            bean = ossBean
        } catch (e: IOException) {
            e.printStackTrace()
            bean = null
        }
        return bean
    }

}
