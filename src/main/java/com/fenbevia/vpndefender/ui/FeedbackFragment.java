/*
 * Feedback form screen with name, email and message fields and a submit button whose
 * FeedbackSubmitListener validates the input and calls sendFeedback. sendFeedback copies the three
 * texts into a FeedbackTask and starts it with a FeedbackCallback. That callback reads progressBar
 * and submitButton and calls setFieldsEnabled directly, which is why they have package access. The
 * views exist only after onCreateView, so every method that touches them must run after it.
 */
package com.fenbevia.vpndefender.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.VpnDefenderApplication;

public final class FeedbackFragment
extends Fragment {
    private View rootView;
    ProgressBar progressBar;
    private EditText nameField;
    EditText emailField;
    private EditText messageField;
    private TextView nameLabel;
    private TextView emailLabel;
    private TextView messageLabel;
    Button submitButton;

    /**
     * Locks or unlocks the three text fields by switching both touch-mode and plain focusability,
     * so a locked field can be focused neither by touch nor by keys; the views themselves stay
     * enabled.
     */
    public final void setFieldsEnabled(boolean enabled) {
        this.nameField.setFocusableInTouchMode(enabled);
        this.emailField.setFocusableInTouchMode(enabled);
        this.messageField.setFocusableInTouchMode(enabled);
        this.nameField.setFocusable(enabled);
        this.emailField.setFocusable(enabled);
        this.messageField.setFocusable(enabled);
    }

    /**
     * True when the name or the message is empty. The email is not checked here, because the
     * submit listener validates it separately against an address pattern.
     */
    public final boolean isInputMissing() {
        return this.nameField.getText().length() == 0 || this.messageField.getText().length() == 0;
    }

    public final void sendFeedback() {
        // The byte argument only selects the package-visible constructor, and its value is
        // ignored.
        FeedbackTask feedbackTask = new FeedbackTask((byte) 0);
        feedbackTask.name = this.nameField.getText().toString();
        feedbackTask.email = this.emailField.getText().toString();
        feedbackTask.message = this.messageField.getText().toString();
        // The strings are copied before the task starts, so later edits to the fields do not
        // change what is sent.
        feedbackTask.start(new FeedbackCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        this.nameField = (EditText) this.rootView.findViewById(R.id.et_name);
        this.emailField = (EditText) this.rootView.findViewById(R.id.et_email);
        this.messageField = (EditText) this.rootView.findViewById(R.id.et_message);
        this.nameLabel = (TextView) this.rootView.findViewById(R.id.tv_name);
        this.emailLabel = (TextView) this.rootView.findViewById(R.id.tv_email);
        this.messageLabel = (TextView) this.rootView.findViewById(R.id.tv_message);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_circular);
        this.submitButton = (Button) this.rootView.findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(new FeedbackSubmitListener(this));
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.nameField);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.emailField);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.messageField);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.nameLabel);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.emailLabel);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.messageLabel);
        this.getActivity().getApplicationContext();
        VpnDefenderApplication.applyLightFont(this.submitButton);
        // Enables the menu callback so the up arrow shown next reaches onOptionsItemSelected.
        this.setHasOptionsMenu(true);
        this.getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action bar up arrow acts as the back key. Other items return false so the
            // activity can handle them.
            case android.R.id.home: {
                this.getActivity().onBackPressed();
                handled = true;
                break;
            }
            default: {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public final void onPause() {
        // After pausing, the soft keyboard is hidden using this view's window token, so getView
        // must still be non-null at this point.
        super.onPause();
        ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
    }
}
