package com.welberel.hlj.cloud.user.domain

/**
 * 志愿者信息转成提交用的参数map
 */
fun VolunteerBean.toParams(): HashMap<String, String?> {
    // Keys are the field names the submit endpoint expects, so they differ from the bean's own
    // names (region goes as "county", realName as "volunteerName"). Null values stay in the map as
    // null.
    return hashMapOf(
            "prov" to province,//省
            "city" to city,//市
            "county" to region, //区县
            "birthday" to birthday,//出生年月
            "volunteerName" to realName,//真实名称
            "cardType" to idTypeCode,//证件类型
            "idCard" to idCard,//证件号
            "sex" to genderCode,//性别
            "politicalOutlook" to outlookCode,//政治面貌
            "nation" to ethnic,//民族
            "workingCondition" to workStatusCode,//工作状况
            "serviceType" to serviceCode,//服务类型
            "introduce" to present,//自我介绍
            "phone" to mobile,//手机号
            "education" to eduCode//学历
    )
}
