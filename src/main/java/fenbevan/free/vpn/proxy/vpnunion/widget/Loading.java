package fenbevan.free.vpn.proxy.vpnunion.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import fenbevan.free.vpn.proxy.vpnunion.R;

/**
 * A small "busy" dialog with a spinner and a title line (layout dialog_loading).
 */
public class Loading extends Dialog {
    private final TextView tvTitle;

    public Loading(Context context) {
        super(context, R.style.loading_dialog_style);
        setContentView(R.layout.dialog_loading);
        // Looked up right after setContentView, so setTitle works before show.
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
