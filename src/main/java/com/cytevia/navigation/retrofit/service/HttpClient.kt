/*
 * Supplies the Retrofit instance from which API service interfaces are created.
 */
package com.cytevia.navigation.retrofit.service

import retrofit2.Retrofit

interface HttpClient {
    fun getClient(): Retrofit
}
