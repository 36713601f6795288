/*
 * Holds an image-code check result, and success() only accepts an exact "SUCCESS" status.
 */
package com.welberel.hlj.cloud.user.domain

class ImageCodeResultBean {

    var status: String = ""

    var message: String =""

    fun success(): Boolean = "SUCCESS" == status
}
