/*
 * Reports an upload's outcome: success carries the result and a type string, while filed carries
 * nothing.
 */
package com.ralvovio.monster.interfaxx

interface UploadSortListener {
    /*上传成功*/
    fun success(result: Any, type: String)
    /*上传失败*/
    fun filed()
}
