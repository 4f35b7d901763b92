package com.zenrevia.commonlib.myview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.common.view.ViewShots;
import com.zenrevia.xyx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Both bars read the OvalProgressBar styleable by raw index; the colours they draw show that the
 * attributes land where the code reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressBarsTest {

    /**
     * These must match the colour strings passed in attrs below.
     */
    private static final int TRACK = 0xFF00C853;
    private static final int PROGRESS = 0xFF2962FF;

    @Test
    public void ovalBarTracesItsProgressDownTheRightSideAndShowsOnlyTheTrackPastOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OvalProgressBar bar = new OvalProgressBar(activity, attrs(0.3f));
        Bitmap shot = draw(bar, 40, 140, "oval_progress_bar");
        // 0.3 of the outline ends 86 px down the right side (at mdpi); the rest is track.
        assertEquals(PROGRESS, shot.getPixel(39, 50));
        assertEquals(TRACK, shot.getPixel(39, 110));

        // Progress above 1 draws no progress at all, leaving only the track.
        bar.update(1.5f);
        shot = draw(bar, 40, 140, "oval_progress_bar_past_one");
        assertEquals(TRACK, shot.getPixel(39, 50));
    }

    @Test
    public void squareBarTracesItsProgressDownTheRightSide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareProgressBar bar = new SquareProgressBar(activity, attrs(0.1f));
        Bitmap shot = draw(bar, 100, 100, "square_progress_bar");
        // The right side runs at x = width - stroke = 96; 0.1 of the outline ends near y = 51.
        assertEquals(PROGRESS, shot.getPixel(96, 30));
        // Alpha 0 means that below the progress end, the square bar leaves the right side
        // unpainted.
        assertEquals(0, shot.getPixel(96, 70) & 0xFF000000);
    }

    /**
     * Stroke width "4", read at mdpi, gives the 4 px inset behind x = 96 in the square test.
     */
    private static AttributeSet attrs(float progress) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.opb_stroke_width, "4")
                .addAttribute(R.attr.opb_normal_color, "#FF00C853")
                .addAttribute(R.attr.opb_progress_color, "#FF2962FF")
                .addAttribute(R.attr.opb_progress, String.valueOf(progress))
                .addAttribute(R.attr.opb_style, "stroke")
                .build();
    }

    private static Bitmap draw(View bar, int width, int height, String name) throws Exception {
        // Exact measure and layout give the bar its size; a view drawn without layout has none.
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        // A new ARGB_8888 bitmap starts fully transparent, so unpainted pixels read 0.
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bar.draw(new android.graphics.Canvas(shot));
        ViewShots.save(bar, name);
        return shot;
    }
}
