/*
 * Wraps each observer so it is notified only while a flag set by setValue is still pending. The
 * first delivery clears the flag.
 */
package com.ralvovio.monster.base.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 只分发一次的 LiveData：每次 setValue 后只通知一次，旋转屏幕等重新订阅不会收到旧值
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(t: T?) {
        // The flag is set before dispatch so the wrapped observer sees it as pending.
        pending.set(true)
        super.setValue(t)
    }
}
