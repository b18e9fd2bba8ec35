/*
 * The layout is inflated in the constructor, so setTitle, setMessage and setClick work before
 * show. Cancel dismisses by default; OK does nothing until setClick gives it a listener, and that
 * listener does not dismiss the dialog unless it calls dismiss itself.
 */
package fenbevan.free.vpn.proxy.vpnunion.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * A message dialog (layout system_dialog): OK runs the click set by setClick, Cancel closes it
 * unless hideClose hid it.
 */
public class SystemDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvOk;
    /**
     * Protected so subclasses can replace the default dismiss, as UpdateDialog does.
     */
    protected final TextView tvCancel;

    public SystemDialog(Context context) {
        super(context, R.style.loading_dialog_style);
        setContentView(R.layout.system_dialog);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvContent.setText(message);
    }

    /**
     * Returns this so calls can be chained.
     */
    public SystemDialog setClick(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
        return this;
    }

    public void hideClose() {
        tvCancel.setVisibility(View.GONE);
    }
}
