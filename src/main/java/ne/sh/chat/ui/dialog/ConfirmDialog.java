package ne.sh.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question (e.g. resend a failed message). The callback hears which button was pressed.
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onCancel();

        void onConfirm();
    }

    private final AlertDialog dialog;

    private ConfirmDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static ConfirmDialog create(Context context, String title, String message, boolean cancelable,
                                       final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onCancel();
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        return new ConfirmDialog(builder.create());
    }

    public void show() {
        dialog.show();
    }
}
