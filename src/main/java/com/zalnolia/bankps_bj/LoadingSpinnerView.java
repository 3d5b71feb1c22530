/*
 * Draws an animated loading indicator: a rotating spinner bitmap centred on a ring bitmap, with
 * the shared LoadingDialog message below it. The first construction creates the static bitmaps,
 * matrix and timer, and all later instances share them. Each onDraw turns the spinner by 45
 * degrees and schedules a RedrawTask for 100 ms later, whose postInvalidate leads to the next
 * onDraw, so the animation keeps running while the view is drawn.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Timer;

final class LoadingSpinnerView extends TextView {

	/**
	 * Spinner angle in degrees, cycling 0, 45, ..., 315; it belongs to each instance, while the
	 * bitmaps are shared.
	 */
	private int rotation;
	
	static Bitmap spinnerBitmap;
	final int textSizeDp = 10;
	static Bitmap ringBitmap;
	static Matrix rotationMatrix;
    static Timer redrawTimer;
	
	public LoadingSpinnerView( final Context context ) {
		super( context );
		
		if ( spinnerBitmap == null ) {
			spinnerBitmap = AppUtils.loadResBitmapAlt( getResources(), R. drawable. loading_circle );
			// For a 480 px wide screen the spinner becomes 42 by 40 px.
			spinnerBitmap = AppUtils.scaleBitmap( spinnerBitmap, ( int ) ( AppUtils.screenWidth * 0.0875f ), ( int ) ( AppUtils.screenWidth * 0.0875f * 0.96428573f ), 0 );
		}

		if ( ringBitmap == null ) {
			ringBitmap = AppUtils.loadResBitmapAlt( getResources(), R. drawable. loading_bg );
			ringBitmap = AppUtils.scaleBitmap( ringBitmap, ( int ) ( AppUtils.screenWidth * 0.3125f ), ( int ) ( AppUtils.screenWidth * 0.3125f ), 0 );
		}

		if ( rotationMatrix == null )
			rotationMatrix = new Matrix();

		if ( redrawTimer == null )
			redrawTimer = new Timer();
		
	}
	
	@Override
	public final void onDraw( final Canvas canvas ) {
		
		String localMessage = AppConfig.rootView. getString( R.string.loading );
		
		String secondLine = "";
		
		final Paint paint = new Paint();
		paint.setColor( Color.WHITE );
		paint.setTextSize( AppUtils.scaleDimension( textSizeDp ) );
		paint.setAntiAlias( true );
		paint.setFakeBoldText( true );
		
		// Offsets that centre the spinner inside the ring; for example, a 150 px ring and a 42 px
		// spinner give 54.
		final int x = ( ringBitmap. getWidth() - spinnerBitmap.getWidth() ) >> 1;
		final int y = ( ringBitmap. getHeight() - spinnerBitmap.getHeight() ) >> 1; 
		
		// Rotates about the spinner's own centre, then shifts it to its centred position.
		rotationMatrix.setRotate( rotation, spinnerBitmap. getWidth() >> 1, spinnerBitmap.getHeight() >> 1 );
		rotationMatrix.postTranslate( x, y );
		rotation += 45;
		// The angle returns to 0 after 315 because 45 divides 360 evenly.
		if ( rotation == 360 )
			rotation = 0;
		
		canvas.drawBitmap( ringBitmap, 0f, 0f, paint );
		canvas.drawBitmap( spinnerBitmap, rotationMatrix, paint );
		
		if ( LoadingDialog.message == null )
			LoadingDialog.message = "";
		
		String firstLine = LoadingDialog.message;
		
		try{
			// A message containing '%' that is longer than the loading string is split at that
			// length. The cut is kept local to this frame, so the shared message stays whole.
			if( LoadingDialog.message.contains( "%" ) ){
				if ( LoadingDialog.message.length() > localMessage.length() ) {
					secondLine = LoadingDialog. message.substring( localMessage.length() );
					firstLine = LoadingDialog.message.substring(0, localMessage.length());
				}
			}
		}catch( final Exception e ){
			AppUtils.noOp();
		}
		
		canvas.drawText( firstLine
				, ( ringBitmap. getWidth() - ( int ) paint.measureText( firstLine ) ) >> 1
				, ( float ) ( y + spinnerBitmap. getHeight() + AppUtils.getTextHeight( paint ) * 0.75 )
				, paint );
		
		if(secondLine != null && !secondLine.equals( "" ) )
			canvas.drawText( secondLine, (ringBitmap. getWidth() - (int) paint.measureText(secondLine)) >> 1, ( float ) ( y + spinnerBitmap. getHeight() + AppUtils.getTextHeight( paint ) * 1.75 ), paint);

        redrawTimer.schedule( new RedrawTask( this ), 100 );
	}
	
	@Override
	protected final void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {
		// The view is always as large as the ring bitmap.
		setMeasuredDimension( ringBitmap. getWidth(), ringBitmap. getHeight() );
	}
	
}
