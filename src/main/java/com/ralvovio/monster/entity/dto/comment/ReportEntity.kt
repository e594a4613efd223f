package com.ralvovio.monster.entity.dto.comment

// 举报类型

data class ReportEntity(var type: String, var choose: Boolean)
