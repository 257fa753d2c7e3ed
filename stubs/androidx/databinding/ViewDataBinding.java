// Stand-in for androidx.databinding's ViewDataBinding (data binding runtime; not served here).
package androidx.databinding;

public abstract class ViewDataBinding {
}
