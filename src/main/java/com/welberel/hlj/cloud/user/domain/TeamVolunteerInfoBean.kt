/*
 * Read-only record of a stored volunteer team; every field is nullable. Its keys mostly match
 * those toParams sends.
 */
package com.welberel.hlj.cloud.user.domain

class TeamVolunteerInfoBean(
        val teamName: String?,
        val idCard: String?,
        val phone: String?,
        val prov: String?,
        val profilePicture:String?,
        val introduce: String?,
        val teamNum: Int?,
        val serviceType: String?,
        val serviceTypeName: String?,
        val cardType: String?,
        val volunteerTeamId: String?,
        val city: String?,
        val volunteerName:String?,
        val serviceNumber:String?,
        val address:String?,
        val county:String?,
        val serviceTime:String?,
        val teamType:String?
) {

}
