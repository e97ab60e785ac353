/*
 * Runs an Android live wallpaper that draws a tinted background bitmap under 22 animated sprites,
 * which grow and shrink, fade in and out, and respawn at random spots. A Handler loop redraws
 * about every 33 ms while the wallpaper is visible: drawFrame paints the scene, applies any touch,
 * then calls update to advance each sprite. Launcher scrolling (onOffsetsChanged) and
 * rotation-vector tilt (onSensorChanged through setTranslate) both move the background, the first
 * through dx and the second through configureMatrix. Shared preferences supply the background
 * name, speed, tilt settings and two tint colours, read at construction and re-read on change.
 * onSurfaceChanged must run before drawing, since it loads the background and records the surface
 * size that the matrix and respawns depend on.
 */
package cyrinor.LovelyAngelLiveWallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cyrinor.util.CipherUtils;
import com.cyrinor.util.CustomDebug;
import com.cyrinor.util.MyApp;
import com.cyrinor.util.SensorInterpreter;

import java.util.ArrayList;
import java.util.Random;

public class CustomWallpaper extends WallpaperService {
	
	/**
	 * Set by onOffsetsChanged to the current home page's distance from the middle page, in pages.
	 */
	public float pageFromCenter;

	@Override
	public Engine onCreateEngine() {
		// Each call builds a new engine, so every engine keeps its own bitmaps, sensor
		// registration and preference listener.
		return new WallpaperEngine();
		
	}

	/**
	 * Draws the background and the elements, and follows settings, touch, scroll and tilt.
	 */
	private class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,  SensorEventListener{
		
		private SharedPreferences prefs;
		
		/**
		 * Application context used only to look up the sensor service and to feed the sensor
		 * interpreter.
		 */
		Context mContext = MyApp.getAppContext();
		
		private SensorManager mSensorManager;
		
		/**
		 * Display density, which the constructor uses to turn sprite positions from
		 * density-independent units into pixels.
		 */
		public float scale = getResources().getDisplayMetrics().density;
		
		Random randomGenerator = new Random();
		
		BitmapFactory.Options options;
		
        private LightingColorFilter mFilter;
        /**
         * Tint for the background paint, applied by blend; white leaves the bitmap unchanged.
         */
        private int mColor;
        private int mColorObject;
        /**
         * Surface size in pixels, set in onSurfaceChanged; update uses it for random respawn
         * positions and configureMatrix uses it for fitting.
         */
        int width; 
        int height;
        
