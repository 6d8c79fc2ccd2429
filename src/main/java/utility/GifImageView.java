package utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Shows the given drawable; the progress image used by the app is a still image.
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int resId) {
        // A plain setImageResource. No frame decoding or timing happens here.
        setImageResource(resId);
    }
}
