/*
 * Stand-in for the live chat SDK's chat window view (the chat service is not rebuilt here): a plain
 * text view that shows its config's visitor name and group in place of the chat page.
 */
package com.livechatinc.inappchat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatWindowViewImpl extends TextView implements f {
    private a_2 config;
    private c listener;

    public ChatWindowViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(a_2 config) {
        this.config = config;
    }

    @Override
    public void a() {
        load();
        // The listener is set after initialize, so the report is posted.
        post(() -> listener.a());
    }

    @Override
    public void setEventsListener(c listener) {
        this.listener = listener;
    }

    /** No file picker is opened here, so no result is handled. */
    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean b() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        listener.a(false);
        return true;
    }

    @Override
    public void c() {
        setVisibility(VISIBLE);
        listener.a(true);
    }

    @Override
    public void a(Boolean reload) {
        load();
    }

    private void load() {
        setText(config.visitorName + "\n" + config.group);
    }
}
