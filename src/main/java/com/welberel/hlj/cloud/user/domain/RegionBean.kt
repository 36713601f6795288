/*
 * A region tree node read from either value/label or areaCode/areaName keys, with children left
 * null when absent.
 */
package com.welberel.hlj.cloud.user.domain

import com.google.gson.annotations.SerializedName

class RegionBean(

    @SerializedName(value = "value", alternate = ["areaCode"])
    val areaCode: String,
    @SerializedName(value = "label", alternate = ["areaName"])
    val areaName: String,
    @SerializedName(value = "children")
    val children: List<RegionBean>?
)
