package com.lannoria.sdk.widget.androidbootstrap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A text view drawing FontAwesome icons (assets/fontawesome-webfont.ttf). Layouts give the icon as
 * its character; code sets it by name with setIcon.
 */
public class FontAwesomeText extends TextView {

    private static final String FONT_PATH = "fontawesome-webfont.ttf";
    private static final Map<String, String> ICONS = new HashMap<>();
    /**
     * Loaded from the asset once and then shared by every instance.
     */
    private static Typeface sTypeface;

    static {
        // setIcon knows only the names listed here; a new name has to be added before it can be
        // used.
        ICONS.put("fa-mobile", "\uf10b");
        ICONS.put("fa-thumbs-o-up", "\uf087");
        ICONS.put("fa-edit", "\uf044");
    }

    public FontAwesomeText(Context context) {
        super(context);
        init(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_PATH);
        }
        // Both constructors set the font, so text given in layouts also draws as icons.
        setTypeface(sTypeface);
    }

    /**
     * Shows the icon named like "fa-mobile"; an unknown name shows nothing.
     */
    public void setIcon(String name) {
        String icon = ICONS.get(name);
        setText(icon == null ? "" : icon);
    }
}
