/*
 * One comment with author details; every field is nullable and defaults to null.
 */
package com.welberel.hlj.cloud.audiovisual.domain

class CommentBean(
    val avatar: String? = null
    , val comment: String? = null
    , val userName: String? = null
    , val userId: String? = null
    , val createTime: String? = null)
