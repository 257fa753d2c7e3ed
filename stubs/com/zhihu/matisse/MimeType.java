// Stand-in for Matisse's media type enum (com.zhihu.matisse, not served here). The app names the
// type only; no constant is used.
package com.zhihu.matisse;

public enum MimeType {
}
