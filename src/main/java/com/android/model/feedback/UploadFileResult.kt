/*
 * Describes one uploaded file by name and url; only fileSize may be null.
 */
package com.android.model.feedback

data class UploadFileResult(
    val fileName: String,
    val fileSize: Int?,
    val url: String
)
