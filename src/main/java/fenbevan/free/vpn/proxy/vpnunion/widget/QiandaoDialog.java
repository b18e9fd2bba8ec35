/*
 * The layout is inflated in onCreate, the first time the dialog is shown, so the message can be
 * set either before or after show.
 */
package fenbevan.free.vpn.proxy.vpnunion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;

/** The dialog shown after a sign-in: the reward message and an OK button that closes it. */
public class QiandaoDialog extends Dialog {

    private String message;
    private TextView tvMessage;

    public QiandaoDialog(Context context) {
        super(context, R.style.loading_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qiandao);
        tvMessage = findViewById(R.id.tv_message);
        // Applies a message set before the view existed; a null message shows empty text.
        tvMessage.setText(message);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is still null, so the text is only kept for onCreate to apply.
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
