/*
 * A loading dialog with an optional message, plus guarded show and dismiss calls that act only
 * while the owning Activity is alive.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import java.util.Objects;

public class LoadingDialog extends Dialog {

    public Context context;
    public String message;

    /**
     * The context must be an Activity, because both safe methods cast it.
     */
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Dismisses only when the dialog is showing and the Activity is neither finishing nor
     * destroyed; otherwise it does nothing.
     */
    public void dismissSafely() {
        if (context != null && this.isShowing() && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed()) {
            dismiss();
        }
    }

    /**
     * Read only in onCreate, so it takes effect only if set before the first show.
     */
    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Skips the call when the dialog is already showing, so repeated calls do nothing.
     */
    public void showSafely() {
        if (context != null && !this.isShowing() && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed()) {
            show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        TextView textView = findViewById(R.id.tv_loading_text);

        if (message != null && !message.isEmpty()) {
            textView.setText(message);
        }
    }
}
