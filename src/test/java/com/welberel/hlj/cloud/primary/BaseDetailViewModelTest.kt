/*
 * Exercises BaseDetailViewModel against the test server with a logged-in user. A like followed by
 * its cancel must move the count from 1 to 0. A posted comment must come back in the refreshed
 * list under the user's nickname. Each step waits on a LiveData value because the requests finish
 * asynchronously.
 */
package com.welberel.hlj.cloud.primary

import com.welberel.hlj.cloud.AppTest
import com.welberel.hlj.cloud.primary.model.BaseDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class BaseDetailViewModelTest : AppTest() {

    @Test
    fun likeThenCancel() {
        login()
        val vm = BaseDetailViewModel()
        vm.praise("video-like-1", "VIDEO")
        waitUntil { vm.praiseBean.value != null }
        assertEquals("1", vm.praiseBean.value!!.num)
        vm.clPraise("video-like-1", "VIDEO")
        // The cancel updates the same praiseBean, so the wait is on its count returning to 0.
        waitUntil { vm.praiseBean.value!!.num == "0" }
    }

    @Test
    fun postedCommentIsListed() {
        val user = login()
        val vm = BaseDetailViewModel()
        vm.postComment("video-comment-1", "画面很美", "VIDEO")
        waitUntil { vm.commentSuc.value == true }
        vm.initFetchComments("video-comment-1")
        waitUntil { !vm.refreshComments.value.isNullOrEmpty() }
        val comment = vm.refreshComments.value!!.single()
        assertEquals("画面很美", comment.comment)
        assertEquals(user.nickname, comment.userName)
    }
}
