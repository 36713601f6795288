/*
 * A LiveData that delivers each set value once: setValue and postValue raise one shared flag, and
 * every wrapped observer passes a change on only if it clears that flag first, so other observers
 * and re-deliveries are skipped.
 */
package com.welberel.hlj.cloud.primary.uitl

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveData<T> : LiveData<T>() {
    private val single = AtomicBoolean(false)
    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer { t -> if (single.compareAndSet(true, false)) observer.onChanged(t) })
    }

    @MainThread
    public override fun setValue(value: T?) {
        single.set(true)
        super.setValue(value)
    }

    public override fun postValue(value: T) {
        single.set(true)
        super.postValue(value)
    }
}
