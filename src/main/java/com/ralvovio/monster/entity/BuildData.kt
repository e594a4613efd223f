/*
 * Builds fixed sample data in memory: label strings, names and banner entities. Each call returns
 * a new mutable list, so a caller can change its copy without affecting later calls.
 */
package com.ralvovio.monster.entity

import com.ralvovio.monster.entity.find.BannerEntity

class BuildData {

    companion object {
        fun buildLabel(): List<String> {
            var list = mutableListOf<String>()
            list.add("爆照")
            list.add("精神小伙")
            list.add("我擦泪")
            list.add("七夕你能脱单嘛")
            list.add("gold bless you")
            list.add("云楼水袖")
            list.add("竹叶青云")
            list.add("竹叶青吟")
            return list
        }

        fun buildPeople(): List<String> {
            var list = mutableListOf<String>()
            list.add("张三")
            list.add("李四")
            list.add("王二麻子")
            list.add("阿布都·热何磊")
            list.add("热何磊")
            // The same name is added twice and kept, so the list has 8 entries with one duplicate.
            list.add("阿布都·热何磊")
            list.add("寻梦")
            list.add("弦墨")
            return list
        }

        fun buildBanner(): MutableList<BannerEntity> {
            var list = mutableListOf<BannerEntity>()
            var index = 0

            // index goes up before the check, so the loop runs for index 1 through 11 and stops
            // when it reaches 11, giving 11 banners.
            do {
                index++
                var entity = BannerEntity()

                // Every banner gets the same cover and title.
                entity.cover =
                    "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2035898828,65999420&fm=26&gp=0.jpg"

                entity.title = "昔有佳人公孙氏，一舞剑器动四方"

                list.add(entity)
            } while (index <= 10)

            return list
        }
    }
}
