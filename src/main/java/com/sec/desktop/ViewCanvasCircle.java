/*
 * Draws a row of five filled circles that swell, spread apart and flash random colours while
 * Service_VoiceControl.isListening is set, then shrink back to rest once it is cleared. The Run
 * callback reposts itself on mHandler every speed milliseconds and invalidates the view, so onDraw
 * acts as the per-frame animation step. Each frame halves the shared static volume and adds it to
 * radius, within min_radius and max_radius. When listening stops, flag_radius and flag_distance
 * stay true until radius and distance have stepped back to their minimums. Sizes are chosen once,
 * on the first draw, from the view width.
 */
package com.sec.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sec.includes.STD;
import com.sec.voice_control.Service_VoiceControl;

public class ViewCanvasCircle extends View{
	
	/**
	 * Static, so every instance shares it; each frame halves it, so 8 becomes 4, then 2, then 1,
	 * and its effect fades.
	 */
	public static float volume = -2.0f;
	
	Paint mPaint = new Paint();
	
	public Runnable Run=new Runnable(){
	    public void run(){
	    	// redraw only while listening or while the circles are still animating back
	    	if(Service_VoiceControl.isListening || flag_radius || flag_distance)
	    		invalidate();
	    	mHandler.postDelayed(Run,speed);
	    }
	};
	
	public ViewCanvasCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mHandler.postDelayed(Run,speed);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before posting keeps a single self-reposting chain; otherwise the constructor's
		// post and this one would both loop.
		mHandler.removeCallbacks(Run);
		mHandler.postDelayed(Run,speed);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(Run); // не держим вид и его контекст после закрытия экрана
		super.onDetachedFromWindow();
	}
	
	public static boolean flag_radius; 
	public static boolean flag_distance; 
	
	Context context;
	int width=0;
	int height=0;
	int radius = 45;
	int min_radius = 45;
	int max_radius = 55;
	
	int distance = 150;//distance between circles
	
	int min_distance = 150; 
	int max_distance = 150; 

	int speed = 11;
	
	int period_color = 0;
	
	Handler mHandler=new Handler();
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizing runs only on the first frame. Widths above 1080 keep the field defaults. For
		// example, width 800 gives radius 25, distance 85, centre x 400, and max_distance 106.
		if(width==0&&height==0){
			width=getWidth();
			height=getHeight();
			
				     if(width<=700)	{	
				        radius = 18;min_radius = radius;max_radius = 25;
				    	min_distance = 60;
				        distance = min_distance;
				        speed = 20;
					}
					else if(width>700 &&width<=900 ) {
						radius = 25;min_radius = radius;max_radius = 32;
						min_distance = 85;
				        distance = min_distance;
					    speed = 20;						
					}	
					else if(width>900 &&width<=1080 ) {
						radius = 35;min_radius = radius;max_radius = 55;
						min_distance = 120;
				        distance = min_distance;
					    speed = 20;							
					}
				
			width/=2;
			height-=distance;
			max_distance = (int) (distance*1.25f);
		}
		
		volume/=2.0f;
		
		if(Service_VoiceControl.isListening) {
			
			flag_radius = true;
			flag_distance = true;
			
			// Growth is skipped at max_radius with positive volume, or at min_radius with negative
			// volume.
			if( !(radius>=max_radius && volume>0)&&
			    !(radius<=min_radius && volume<0)					
			  ) {
				radius+=volume;
			}
			
				period_color++;
				if(radius>min_radius) {					
					if( period_color>=15 ) {
						mPaint.setColor(Color.rgb(STD.getRand(0, 255), STD.getRand(0, 255), STD.getRand(0, 255)) );
						period_color=0;
					}											
				}
				else {
					mPaint.setColor(Color.rgb(0x77, 0xc5, 0xcc) );
				}						
			
			// Spacing widens by 3 per frame, so it can overshoot max_distance by up to 2.
			if( distance<max_distance ) 
				distance+=3;			
			
		}
		else {
			
			mPaint.setColor(Color.rgb(0x00, 0x00, 0x00) );
			
			if( radius>min_radius ) 
				flag_radius = true;
					
			if(radius<=min_radius) 
				flag_radius = false;			

			if( flag_radius == true )  
				radius--;
			
			
			if( distance>min_distance ) 
				flag_distance = true;
					
			if(distance<=min_distance) 
				flag_distance = false;			
			
			if( flag_distance == true )  
				distance--;
			
		}

		
		canvas.save();
		// Circles sit at offsets of -2d, -d, 0, d and 2d around the centre x.
		canvas.drawCircle(width + (distance+distance), height, radius, mPaint);
		canvas.drawCircle(width + (distance), height, radius, mPaint);		
		canvas.drawCircle(width, height, radius, mPaint);
		canvas.drawCircle(width - (distance), height, radius, mPaint);
		canvas.drawCircle(width - (distance+distance), height, radius, mPaint);
		canvas.restore();



	}
}
