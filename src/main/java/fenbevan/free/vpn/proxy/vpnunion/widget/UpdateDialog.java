package fenbevan.free.vpn.proxy.vpnunion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * The upgrade offer (layout system_dialog): OK starts the update, Cancel runs the close click;
 * hideClose hides Cancel for a forced update.
 */
public class UpdateDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvOk;
    private final TextView tvCancel;

    public UpdateDialog(Context context) {
        super(context, R.style.loading_dialog_style);
        setContentView(R.layout.system_dialog);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvContent.setText(message);
    }

    public UpdateDialog setClick(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
        return this;
    }

    public UpdateDialog setCloseClick(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
        return this;
    }

    public void hideClose() {
        tvCancel.setVisibility(View.GONE);
    }
}
