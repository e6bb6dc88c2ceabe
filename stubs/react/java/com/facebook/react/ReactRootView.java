/*
 * Stand-in for React Native's ReactRootView (the runtime cannot run here): instead of rendering
 * the React component it shows the component's name and its properties as plain text.
 */
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;
    private TextView textView;

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The instance manager argument is ignored here, whereas React Native's ReactRootView attaches
     * to it and runs the module's JavaScript.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        textView = new TextView(getContext());
        // A light card, so the theme's dark text reads on both colour schemes.
        textView.setBackgroundColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        render();
    }

    public void setAppProperties(Bundle appProperties) {
        this.appProperties = appProperties;
        render();
    }

    public void unmountReactApplication() {
        removeAllViews();
        textView = null;
    }

    private void render() {
        if (textView != null) {
            textView.setText(jsModuleName + "\n" + toText(appProperties, ""));
        }
    }

    private static String toText(Bundle bundle, String indent) {
        if (bundle == null) return "";
        StringBuilder text = new StringBuilder();
        List<String> keys = new ArrayList<>(bundle.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                text.append(indent).append(key).append(":\n").append(toText((Bundle) value, indent + "  "));
            } else {
                text.append(indent).append(key).append(": ").append(value).append("\n");
            }
        }
        return text.toString();
    }
}
