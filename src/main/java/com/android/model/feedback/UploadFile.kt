/*
 * Wraps a read-only, non-null list of UploadFileResult entries.
 */
package com.android.model.feedback

data class UploadFile(
    val result: List<UploadFileResult>
)
