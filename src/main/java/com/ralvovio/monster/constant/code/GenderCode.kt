/*
 * Names the integer gender codes: 0 female, 1 male, 2 either.
 */
package com.ralvovio.monster.constant.code

class GenderCode {
    companion object {
        val GENDER_FEMALE = 0
        val GENDER_MALE = 1
        val GENDER_MALE_OR_FEMALE = 2
    }
}
