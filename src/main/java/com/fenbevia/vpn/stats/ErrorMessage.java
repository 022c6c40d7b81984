/*
 * Builds the title, message and optional retry label for an error dialog from string resources,
 * chosen by ErrorType. All text is resolved once in the constructor, and the getters only return
 * it. hasRetryAction agrees with actionText: the two types that store a null actionText are
 * exactly the ones it reports as having no retry.
 */
package com.fenbevia.vpn.stats;

import android.content.Context;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpndefender.R;

public final class ErrorMessage {
	private String title;
    private String message;
    private String actionText;
    /**
     * Read from VpnHost.context once, when the class first loads. Later changes to VpnHost.context
     * are not seen, so it must be set before the first ErrorMessage is built.
     */
    private static Context context = VpnHost.context;
    private ErrorType errorType;

    /**
     * A null errorType throws NullPointerException at the switch.
     */
    public ErrorMessage(ErrorType errorType) {
        this.errorType = errorType;
        this.title = context.getString(R.string.error_dialog_title);
        // Every case shares one title. Only the message and the action label vary.
        switch (errorType) {
            case NOT_SUPPORTED_DURING_LOCKDOWN:
                this.message = context.getString(R.string.vpn_not_supported_during_lockdown);
                this.actionText = context.getString(R.string.tap_to_try_again);
                break;
            case VPN_NOT_SUPPORTED:
                this.message = context.getString(R.string.vpn_not_supported);
                this.actionText = null;
                break;
            case CONFIGURATION_RETRIEVAL_FAILED:
                this.message = context.getString(R.string.failed_to_retrieve_vpn_configuration);
                this.actionText = context.getString(R.string.tap_to_try_again);
                break;
            // ENABLE_FAILED reuses the service-check text, so users see the same message for both
            // types.
            case ENABLE_FAILED:
                this.message = context.getString(R.string.service_check_failed);
                this.actionText = context.getString(R.string.tap_to_try_again);
                break;
            case SERVICE_CHECK_FAILED:
                this.message = context.getString(R.string.service_check_failed);
                this.actionText = context.getString(R.string.tap_to_try_again);
                break;
            case LOLLIPOP_USER_CONSENT:
                this.message = context.getString(R.string.android_lollipop_vpn_bug_message);
                this.actionText = null;
                break;
            // Any other enum value gets the generic unknown-error text and still offers a retry.
            default:
                this.message = context.getString(R.string.unknown_error);
                this.actionText = context.getString(R.string.tap_to_try_again);
                break;
        }
    }

    /**
     * Returns false for exactly the types whose actionText is null, so callers can check this
     * before showing the label.
     */
    public final boolean hasRetryAction() {
        return errorType != ErrorType.VPN_NOT_SUPPORTED && errorType != ErrorType.LOLLIPOP_USER_CONSENT;
    }

    public final String getTitle() {
        return title;
    }

    public final String getMessage() {
        return message;
    }

    public final String getActionText() {
        return actionText;
    }
}
