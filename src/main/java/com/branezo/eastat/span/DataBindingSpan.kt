package com.branezo.eastat.span

/**
 * 标记接口：实现它的 span 与一段数据绑定（如 @ 某人），编辑时作为一个整体
 */
interface DataBindingSpan
