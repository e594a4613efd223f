package com.cytevia.navigation.model

import com.cytevia.navigation.retrofit.RetrofitClient

abstract class BaseModel<T : Any?> : BaseViewModel() {

    private val serviceInstance: T? = RetrofitClient().getClient().create(serviceClass)

    abstract val serviceClass: Class<T>

    val service: T
        get() = serviceInstance!!
}
