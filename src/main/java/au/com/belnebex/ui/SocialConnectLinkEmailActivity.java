/*
 * Collects an email address plus first and last names, prefilled from the launch extras, and
 * returns them to the calling activity as the result of request code 1. The static start methods
 * write the extras under fixed keys, and onCreate reads them back into the three fields. A submit
 * click checks only the email. A bad email shows an error dialog and leaves the screen open; a
 * good one finishes with RESULT_OK and echoes the isFacebook flag that came in.
 */
package au.com.belnebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

/**
 * Asks a user who signed in with Facebook or Google+ for the email (and names) that the site
 * account is linked with, and hands them back to the connect screen (request code 1).
 */
public class SocialConnectLinkEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate and read on each submit click, so onClick must not run before onCreate.
     */
    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;

    /**
     * The keys written here must match the ones onCreate and onClick read; a null email or name
     * simply shows an empty field.
     */
    public static void start(Activity activity, String nickname, boolean facebook, String email, String firstName,
                             String lastName) {
        Intent intent = new Intent(activity, SocialConnectLinkEmailActivity.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("isFacebook", facebook);
        intent.putExtra("email", email);
        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Only the facebook flag goes on; the email and names are null, so the form opens empty.
     */
    public static void start(Activity activity, String nickname, boolean twitter, boolean facebook) {
        start(activity, nickname, facebook, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect_link_email);
        emailField = (EditText) findViewById(R.id.edit_email);
        firstNameField = (EditText) findViewById(R.id.edit_firstname);
        lastNameField = (EditText) findViewById(R.id.edit_lastname);
        // getStringExtra gives null for any key the launch intent lacks, as with the short start
        // overload.
        emailField.setText(getIntent().getStringExtra("email"));
        firstNameField.setText(getIntent().getStringExtra("first_name"));
        lastNameField.setText(getIntent().getStringExtra("last_name"));
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String email = emailField.getText().toString();
        // An invalid email sets no result and does not finish, so the user can correct it and
        // submit again.
        if (!AppUtils.isValidEmail(email)) {
            SocialConnectEmailSignUpActivity.ErrorDialogFragment dialog = new SocialConnectEmailSignUpActivity.ErrorDialogFragment();
            dialog.setMessageResId(R.string.connect_validation_email);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }
        // The names go back as typed, possibly empty, with no check. isFacebook falls back to
        // false when the launch intent had no such extra.
        Intent result = new Intent();
        result.putExtra("email", email);
        result.putExtra("isFacebook", getIntent().getBooleanExtra("isFacebook", false));
        result.putExtra("first_name", firstNameField.getText().toString());
        result.putExtra("last_name", lastNameField.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
