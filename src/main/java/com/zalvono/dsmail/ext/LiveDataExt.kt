/*
 * Lets any thread update a MutableLiveData; on the main thread, active observers get the value
 * before post returns.
 */
package com.zalvono.dsmail.ext

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Sets the value at once on the main thread, else posts it there.
 */
fun <T> MutableLiveData<T>.post(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}
