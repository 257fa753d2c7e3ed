package app.util;

import android.text.Editable;
import android.text.TextWatcher;

import lc.k_2;

public class EmptyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        k_2.e(charSequence, "s");
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        k_2.e(editable, "s");
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        k_2.e(charSequence, "s");
    }
}
