/*
 * Shows a notice with two tappable spans that open the privacy page and the terms page in a viewer
 * for ACTION_VIEW. doAccept records the acceptance under key.has_accept_continue and moves on to
 * HomeActivity. doExit ends the whole process. Both take a View so they can serve as click
 * handlers.
 */
package fenbevan.free.vpn.proxy.vpnunion.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fenbevan.free.vpn.proxy.vpnunion.R;
import fenbevan.free.vpn.proxy.vpnunion.util.common.SPUtil;

public class PrivacyActivity extends BaseActivity {

    private TextView privacyTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacyment);
        privacyTv = findViewById(R.id.tv_privacy);
        setPrivacyText();
    }

    @Override
    protected void SwitchLang() {

    }

    /**
     * The span offsets are tied to this exact text: 37–44 covers "Privacy" and 48–54 runs to the
     * end over "Terms", so any change to the wording means counting them again.
     */
    void setPrivacyText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("For more information,Please read our Privacy and Terms");
        spannableStringBuilder.setSpan(new TextClick(1), 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new TextClick(0), 37, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setText(spannableStringBuilder);
    }


    /**
     * A clickType of 0 opens the privacy page, and any other value opens the terms page.
     */
    private class TextClick extends ClickableSpan {
        private int clickType;

        public TextClick(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void onClick(@NonNull View widget) {
            Log.e("AA", "click type:" + clickType);
            if (clickType == 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.parse("https://www.vpn-site.example/privacy.html");
                intent.setData(data);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri data = Uri.parse("https://www.vpn-site.example/terms.html");
                intent.setData(data);
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the paint's default link style first, then blue and an underline are
            // forced on top.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
        }
    }

    /**
     * finish removes this screen from the back stack, so Back from HomeActivity does not return
     * here.
     */
    private void toHome() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void doAccept(View view) {
        SPUtil.putInt("key.has_accept_continue", 1);
        Log.e("accept", "set has_accept_continue 1");
        toHome();
    }

    public void doExit(View view) {
        // Terminates the process outright instead of only closing this activity.
        System.exit(0);
    }
}
