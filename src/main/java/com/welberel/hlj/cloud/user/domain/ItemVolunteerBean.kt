package com.welberel.hlj.cloud.user.domain

/**
 * 团队志愿者
 */
class ItemVolunteerBean(
    /**
     * 封面
     */
    val profilePicture: String = "",
    /**
     * 志愿者类型
     */
    val resType: String = "",

    /**
     * 服务类别
     */
    val serviceType: String = "",
    /**
     * 服务类别名称
     */
    val serviceTypeName: String = "",
    /**
     * 志愿团队名称
     */
    val teamName: String? = "",

    /**
     * 团队人数
     */
    val teamNum: Int,
    val userId: String = "",
    val volunteerId: String = "",
    /**
     * 姓名
     */
    val volunteerName: String = ""
)
