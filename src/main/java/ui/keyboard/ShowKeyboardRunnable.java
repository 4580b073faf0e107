/*
 * Raises the soft keyboard for the EditText given at construction. run either resolves a
 * WindowInsetsControllerCompat and shows the IME type through it, or uses
 * InputMethodManager.showSoftInput with SHOW_IMPLICIT. preferCompat selects the controller path,
 * and a missing controller falls back to the manager. The controller comes from the view on API 30
 * and above, and from the hosting Activity's window below that.
 */
package ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Shows the soft keyboard for a view, using the window insets controller when enabled
 * and falling back to the input method manager otherwise.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final View hostView;
    public final boolean preferCompat;

    public ShowKeyboardRunnable(EditText view) {
        hostView = view;
        preferCompat = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {
        View view = hostView;

        if (preferCompat) {
            WindowInsetsControllerCompat controller;
            // Below API 30, the controller is built from the activity window; from API 30 on,
            // ViewCompat supplies it from the view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                controller = null;
                Context context = view.getContext();
                // Unwrap the context until the hosting activity is found
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        if (window != null) {
                            controller = new WindowInsetsControllerCompat(window, view);
                        }
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
            } else {
                controller = ViewCompat.getWindowInsetsController(view);
            }

            // With no controller, control falls through to the InputMethodManager path below.
            if (controller != null) {
                controller.show(WindowInsetsCompat.Type.ime());
                return;
            }
        }

        Context context = view.getContext();
        Object service = null;
        int sdk = Build.VERSION.SDK_INT;
        // From API 23 (M), the typed lookup is used; earlier versions resolve the service name
        // first and then fetch the service by that name.
        if (sdk >= Build.VERSION_CODES.M) {
            service = ContextCompat.getSystemService(context, InputMethodManager.class);
        } else {
            String name;
            if (sdk >= Build.VERSION_CODES.M) {
                name = ContextCompat.getSystemServiceName(context, InputMethodManager.class);
            } else {
                name = ContextCompat.getSystemServiceName(context, InputMethodManager.class);
            }
            if (name != null) {
                service = context.getSystemService(name);
            }
        }
        ((InputMethodManager) service).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
