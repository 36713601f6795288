/*
 * Comment record with four read-only strings, each fixed at empty.
 */
package com.welberel.hlj.cloud.user.domain

class UserComment {

    val logId:String = ""

    val resName:String = ""

    val comment:String= ""

    val commenttime:String= ""

}
