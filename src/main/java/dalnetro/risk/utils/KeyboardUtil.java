/*
 * Drives an on-screen KeyboardView found in the activity's layout and routes its key presses into
 * one EditText. The constructor loads the key layout from XML and attaches the listener. onKey
 * edits the text at the cursor, while showKeyboard and hideKeyboard only toggle the keyboard
 * view's visibility.
 */
package dalnetro.risk.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import dalnetro.risk.R;

// 输入股票代码的数字键盘
public class KeyboardUtil {
    private KeyboardView keyboardView;
    private EditText ed;

    public KeyboardUtil(Activity act, Context ctx, EditText edit) {
        this.ed = edit;
        // The activity must already have set a content view that contains keyboard_view, or the
        // lookup returns null.
        keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(new Keyboard(ctx, R.xml.stock_keyboard));
        keyboardView.setEnabled(true);
        // Turns off the pop-up preview shown above a pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = ed.getText();
            // With no cursor the selection start is -1, so edits go to the end of the text.
            int start = ed.getSelectionStart();
            if (start < 0) {
                start = editable.length();
            }
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && start > 0) {
                    // Removes the single character before the cursor; at position 0 nothing
                    // happens.
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } else if (primaryCode == -4) {
                editable.clear();
            } else {
                // Any other code is treated as a character code and inserted at the cursor; for
                // example, code 54 inserts "6".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }
}
