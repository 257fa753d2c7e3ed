// Stand-in for Matisse's media picking screen (com.zhihu.matisse, not served here). The app only
// names it as the activity to start.
package com.zhihu.matisse.ui;

import android.app.Activity;

public class MatisseActivity extends Activity {
}
