package fenbevan.free.vpn.proxy.vpnunion.widget;

import android.content.Context;
import android.view.View;

/**
 * The upgrade offer, a SystemDialog whose Cancel runs the close click; hideClose hides Cancel for a
 * forced update.
 */
public class UpdateDialog extends SystemDialog {

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    public UpdateDialog setClick(View.OnClickListener listener) {
        super.setClick(listener);
        return this;
    }

    public UpdateDialog setCloseClick(View.OnClickListener listener) {
        // Replaces the dismiss set by SystemDialog, so the listener has to close the dialog
        // itself.
        tvCancel.setOnClickListener(listener);
        return this;
    }
}
