package dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import au.com.belnebex.R;

/**
 * A message box: a header over a title and a message, closed with OK.
 */
public class MessageDialog {

    private String header;
    private String title;
    private String message;

    public static MessageDialog create() {
        return new MessageDialog();
    }

    public MessageDialog setHeader(String header) {
        this.header = header;
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The title and the message share the body, each left out when empty.
     */
    public void show(Activity activity) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            body.append(title);
        }
        if (!TextUtils.isEmpty(message)) {
            body.append(body.length() > 0 ? "\n\n" : "").append(message);
        }
        new AlertDialog.Builder(activity)
                .setTitle(header)
                .setMessage(body)
                .setPositiveButton(R.string.alert_btn_label_ok, null)
                .show();
    }
}
