package login;

import android.content.DialogInterface;
import mainaction.ExitAppAction;

/** The signature-check failure dialog's only button: the app closes. */
public class SignatureDialogListener implements DialogInterface.OnClickListener {
    public static final SignatureDialogListener INSTANCE = new SignatureDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ExitAppAction.INSTANCE.run();
    }
}
