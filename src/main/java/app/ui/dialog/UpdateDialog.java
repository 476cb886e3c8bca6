/*
 * Prompts the user to update and then shows download progress in the same dialog. configure stores
 * the message and listener for onCreate. The caller reacts to onUpdate, then calls showProgress
 * and setProgress. Those two use views looked up in onCreate, so they work only after the dialog
 * has been shown.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brain.puzzle.battle.R;

import java.util.Objects;

public class UpdateDialog extends Dialog {

    public interface UpdateListener {
        void onUpdate();
    }

    public String message;
    public TextView messageView, updateButton, progressTextView;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public UpdateListener listener;
    public Context context;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void showProgress() {
        updateButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before the first show, since both values are read only in onCreate.
     */
    public UpdateDialog configure(String message, UpdateListener listener) {
        this.message = message;
        this.listener = listener;
        return this;
    }

    /**
     * Shows the value as text with a space before the percent sign: 45 gives "45 %" and sets the
     * bar to 45.
     */
    public void setProgress(int progress) {
        progressTextView.setText(progress + " " + "%");
        progressBar.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);

        messageView = findViewById(R.id.dialog_message);
        updateButton = findViewById(R.id.update_button);
        progressTextView = findViewById(R.id.progressTextView);
        progressLayout = findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progress_bar);

        if (message != null)
            messageView.setText(message);

        // The button is wired only if a listener existed at creation, and a tap never dismisses
        // the dialog.
        if (listener != null)
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpdate();
                }
            });
    }
}
