/*
 * Mutable holder for object-storage endpoint, access keys, security token, directory and
 * expiration.
 */
package com.welberel.hlj.cloud.primary.domain

class OssBean {
 var endPoint: String="http://oss-cn-hangzhou.aliyuncs.com"
 var accessKeySecret: String=""
 var accessKeyId: String=""
 var securityToken: String=""
 var ossDir: String="res/"
 var expiration: String=""
}
