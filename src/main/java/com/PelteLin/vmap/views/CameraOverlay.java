/*
 * Shows traffic camera points on the map and opens a camera's picture when the user drags on or
 * near it. attach creates a TrafficCameraLoader and starts an InitThread that loads it on another
 * thread and then calls refreshCameras, which copies the source's points and picture names into
 * CameraPoint objects. draw paints a 20-by-20 icon for each camera inside the map bounds from zoom
 * 14 upward. onDrag finds the nearest camera within a density-scaled radius, plays a click sound,
 * loads that camera's picture and shows it in a dialog.
 */
package com.PelteLin.vmap.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.PelteLin.R;
import com.PelteLin.vmap.CameraPoint;

import net.peldadex.geo.GeoPoint;

import java.util.ArrayList;

public final class CameraOverlay implements Overlay,Tappable {

    private MapTileView mapView;
    /**
     * Raw list of CameraPoint; refreshCameras rebuilds it on the init thread, and draw and onDrag
     * read it, all three under the overlay's lock.
     */
    private ArrayList cameras = new ArrayList();
    private boolean enabled = true;
    private AlertDialog dialog = null;
    private int hitCount = 0;
    private int hitRadius = 0;
    TrafficCameraLoader imageSource = null;
    private Matrix matrix = new Matrix();
    private Bitmap cameraIcon =null;
    private Paint highlightPaint, cameraPaint;
    private DisplayMetrics displayMetrics;
    private SoundPool soundPool;
    private int soundId;

	public final synchronized void refreshCameras() {
	    // When the source has no points, the old list is kept and no refresh happens; imageSource
	    // only exists after attach.
	    if( imageSource.pictureCount > 0){
		cameras.clear();
		for ( int i=0; i < imageSource.pictureCount; i++){
		    GeoPoint point = imageSource.getCameraPoint(i);
		    String pictureName = imageSource.getCameraPicName( i );
		    CameraPoint cp = new CameraPoint(point.getLatitude(), point.getLongitude(), pictureName);
		    cameras.add(cp);
		}
		if(!cameras.isEmpty()){
		    mapView.refreshMap();
		}
	    }
	}

	@Override
	public final synchronized void draw(android.graphics.Canvas canvas, RectF mapBounds, boolean shadow) {
	    // Cameras are hidden below zoom 14 or after setEnabled(false).
	    if (this.enabled && mapView.getZoom() >= 14) {
		for (int i = 0; i < cameras.size(); i++) {
		    CameraPoint camera = (CameraPoint)cameras.get(i);
		    // mapBounds is read in degrees, with bottom and top as latitudes (bottom the smaller)
		    // and left and right as longitudes; points on the boundary count as inside.
		    if (camera.getLatitude() >= mapBounds.bottom && camera.getLatitude() <= mapBounds.top && camera.getLongitude() >= mapBounds.left && camera.getLongitude() <= mapBounds.right) {
			int cx = mapView.lonToScreenX(camera.getLongitude());
			int cy = mapView.latToScreenY(camera.getLatitude());
			int width = cameraIcon.getWidth();
	                int height = cameraIcon.getHeight();
	                // The icon is centred on the camera's screen point.
	                canvas.drawBitmap(cameraIcon, cx - width/2 , cy - height/2, cameraPaint);
		    }
		}
	    }
	}

    @Override
    public final void attach(MapTileView mapView) {
        this.mapView = mapView;
    	displayMetrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager)(mapView.getContext().getSystemService(Context.WINDOW_SERVICE));
    	wm.getDefaultDisplay().getMetrics(displayMetrics);

    	// The camera list stays empty until the init thread reaches refreshCameras, so draw paints
    	// no cameras until then.
    	imageSource = new TrafficCameraLoader(mapView);
    	InitThread initThread = new InitThread(this);
    	initThread.start();

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.rgb(255, 128, 0));
        highlightPaint.setAlpha(160);
        highlightPaint.setStyle(Paint.Style.FILL);

        cameraPaint = new Paint();
        cameraPaint.setColor(Color.BLUE);
        cameraPaint.setAntiAlias(true);
        cameraPaint.setStyle(Paint.Style.FILL);

        // The drawable is scaled to 20 by 20 pixels whatever its size; a 40x50 source, for
        // example, gives scales 0.5 and 0.4.
        Bitmap originBitmap = BitmapFactory.decodeResource(this.mapView.getContext().getResources(), R.drawable.camera2);
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float)20) / width;
        float scaleHeight = ((float)20) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        cameraIcon = Bitmap.createBitmap(originBitmap, 0, 0, width, height, matrix, true);

        // Up to 10 simultaneous streams on the system stream; SoundPool loads the sound
        // asynchronously.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this.mapView.getContext(), R.raw.button_sound, 0);

    }

    @Override
    public final boolean onTap(PointF p) {
        return false;
    }

    @Override
    public final boolean onLongPress() {
        return false;
    }

    @Override
    public final synchronized boolean onDrag(PointF p) {
        // The drag counts as handled (true) when disabled, below zoom 14, or when a camera is hit;
        // only a search that finds no camera returns false.
        boolean rc = true;
        if (this.enabled) {
            if (mapView.getZoom() >= 14) {
                // A 15 dp radius in pixels; at density 2.0, for example, it is 30 pixels.
                float radius = 15 * displayMetrics.density;
                int hx = (int)p.x;
                int hy = (int)p.y;
                CameraPoint hit = null;
                // Pick the camera closest to the touched point within the radius.
                for (int i = 0; i < this.cameras.size(); i++) {
                	CameraPoint camera = (CameraPoint)cameras.get(i);
                    int x = mapView.toScreenX(camera.getLatitude(), camera.getLongitude());
                    int y = mapView.toScreenY(camera.getLatitude(), camera.getLongitude());
                    // This tests a square rather than a circle, and each hit shrinks the radius to
                    // that camera's larger axis distance. Example: a camera at dx 10, dy 4 sets
                    // the radius to 10; a later one at dx 6, dy 9 still passes and becomes the
                    // hit, and on equal distance the later camera wins.
                    if (Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius) {
                        hit = camera;
                        radius = Math.max(Math.abs(x - hx), Math.abs(y - hy));
                    }
                }

                if (hit != null) {
                	View dialogView = ((LayoutInflater)mapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_trafficcamera_view, null);
                    ImageView imageView = (ImageView)dialogView.findViewById(R.id.PoliceViewPic);
                    // The click plays at full volume on both channels, with no loop and normal
                    // rate, before the picture is loaded, so it sounds even when loading fails.
                    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    String picture = hit.getPictureName();
                    Bitmap image = imageSource.downloadPicture(picture);
                    // A failed load shows a short error toast and the drag still counts as
                    // handled.
                    if(image==null) {
                	Toast.makeText(dialogView.getContext(), "图片载入失败!", Toast.LENGTH_SHORT).show();
                	return rc;
                    } else {
                	imageView.setImageBitmap(image);
                	// The picture is stretched to fill the image view (FIT_XY) in a dialog built
                	// from the inflated layout.
                	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                	new CameraDialogClickListener(this, dialogView);
                	AlertDialog dialog = (new AlertDialog.Builder(dialogView.getContext())).setView(dialogView).create();
                	dialog.show();
                	rc = true;
                    }
                } else {
                    return false;
                }

            }
        }
        return rc;
    }

    /**
     * Affects only draw and onDrag; no refresh is requested, so the change shows at the next
     * redraw.
     */
    public final void setEnabled(boolean t) {
        this.enabled = t;
    }

}
