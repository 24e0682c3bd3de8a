/*
 * Stand-in for the JPEG 2000 decoder (com.gemalto.jp2:jp2-android, not served). A JPEG 2000
 * codec is an engine that is not rebuilt here: this one hands the stream to the platform's
 * BitmapFactory, which decodes what the platform supports and gives null for the rest.
 */
package com.gemalto.jp2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;

public class JP2Decoder {
    private final InputStream in;

    public JP2Decoder(InputStream in) {
        this.in = in;
    }

    public Bitmap decode() {
        return BitmapFactory.decodeStream(in);
    }
}
