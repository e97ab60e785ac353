package cyrinor.LovelyAngelLiveWallpaper;

import android.graphics.Bitmap;

/**
 * One animated element of the wallpaper: its bitmap, position, scale, rotation and alpha, and
 * whether scale and alpha are currently falling.
 */
public class Elements {
	Bitmap b;
	int x;
	int y;
	float scale;
	int rotate;
	int alpha;
	boolean alphaTag;
	boolean scaleTag;

	public Elements(Bitmap b, int x, int y, float scale, int rotate, int alpha) {
		this.b = b;
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.rotate = rotate;
		this.alpha = alpha;
	}
}
