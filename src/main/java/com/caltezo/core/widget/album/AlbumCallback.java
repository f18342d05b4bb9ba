package com.caltezo.core.widget.album;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives the picture picked from the album: its uri and its decoded image.
 */
public interface AlbumCallback {
    void onResult(Uri uri, Bitmap bitmap);
}
