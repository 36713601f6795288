/*
 * Gson bean for a name/code pair that also accepts tagName and tagId keys.
 */
package com.welberel.hlj.cloud.user.domain

import com.google.gson.annotations.SerializedName

class DictBean {

    @SerializedName(value = "name", alternate = ["tagName"])
    val name = ""

    @SerializedName(value = "code", alternate = ["tagId"])
    val code = ""
}
