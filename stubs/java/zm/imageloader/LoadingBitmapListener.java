// Stand-in for the maker's zm.imageloader library (not served by any registry): callback of ImageLoader with the loaded bitmap.
package zm.imageloader;

import android.graphics.Bitmap;

public interface LoadingBitmapListener {

	void loadingBitmapSuccess(Bitmap bitmap);

	void loadingBitmapFailed();
}