		/**
		 * The steps run in a fixed order: decode options first, so the bitmaps below use them;
		 * paints before blend; preferences before the values that depend on them.
		 */
		public WallpaperEngine() {
			super();
			// Below API 19 bitmaps are decoded as purgeable ARGB_4444 to save memory; from 19 on,
			// options stays null and decodeResource uses its defaults.
			if(Build.VERSION.SDK_INT < 19){
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
			}
			
			mPaint.setTextSize(72);
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mPaint.setDither(true);
			
			mPaintBG.setAntiAlias(true);
			mPaintBG.setFilterBitmap(true);
			mPaintBG.setDither(true);

			// register onSharedPreferenceChanged
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			prefs.registerOnSharedPreferenceChangeListener(this);
			
			// GET ALL CONFIGURATION
			gyroscopeEnable = 	prefs.getBoolean("gyroscope", true);
			sensitivity 	=   prefs.getInt("sensitivity", 10);
			mColor 			=   prefs.getInt("col_enter", Color.WHITE);
			mColorObject 	= 	prefs.getInt("col_object", Color.WHITE);
			
			// Applies the saved tints at once, so the first frame already uses them.
			blend(mPaintBG, mColor);
			blend(mPaint, mColorObject);

			String useBackground =  prefs.getString("optionOne", getString(R.string.firstPicture));
			// speed is stored as a string preference and parsed here; it is the per-frame change
			// in sprite scale used by update.
			speed = Float.valueOf(prefs.getString("optionTwo", "0.02"));
			CustomDebug.showLogD("background = " + useBackground + "gyroscopeEnable= " +  gyroscopeEnable + " sensitivity= " + sensitivity);
			
			
			// The second and third arguments are density-independent values turned into pixels by
			// multiplying by scale; adding 0.5 before the int cast rounds to the nearest pixel, so
			// 100 at density 2.0 gives 200.
			Elements e0 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7, options), (int)(0.2 + 30.3333 * scale), (int)(0.4 + 333.3333*scale), 0.6f, 66, 80);
			Elements e1 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e1, options), (int)(0.5 + 20.3333 * scale), (int)(0.5 + 533.3333*scale), 0.8f, 1, 50);
			Elements e2 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e1, options), (int)(0.5f + 100f * scale), (int)(0.5 + 450.3333*scale), 0.9f, 57, 120);
			Elements e3 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3, options), (int)(0.5f + 120f * scale), (int)(0.5 + 500.3333*scale), 0.5f, 27, 180);
			Elements e4 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4, options), (int)(0.5f + 200f * scale), (int)(0.5 + 255.3333*scale), 0.7f, 95, 220);
			Elements e5 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e5, options), (int)(0.5f + 240f * scale), (int)(0.5 + 150.3333*scale), 0.4f, 25, 20);
			Elements e6 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e6, options), (int)(0.5f +  280f* scale), (int)(0.5 + 350.3333*scale), 0.2f, 95, 255);
			Elements e7 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e7, options), (int) (0.5f + 35f * scale), (int)(0.5 + 400.3333*scale), 0.5f, 120, 25);
			Elements e8 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8, options), (int) (0.5f + 175f * scale), (int)(0.5 + 100.3333*scale), 0.9f, 2, 200);
			Elements e9 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9, options), (int) (0.5f +  280f* scale), (int)(0.5 + 300.3333*scale), 0.7f, 25, 200);
			Elements e10 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e1, options), (int) (0.5 + 50.3333* scale), (int)(0.5 + 533.3333*scale), 0.5f, 250, 155);
			Elements e11 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e2, options), (int) (0.5 + 150.3333* scale), (int)(0.5 + 500.3333*scale), 0.72f, 200, 24);
			Elements e12 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e8, options), (int) (0.5f + 300f* scale), (int)(0.5 + 533.3333*scale), 0.3f, 2, 255);
			Elements e13 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e9, options), (int)(0.5f +  20f* scale), (int)(0.5 + 250.3333*scale), 0.1f, 25, 200);
			Elements e14 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e3, options), (int) (0.5f +  180f* scale), (int)(0.5 + 124.3333*scale), 0.4f, 85, 200);
			Elements e15 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e4, options), (int) (0.5f +  280f* scale), (int)(0.5 + 200.3333*scale), 0.9f, 35, 200);
			Elements e16 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10, options), (int) (0.5f +  310f* scale), (int)(0.5 + 430.3333*scale), 0.2f, 95, 255);
			Elements e17 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11, options), (int) (0.5f +  75f* scale), (int)(0.5 + 200.33329999999998*scale), 0.9f, 2, 200);
			Elements e18 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10, options), (int)(0.5f +  210f * scale), (int)(0.5 + 350.3333 * scale), 0.2f, 95, 255);
			Elements e19 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11, options), (int)(0.5f +  55f* scale), (int)(0.5 + 350.3333*scale), 0.5f, 120, 25);
			Elements e20 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e10, options), (int) (0.5 + 220.3333* scale), (int)(0.5 + 253.3333*scale), 0.8f, 1, 50);
			Elements e21 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.e11, options), (int) (0.5f + 180f * scale), (int)(0.5 + 40.33330000000001*scale), 0.9f, 57, 120);
			
			// List order is draw order, so later sprites paint over earlier ones, and
			// drawTouchPoint picks only from indices 0 to 14.
			elements.add(e0);
			elements.add(e1);
			elements.add(e2);
			elements.add(e3);
			elements.add(e4);
			elements.add(e5);
			elements.add(e6);
			elements.add(e7);
			elements.add(e8);
			elements.add(e9);
			elements.add(e10);
			elements.add(e11);
			elements.add(e12);
			elements.add(e13);
			elements.add(e14);
			elements.add(e15);
			elements.add(e16);
			elements.add(e17);
			elements.add(e18);
			elements.add(e19);
			elements.add(e20);
			elements.add(e21);
		}

		/**
		 * The delay between frames in milliseconds. 33 ms gives about 30 frames per second.
		 */
		private static final int FRAME_DELAY = 33;
		/**
		 * Background bitmap, replaced by loadBackground; configureMatrix reads its size.
		 */
		Bitmap bg;
		private boolean gyroscopeEnable;
		private int sensitivity;
		private final Handler mHandler = new Handler();
		/**
		 * True while the wallpaper is shown; drawFrame re-posts itself only while this is set.
		 */
		private boolean mVisible;
		private final Runnable mDraw;
	
		private ArrayList<Elements> elements  = new ArrayList<Elements>();
		/**
		 * Scratch reference that each loop over elements overwrites; it carries no state between
		 * calls.
		 */
		Elements e;
		
		/**
		 * Scale step per frame. With 0.02, a sprite grows from 0.01 to 0.96 in about 48 frames,
		 * which is roughly 1.6 s at 33 ms a frame.
		 */
		float speed; 
		

		private Paint mPaint = new Paint();
		private Paint mPaintBG = new Paint();
        /**
         * Touch position in scene coordinates; NOT_DRAW_TOUCH in both fields means no finger is
         * down.
         */
        private float mTouchX = NOT_DRAW_TOUCH;
        private float mTouchY = NOT_DRAW_TOUCH;
        private static final float NOT_DRAW_TOUCH = -1000f;
		
		
		{
			// Create a runnable that we will execute on each draw
			// iteration
			mDraw = new Runnable() {
				@Override
				public void run() {
					// Runs on mHandler's thread, the same thread that swaps in a new background,
					// so a swap always lands between frames.
					drawFrame();
				}
			};
		}
		
		/**
		 * Horizontal scroll in pixels from onOffsetsChanged. drawAll shifts the canvas by -dx, and
		 * onTouchEvent adds dx, so touches map back into scene coordinates.
		 */
		float dx = 0;
		/**
		 * Number of launcher pages, derived from the offset step; it starts at 1 until the
		 * launcher reports a step.
		 */
		int numHomeScreen = 1; 
		/**
		 * Scale and translation for the background, rebuilt by configureMatrix.
		 */
		private Matrix mTranslationMatrix = new Matrix();
		private SensorInterpreter mSensorInterpreter = new SensorInterpreter();
		
		private void drawAll(Canvas canvas) {
		
			try {
				
				canvas.save();
				// The scroll shift applies to the whole scene, sprites included; mCenterY is reset
				// to 0 in onSurfaceChanged.
				canvas.translate(-dx, mCenterY);
				canvas.drawColor(Color.BLACK);
				
				// Drawn after the black fill, so any area the matrix leaves uncovered shows black.
				canvas.drawBitmap(bg, mTranslationMatrix, mPaintBG);
			
				for (int i = 0; i < elements.size(); i++) {
					e = elements.get(i);
					// setScale resets the shared matrix, so no transform carries over from the
					// previous sprite. Rotation happens about the origin, which makes each bitmap
					// turn around its own top-left corner before being moved to x, y.
					matrix.setScale(e.scale, e.scale);
					matrix.postRotate(e.rotate);
					matrix.postTranslate(e.x , e.y);
					// Only the alpha changes per sprite; the tint filter set by blend stays on
					// mPaint.
					mPaint.setAlpha(e.alpha);
					canvas.drawBitmap(e.b, matrix, mPaint);

				}
				
				canvas.restore();
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		/**
		 * Matrix used to transform each element when drawing it
		 */
		private final Matrix matrix = new Matrix();
		SurfaceHolder holder;
		Canvas c;

		/**
		 * Draw one frame of the animation. This method gets called repeatedly by
		 * posting a delayed Runnable. You can do any drawing you want in here.
		 */
		void drawFrame() {

			holder = getSurfaceHolder();
			
			c = null;
			try {
				// lockCanvas can return null, for example when the surface is not ready; the frame
				// is then skipped, but the animation still advances below.
				c = holder.lockCanvas();
				if (c != null) {
					
					drawAll(c);
					drawTouchPoint(c);
				}
				
			}  finally {
				if (c != null){
					try {
						holder.unlockCanvasAndPost(c);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Reschedule the next redraw
			mHandler.removeCallbacks(mDraw);
			if (mVisible) {
				// State advances after drawing, so each frame shows the positions left by the
				// previous update.
				update(c);
				mHandler.postDelayed(mDraw, FRAME_DELAY);
			}
		}
		
        /**
         * Move a random element to the current touch position and reset its animation.
         * @param c Canvas on which to draw.
         */
        void drawTouchPoint(Canvas c) {
            if (mTouchX != NOT_DRAW_TOUCH && mTouchY != NOT_DRAW_TOUCH) {
            	// nextInt(15) yields 0 to 14, so only the first 15 sprites are ever moved by a
            	// touch.
            	int i = randomGenerator.nextInt(15);
                if(i < 16){
                	e = elements.get(i);
                	e.x = (int)mTouchX;
                	e.y = (int)mTouchY;
                	// Full opacity and scale 1 mean the next update flips both tags, because alpha
                	// reaches 250 or more and scale reaches 0.96 or more, so the sprite then
                	// shrinks and fades. While the finger stays down, every frame moves one sprite
                	// again.
                	e.alpha = 255;
                	e.scale = 1f;
                	e.rotate=0;
                	e.alphaTag = false;
                	e.scaleTag = false;
                }
            }
        }

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// By default we don't get touch events, so enable them.
			setTouchEventsEnabled(true);
			CustomDebug.showLogD();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			
			CustomDebug.showLogD();
			// Stops the frame loop and the sensor, and drops the preference listener, so nothing
			// calls into the engine after its bitmaps are recycled below.
			mHandler.removeCallbacks(mDraw);
			unregisterSensorManager();
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			
			for (int i = 0; i < elements.size(); i++) {
				e = elements.get(i);
				if(e.b != null){
					e.b.recycle();
					e.b = null;
				}
			}

		}

	

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			
			// A step of zero would make 1/xOffsetStep infinite, so offsets are ignored until the
			// launcher reports a step. With a step of 0.25, numHomeScreen is 4 and pageFromCenter runs
			// from -2 at xOffset 0 to +2 at xOffset 1, which is 0 on the middle page.
			if(xOffsetStep!=0){ // if xStep = 0 for the first time. Divide Zero(0) exception
				try{
					numHomeScreen = (int)(1/xOffsetStep);
					pageFromCenter = (xOffset - 0.5f)/xOffsetStep;
					// Spreads the part of the scaled background that overflows the screen evenly
					// across the pages. Example: a 1000 px wide image, scaleParallax 1.25 and
					// width 500 overflow by 750; with 4 pages that is 187.5 px per page, so
					// pageFromCenter 2 gives dx 375.
					dx = (bg.getWidth()*scaleParallax - width)/numHomeScreen * pageFromCenter;
				} catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}

		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			try{
				CustomDebug.showLogD();
				mCenterX = 0;
				mCenterY = 0;
				// Scroll is cleared on every size change and stays 0 until the launcher reports
				// offsets again.
				dx = 0;
				this.height = height;
				this.width = width;
				
				String useBackground =  prefs.getString("optionOne", getString(R.string.firstPicture));
				// Loads the bitmap on the calling thread, because configureMatrix below needs its
				// size straight away.
				loadBackground(useBackground, false);
	
				// These three calls re-apply the current values, so the matrix and the interpreter
				// match the new size.
				setParallaxIntensity(mParallaxIntensity);
				setScaledIntensities(mScaledIntensities);
				setTiltSensitivity(mSensorInterpreter.getTiltSensitivity());
				configureMatrix();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			CustomDebug.showLogD();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			try{
				CustomDebug.showLogD();
				mVisible = false;
				mHandler.removeCallbacks(mDraw);
				unregisterSensorManager();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}

	

		@Override
		public void onTouchEvent(MotionEvent event) {
			 try{
				 if (event.getAction() == MotionEvent.ACTION_DOWN
	                        || event.getAction() == MotionEvent.ACTION_MOVE) {
				 	 	// Adding dx stores the touch in scene coordinates, which offsets the -dx
				 	 	// canvas shift; the 50 px is subtracted from both axes.
				 	 	mTouchX = event.getX() -  50 + dx;
	                    mTouchY = event.getY() -  50;
	                    
	                    // Draws at once instead of waiting for the next scheduled frame; drawFrame
	                    // removes the duplicate callback.
	                    mHandler.post(mDraw);
	             }else {
	                    // if your finger is removed from display -> no more drawing
	                    mTouchX = NOT_DRAW_TOUCH;
	                    // Lifting the finger, or any action other than down or move, turns touch
	                    // placement off.
	                    mTouchY = NOT_DRAW_TOUCH;
	             }
			 }catch(Exception ex){
				 ex.printStackTrace();
				}
	         super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			try{
				CustomDebug.showLogD(visible + "");
				mVisible = visible;
				if (visible) {
					
					// The gyroscope preference takes effect here, on each visibility change, not
					// when it is edited.
					if(gyroscopeEnable){
						registerSensorManager();
						// Intensity grows with sensitivity: 10 gives 1 + 10/40 = 1.25, which
						// leaves more image off-screen for tilt to reveal.
						setParallaxIntensity(1 + (float)sensitivity/40);
					} else {
						unregisterSensorManager();
						// Without tilt, only a 2.5% margin remains off-screen.
						setParallaxIntensity(1.025f);
					}
					

					mHandler.post(mDraw);
				} else {
					unregisterSensorManager();
					mHandler.removeCallbacks(mDraw);
				}
				
			} catch(Exception ex){
				ex.printStackTrace();
			}

		}

		public void update(Canvas c) {

			for (int i = 0; i < elements.size(); i++) {
				e = elements.get(i);

				if (!e.scaleTag) {
					// Scale moves by speed each frame in the current direction; the checks below
					// flip the direction at the ends.
					e.scale += speed;
				} else {
					e.scale -= speed;
				}

				if (e.scale >= 0.96) {
					e.scaleTag = true;
				} else if (e.scale <= 0.01){
					e.rotate = randomGenerator.nextInt(350);
					e.scaleTag = false;
					e.x = randomGenerator.nextInt(width);
					e.y = randomGenerator.nextInt(height);
					
				}

				if (!e.alphaTag) {
					// Alpha changes by 1 per frame between 50 and 250, so one full fade in or out
					// takes 200 frames, about 6.6 s.
					e.alpha++;
				} else {
					e.alpha--;
				}

				if (e.alpha >= 250) {
					e.alphaTag = true;
				} else if (e.alpha <= 50) {
					e.alphaTag = false;
				}

			}

		}
		
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			
			try{
				if (key.equals("optionOne")) {
					String useBackground =  sharedPreferences.getString("optionOne", getString(R.string.firstPicture));
					// Decodes off the drawing thread, so the wallpaper keeps animating while the
					// new image loads.
					loadBackground(useBackground, true);
				} else if (key.equals("optionTwo")) {
					
					// A value that does not parse throws NumberFormatException, which is caught
					// below and keeps the previous speed.
					speed = Float.valueOf(prefs.getString("optionTwo", "0.02")); 
					CustomDebug.showLogD(speed + "");
				} else if(key.equals("gyroscope")){
					gyroscopeEnable = 	prefs.getBoolean("gyroscope", true);
					CustomDebug.showLogD(gyroscopeEnable + "");

				} else if (key.equals("sensitivity")) {
					// Only stored; it reaches the parallax intensity on the next call to
					// onVisibilityChanged.
					sensitivity = 		prefs.getInt("sensitivity", 1);
					CustomDebug.showLogD(sensitivity + "");
	
				} else if (key.equals("col_enter")) {
					mColor = 			prefs.getInt("col_enter", Color.WHITE);
					blend(mPaintBG, mColor);
	
				} else if (key.equals("col_object")) {
					mColorObject = 		prefs.getInt("col_object", Color.WHITE);
					blend(mPaint, mColorObject);
				}
			} catch (Exception e) {
			    e.printStackTrace();
			  }
		}
		
		/*** the blend **/
		private void blend(Paint paint, int color) {

			// With an add of 0, each RGB channel is multiplied by the colour's channel divided by
			// 255: white keeps the image as it is, and grey 0x80 roughly halves each channel.
			mFilter = new LightingColorFilter(color, 0);
			paint.setColorFilter(mFilter);
			
		}

		
		private void loadBackground(final String bg_name, boolean runInBackground) {
			
			// Resolves the preference value as the name of a raw resource in this package;
			// getIdentifier returns 0 when there is no such resource.
			final int id = getResources().getIdentifier(bg_name, "raw", getPackageName());
			
			// Preference changes decode on a new thread. The drawing thread then recycles the old
			// bitmap, takes the new one and fits the matrix to its size.
			if(runInBackground){
				Thread t=new Thread(new Runnable(){
		            @Override
		            public void run() {
		            	final Bitmap decoded = CipherUtils.decode2Bitmap(getApplicationContext(), id);
		            	// The swap is posted to mHandler, so it runs between frames and not while
		            	// drawAll is reading bg.
		            	mHandler.post(new Runnable(){
		            		@Override
		            		public void run() {
		            			if (bg != null) {
		            				bg.recycle();
		            				bg = null;
		            			}
		            			bg = decoded;
		            			configureMatrix();
		            		}
		            	});
		            }
		        });
				t.start();
			} else{
            	// In the synchronous path the matrix is not rebuilt here; onSurfaceChanged calls
            	// configureMatrix after this returns.
            	if (bg != null) {
	                bg.recycle();
	                bg = null;
            	}
            	bg = CipherUtils.decode2Bitmap(getApplicationContext(), id);
				
			}
			CustomDebug.showLogD(bg_name);
		}

		private float mCenterX;
		/**
		 * Vertical canvas shift in drawAll, set to 0 in onSurfaceChanged.
		 */
		private float mCenterY;
        /**
         * Scale that makes the background just cover the surface, before the parallax intensity is
         * applied; onOffsetsChanged also reads it.
         */
        public float scaleParallax = 1;
        /**
         * Current tilt shift in pixels, added to the centring offsets by configureMatrix.
         */
        private float mXTranslation;
        private float mYTranslation;
        /**
         * When false, setTranslate uses one shared travel distance for both axes.
         */
        private boolean mScaledIntensities = false;
        private float mParallaxIntensity = 1.2f;
        private float mXOffset;
        private float mYOffset;
        /**
         * Largest change per sensor event, as a fraction of the full travel; 0 or less turns
         * clamping off.
         */
        private float mMaximumJump = 0.01f;
		
		@Override
		public void onSensorChanged(SensorEvent event) {
            if (mSensorInterpreter != null) {
                    float[] parallax = mSensorInterpreter.interpretSensorEvent(mContext, event);
                    if (parallax != null) {
                        // setTranslate throws for any component whose magnitude exceeds 1.
                        setTranslate(parallax[2], -parallax[1]);
                    }
            }
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
		
		public void registerSensorManager(){
			CustomDebug.showLogD();
            // Registers only when no manager is held, so repeated visibility changes do not add
            // listeners.
            if (mContext != null && mSensorManager == null) {
                mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                if (mSensorManager != null) {
                    // A rate of 0 is SENSOR_DELAY_FASTEST.
                    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                            Sensor.TYPE_ROTATION_VECTOR),0);
                           
                }
            }
		}
		
	    public void unregisterSensorManager() {
	    	CustomDebug.showLogD();
	    	unregisterSensorManager(false);
	    }

	    /**
	     * Clears the manager so that registerSensorManager can register again. With resetState
	     * false, the background keeps its last tilt shift.
	     */
	    public void unregisterSensorManager(boolean resetState) {
	            if (mSensorManager != null && mSensorInterpreter != null) {
	                mSensorManager.unregisterListener(this);
	                mSensorManager = null;
	                mSensorInterpreter.reset();
	                if (resetState) {
	                    setTranslate(0, 0);
	                }
	            }
	    }
	    
	    public void setParallaxIntensity(float intensity) {
            // An intensity below 1 would make the scaled image smaller than the surface, so the
            // offsets would turn positive and uncover edges.
            if (intensity < 1.0f) {
                throw new IllegalArgumentException("Parallax effect must have a intensity of 1.0 or greater");
            }
            this.mParallaxIntensity = intensity;
            configureMatrix();
        }

        public void setTiltSensitivity(float sensitivity) {
            mSensorInterpreter.setTiltSensitivity(sensitivity);
        }

        /**
         * Does not rebuild the matrix; the change takes effect on the next setTranslate.
         */
        public void setScaledIntensities(boolean useScaledIntensities) {
            this.mScaledIntensities = useScaledIntensities;

        }
        
        public void setMaximumJump(float max) {
            mMaximumJump  = max;
        }
	    
        /**
         * Set the horizontal translation of the shifts.
         *
         * @param dx a value between -1.0 and 1.0 which represents the percent of the
         *           normal horizontal translation that will be used
         * @param dy a value between -1.0 and 1.0 which represents the percent of the
         *           normal vertical translation that will be used
         */
        private void setTranslate(float dx, float dy) {
            if (Math.abs(dx) > 1.0f || Math.abs(dy) > 1.0f) {
                throw new IllegalArgumentException("Parallax effect cannot translate more " +
                        "than 100% of its off-screen size");
            }

            float translationScaledX;
            float translationScaledY;
            // The offsets are 0 or negative, because the image is scaled to cover the surface with
            // intensity 1 or more. Math.max therefore picks the smaller overflow, which keeps both
            // axes within the image.
            if (mScaledIntensities) {
                translationScaledX = this.mXOffset;
                translationScaledY = this.mYOffset;
            } else {
                // use the same translation distance on both axes
                translationScaledX = Math.max(this.mXOffset,this.mYOffset);
                translationScaledY = Math.max(this.mXOffset,this.mYOffset);
            }

            // Limits each step to mMaximumJump of the travel. Example: mXTranslation -50 with
            // travel -100 is at 0.5; a new dx of 0.8 is clamped to 0.51, which gives a translation
            // of -51.
            if (mMaximumJump > 0.0f) {
            	if ((dx - (mXTranslation / translationScaledX)) > mMaximumJump) {
            		dx = mMaximumJump + (mXTranslation / translationScaledX);
            	} else if ((dx - (mXTranslation / translationScaledX)) < -mMaximumJump) {
            		dx = -mMaximumJump + (mXTranslation / translationScaledX);
            	}
            	if ((dy - (mYTranslation / translationScaledY)) > mMaximumJump) {
            		dy = mMaximumJump + (mYTranslation / translationScaledY);
            	} else if ((dy - (mYTranslation / translationScaledY)) < -mMaximumJump) {
            		dy = -mMaximumJump + (mYTranslation / translationScaledY);
            	}
            }

            // With dx from -1 to 1, the translation added to a negative offset keeps the total
            // between twice the offset and 0, so the image always covers the surface.
            this.mXTranslation = (dx * translationScaledX);
            this.mYTranslation = (dy * translationScaledY);
            configureMatrix();

        }
        
        int getIntrinsicWidth() {
            // Throws if bg is not loaded yet; configureMatrix catches this and leaves the matrix
            // as it was.
            return bg.getWidth();
        }

        int getIntrinsicHeight() {
            return bg.getHeight();
        }
        
        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }

        /**
		* Configure the transform matrix so that the background covers the surface and
		* is centered on it. The scale is multiplied by the parallax intensity so that
		* the image can be translated by the parallax effect, and the current parallax
		* translation is applied on top of the centering offset.
		*/
        private void configureMatrix() {
        	try{
	            final int bitmapWidth = getIntrinsicWidth();
	            final int bitmapHeight = getIntrinsicHeight();
	            final int viewWidth = getWidth();
	            final int viewHeight = getHeight();
	
	            // Compares aspect ratios by cross-multiplying, without division: a relatively
	            // wider image is fitted to the height, otherwise to the width. Example: a 1000x800
	            // image on a 500x1000 surface gives scale 1.25; with intensity 1.2 the offsets
	            // become -500 and -100.
	            if  (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
		            scaleParallax = (float)viewHeight / bitmapHeight;
		           
					mXOffset = 0.5f * (viewWidth - bitmapWidth * scaleParallax * mParallaxIntensity);
		            mYOffset = 0.5f * (viewHeight - bitmapHeight * scaleParallax * mParallaxIntensity);
		        } else {
		            scaleParallax = (float) viewWidth / bitmapWidth;
		            mXOffset = 0.5f * (viewWidth - (bitmapWidth * scaleParallax * mParallaxIntensity));
		            mYOffset = 0.5f * (viewHeight - (bitmapHeight * scaleParallax * mParallaxIntensity));
		           
		        }
	            // This local dx is the final matrix translation, not the scroll field dx.
	            float dx = mXOffset + mXTranslation;
	            float dy = mYOffset + mYTranslation;
	            
	            // Scaling happens before translation, so the offsets, which were computed from the
	            // scaled size, land in surface pixels.
	            mTranslationMatrix.setScale(mParallaxIntensity * scaleParallax, mParallaxIntensity * scaleParallax);
	            mTranslationMatrix.postTranslate(dx, dy);
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
		

	}
	


}
