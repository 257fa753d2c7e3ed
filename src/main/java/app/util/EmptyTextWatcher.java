/*
 * No-op TextWatcher base; a subclass overrides only the callbacks it needs. Every callback still
 * throws on a null text argument through the Kotlin parameter check.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

public class EmptyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        Intrinsics.checkNotNullParameter(charSequence, "s");
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        Intrinsics.checkNotNullParameter(editable, "s");
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        Intrinsics.checkNotNullParameter(charSequence, "s");
    }
}
