/*
 * Shorter observer registration for lifecycle owners. Values reach the block only while the owner
 * is active, and the observer is removed when the owner is destroyed.
 */
package com.welberel.hlj.cloud.primary.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.welberel.hlj.net.bean.FailureBean

/**
 * Runs [block] with each value of [liveData] while this owner is active.
 */
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit) {
    liveData.observe(this, Observer { block(it) })
}

/**
 * Runs [block] with each failure a view model reports.
 */
fun LifecycleOwner.failure(liveData: LiveData<FailureBean>, block: (FailureBean) -> Unit) =
    observe(liveData, block)
