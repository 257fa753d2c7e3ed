/*
 * Holds one feedback record; every property is a var, so a record can be changed in place after it
 * is built.
 */
package com.android.model.feedback

/**
 * Equality covers all eighteen properties.
 */
data class FeedbackDetail(
    var answer: String,
    var clientType: String,
    var contents: String,
    var createBy: String,
    var createTime: String,
    var feedbackType: String,
    var id: String,
    var imageSrc: String,
    var isSend: Int,
    var osType: String,
    var phone: String,
    var read: Int,
    var status: Int,
    var title: String,
    var updateBy: String,
    var updateTime: String,
    var userId: String,
    var userName: String
)
