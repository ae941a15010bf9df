package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The bind page's input for the 4-digit SMS code; tells its listener of each change and of the
 * last digit.
 */
public class CodeEditView extends FrameLayout {
    private static final int CODE_LENGTH = 4;

    private final EditText editText;
    private InputEndListener listener;

    public interface InputEndListener {
        void onInputEnd(String text);

        void onInputChange(String text);
    }

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.onInputChange(s.toString());
                if (s.length() == CODE_LENGTH) {
                    listener.onInputEnd(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    public void setOnInputEndCallBack(InputEndListener listener) {
        this.listener = listener;
    }
}
