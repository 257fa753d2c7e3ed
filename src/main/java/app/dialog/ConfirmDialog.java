/*
 * Builds a confirm dialog from an inflated layout and offers chainable setters for the text,
 * colors and visibility of its title, message, input field and two card buttons. Each setter
 * returns the same instance so calls can be strung together. The constructor looks up every view
 * once and routes both card clicks to onClick. There, a press hands the dialog to that button's
 * listener when one is set, and otherwise closes it. The views exist only after the constructor
 * has run, because it also assigns contentView.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.gaib.driving.R;
import com.google.android.material.card.MaterialCardView;

@SuppressLint("InflateParams")
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private final TextView titleView;
    private final AppCompatEditText inputView;
    private final TextView messageView;
    private final TextView confirmTextView;
    private final TextView cancelTextView;
    private final MaterialCardView cancelButton;
    private final MaterialCardView confirmButton;
    private OnButtonClickListener cancelListener;
    private OnButtonClickListener confirmListener;

    public ConfirmDialog(FragmentActivity activity) {
        super(activity);
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against a container; the InflateParams suppression on the class covers this call.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null, false);
        this.contentView = inflate;
        this.titleView = (TextView) inflate.findViewById(R.id.title);
        this.inputView = (AppCompatEditText) this.contentView.findViewById(R.id.editText);
        // The message id is taken from a different R class than the other views; it must match an
        // id in dialog_message, or findViewById returns null and the message setters throw.
        this.messageView = (TextView) this.contentView.findViewById(com.android.mvvm.R.id.message);
        this.confirmTextView = (TextView) this.contentView.findViewById(R.id.confirm);
        this.cancelTextView = (TextView) this.contentView.findViewById(R.id.cancel);
        this.confirmButton = (MaterialCardView) this.contentView.findViewById(R.id.confirmButton);
        this.cancelButton = (MaterialCardView) this.contentView.findViewById(R.id.cancelButton);
        // Both cards share this dialog as their listener, so onClick tells them apart by view id.
        this.contentView.findViewById(R.id.cancelButton).setOnClickListener(this);
        this.contentView.findViewById(R.id.confirmButton).setOnClickListener(this);
    }

    public String getInputText() {
        // An empty editor gives an empty string, so callers never receive null.
        if (this.inputView.getText() != null) {
            return this.inputView.getText().toString();
        }
        return "";
    }

    public ConfirmDialog hideCancelButton() {
        // GONE rather than INVISIBLE, so the card takes no room in the layout; no method here
        // shows it again.
        this.cancelButton.setVisibility(View.GONE);
        return this;
    }

    @Override
    public ConfirmDialog setCancelable(boolean cancelable) {
        // Delegates to the dialog held by the base class and returns this instead of void, so it
        // fits the setter chain.
        getDialog().setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCancelBackgroundColor(int color) {
        this.cancelButton.setCardBackgroundColor(color);
        return this;
    }

    public ConfirmDialog setCancelText(String cancelText) {
        this.cancelTextView.setText(cancelText);
        return this;
    }

    public ConfirmDialog setCancelTextColor(int color) {
        this.cancelTextView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setConfirmBackgroundColor(int color) {
        this.confirmButton.setCardBackgroundColor(color);
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmTextView.setText(confirmText);
        return this;
    }

    public ConfirmDialog setConfirmTextColor(int color) {
        this.confirmTextView.setTextColor(color);
        return this;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        int id = v.getId();
        // Ids other than the two cards return without doing anything.
        if (id != R.id.cancelButton) {
            if (id != R.id.confirmButton) {
                return;
            }
            // With a listener set the dialog stays open; closing it is left to the listener, which
            // receives this instance.
            if (this.confirmListener != null) {
                this.confirmListener.onButtonClick(this);
                return;
            }
        } else if (this.cancelListener != null) {
            this.cancelListener.onButtonClick(this);
            return;
        }
        // Without a listener for the pressed button the dialog simply closes
        dismissDialog();
    }

    public ConfirmDialog setInputText(String hint) {
        // Overwrites the field's content and makes it visible, so getInputText returns this string
        // until the user edits it.
        this.inputView.setText(hint);
        this.inputView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setInputTextColor(int color) {
        this.inputView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.messageView.setText(message);
        this.messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessageColor(int color) {
        this.messageView.setTextColor(color);
        return this;
    }

    public ConfirmDialog setOnConfirmListener(OnButtonClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Like setMessage and setInputText, this forces the view VISIBLE on every call, even for an
     * empty title.
     */
    public ConfirmDialog setTitle(String title) {
        this.titleView.setText(title);
        this.titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Callback for a button press; it receives the dialog so the handler can read getInputText.
     */
    public interface OnButtonClickListener {
        void onButtonClick(ConfirmDialog dialog);
    }
}
