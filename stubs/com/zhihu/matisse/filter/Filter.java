// Stand-in for Matisse's media filter base class (com.zhihu.matisse, not served here). The app
// only collects filters.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
