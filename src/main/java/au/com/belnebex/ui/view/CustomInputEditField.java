/*
 * Text field that can show its errors on an outer Material TextInputLayout instead of on itself.
 * Once setContainer gives it a layout, setError goes to that layout, and any text change clears an
 * error shown there. Before that, errors use the field's own built-in error display.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CustomInputEditField extends TextInputEditText {
    private TextInputLayout inputLayout;

    public CustomInputEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextWatcher();
    }

    @Override
    public void setError(CharSequence error) {
        // With no container, this falls back to the EditText's built-in error.
        if (inputLayout != null) {
            inputLayout.setError(error);
        } else {
            super.setError(error);
        }
    }

    private void initTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // reset error message
                if (inputLayout != null && !TextUtils.isEmpty(inputLayout.getError())) {
                    inputLayout.setError(null);
                }
            }
        });
    }

    /**
     * Passing null sends errors back to the field's own error display.
     */
    public void setContainer(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }
}
