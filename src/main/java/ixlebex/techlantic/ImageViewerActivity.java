/*
 * Shows an image passed as a byte array in the "image" intent extra, decoding it into a bitmap in
 * onCreate; switching between offline and online mode does nothing here.
 */
package ixlebex.techlantic;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class ImageViewerActivity extends ZCActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ImageView image = (ImageView)findViewById(R.id.imgPreview);
        byte[] imgByte = getIntent().getByteArrayExtra("image");
        image.setImageBitmap(BitmapFactory.decodeByteArray(imgByte, 0 , imgByte.length));

    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean doNotDismissCrouton) {

    }
}
