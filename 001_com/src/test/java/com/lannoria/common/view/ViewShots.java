package com.lannoria.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a laid-out view on a grey backdrop and writes it to target/view-shots/NAME.png, so that
 * what a view shows can be looked at (tests that use it run with native graphics).
 */
public final class ViewShots {

    private ViewShots() {
    }

    public static Bitmap save(View view, String name) throws IOException {
        // The view must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The grey backdrop makes transparent parts of the view visible in the image.
        canvas.drawColor(Color.rgb(0x60, 0x7d, 0x8b));
        view.draw(canvas);
        File dir = new File("target/view-shots");
        // The result is not checked, because an existing directory is fine. The path is relative
        // to the working directory.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // The finally block closes the file even if compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return bitmap;
    }
}
