/*
 * Dialog button handler that cancels the dialog for every mode except 3, where the click does
 * nothing here.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

/**
 * Chosen at construction; only the value 3 changes what onClick does.
 */
public final int mode;

public DialogCancelListener(int mode) { this.mode = mode;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                dialogInterface.cancel();
                return;
            case 1:
                dialogInterface.cancel();
                return;
            case 2:
                dialogInterface.cancel();
                return;
            case 3:
                return;
            default:
                dialogInterface.cancel();
                return;
        }
    }

}
