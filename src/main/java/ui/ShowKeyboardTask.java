package ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a view. Posted with a short delay when the keyboard could not be
 * shown at once, e.g. while the window is still gaining focus; a view that can't take focus gets
 * no keyboard.
 */
public class ShowKeyboardTask implements Runnable {
    private final Context context;
    private final View view;

    public ShowKeyboardTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void run() {
        if (view == null || !view.requestFocus()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
