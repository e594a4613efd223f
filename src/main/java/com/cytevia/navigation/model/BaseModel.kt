/*
 * Creates one Retrofit service per instance during construction, from the class getServiceClass
 * returns, so that method must not depend on subclass fields.
 */
package com.cytevia.navigation.model

import com.cytevia.navigation.retrofit.RetrofitClient

abstract class BaseModel<T : Any?> : BaseViewModel() {

    private val serviceInstance: T? = RetrofitClient().getClient().create(getServiceClass())

    abstract fun getServiceClass(): Class<T>

    @get:JvmName("service")
    val service: T
        get() = serviceInstance!!

    fun getService(): T = serviceInstance!!
}
