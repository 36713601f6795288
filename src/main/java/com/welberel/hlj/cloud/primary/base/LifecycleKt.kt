/*
 * Plain-function forms of observe and failure, with the owner as the first argument; failure is
 * simply observe applied to the failure stream.
 */
package com.welberel.hlj.cloud.primary.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.welberel.hlj.net.bean.FailureBean

fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) =
    owner.observe(liveData, block)

fun failure(owner: LifecycleOwner, liveData: LiveData<FailureBean>, block: (FailureBean) -> Unit) =
    owner.observe(liveData, block)
