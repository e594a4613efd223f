package com.ralvovio.monster.constant.type

/**
 * @description: 图片类型
 *
 */
interface ImageType {
    /**
     * These are the three image source kinds: a bundled resource, a file on the device, or a
     * network address.
     */
    companion object {
        /**
         * @description: 本地资源文件
         */
        val IMAGE_TYPE_LOCAL_RESOURCES = "local_resources"


        /**
         * @description: 本地文件
         */
        val IMAGE_TYPE_LOCAL_FILE = "local_file"

        /**
         * @description: 网络图片
         */
        val IMAGE_TYPE_NET = "net"
    }
}
