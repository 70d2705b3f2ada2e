package jp.obrivio.android.blackjack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Graphics helper wrapping an Android canvas and paint.
 */
public class LibGraphics
{
    // Standard colors
    public static final int BLACK = 0;
    public static final int BLUE = 1;
    public static final int LIME = 2;
    public static final int AQUA = 3;
    public static final int RED = 4;
    public static final int FUCHSIA = 5;
    public static final int YELLOW = 6;
    public static final int WHITE = 7;
    public static final int GRAY = 8;
    public static final int NAVY = 9;
    public static final int GREEN = 10;
    public static final int TEAL = 11;
    public static final int MAROON = 12;
    public static final int PURPLE = 13;
    public static final int OLIVE = 14;
    public static final int SILVER = 15;
    
    // Font Sizes
    public static final int FONT_SIZE_SMALL = 12;
    public static final int FONT_SIZE_MEDIUM = 20;
    public static final int FONT_SIZE_LARGE = 32;
    public static final int FONT_SIZE_TINY = 24;
    
    // Color Table (R, G, B, A)
    private static final int[][] COLOR_TABLE =
	{
		{   0,   0,   0, 255 },		// BLACK
		{   0,   0, 255, 255 },		// BLUE
		{   0, 255,   0, 255 },		// LIME
		{   0, 255, 255, 255 },		// AQUA
		{ 255,   0,   0, 255 },		// RED
		{ 255,   0, 255, 255 },		// FUCHSIA
		{ 255, 255,   0, 255 },		// YELLOW
		{ 255, 255, 255, 255 },		// WHITE
		{ 128, 128, 128, 255 },		// GRAY
		{   0,   0, 128, 255 },		// NAVY
		{   0, 128,   0, 255 },		// GREEN
		{   0, 128, 128, 255 },		// TEAL
		{ 128,   0,   0, 255 },		// MAROON
		{ 128,   0, 128, 255 },		// PURPLE
		{ 128, 128,   0, 255 },		// OLIVE
		{ 192, 192, 192, 255 },		// SILVER
	};
    
    private Paint mPaint = new Paint();
    private Canvas mCanvas = null ;
    private Matrix mMatrix = new Matrix() ;
    private Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    
    /**
     * Create a graphics object.
     */
    public LibGraphics()
    {
    	mCanvas = new Canvas();
    	mPaint.setTypeface( mTypeface );
    }
    
    /**
     * Create a graphics object by the specified image.
     */
    public LibGraphics( Bitmap bitmap )
    {
    	mCanvas = new Canvas( bitmap );
    	mPaint.setTypeface( mTypeface );
    }
    
    /**
     *  X軸Y軸方向に平行移動する
     *  
     *  @param tx X軸方向の分量
     *  @param ty Y軸方向の分量
     */
    public void setOrigin( int tx, int ty)
    {
    	// Translate
    	mMatrix.postTranslate(tx, ty);
    	// The matrix accumulates translations, so each setOrigin call adds to the previous offset
    	// rather than replacing it.
    	mCanvas.setMatrix( mMatrix );
    }
    
    /**
     * Set a clipping rectangle.
     */
    public void setClip( int x, int y, int width, int height )
    {
    	// clipRect intersects with the current clip, so successive calls can only narrow the clip.
    	mCanvas.clipRect( x, y, x + width, y + height );
    }
    
    /**
     * Set the text size.
     */
    public void setFont(int size)
    {
    	mPaint.setTextSize( size );
    }
 
    /**
     * Set a color to be used for drawing. ( Set an ARGB color value. )
     */
    public void setColor(int col)
    {
    	mPaint.setColor( col );
    }
    
    /**
     * name has to be in 0..15; the table stores RGBA, so alpha is taken from column 3 and moved to
     * the front.
     */
    public static int getColorOfName(int name)
    {

    	return (Color.argb(
					COLOR_TABLE[name][3],
					COLOR_TABLE[name][0],
					COLOR_TABLE[name][1],
					COLOR_TABLE[name][2]
			));
    }

    public static int getColorOfRGB(int r, int g, int b)
    {
    	return (Color.argb(0xFF, r, g, b));
    }
    
    public static int getColorOfARGB(int a, int r, int g, int b)
    {
    	return (Color.argb(a, r, g, b));
    }
    
    public void drawLine( int x1, int y1, int x2, int y2 )
    {
    	mCanvas.drawLine( x1, y1, x2, y2, mPaint );
    }
    
    public void drawPolyline( int[] xPoints, int[] yPoints, int nPoints )
    {
    	// Each of the nPoints-1 segments takes four floats
    	int lineSize = Math.max( 0, (nPoints - 1) * 4 );
        int xs = 0, ys = 0;

    	float[] linePts = new float[ lineSize ];
        
        // Each pass writes one x,y pair; on even passes after the first the index steps back one,
        // so a segment starts where the previous one ended.
        for( int pnt=0; pnt<(lineSize >> 1); pnt++ )
        {
        	// Every segment after the first starts at the previous end point
        	if( xs > 0 && ((pnt % 2) == 0) )
        		xs--;

        	if( ys > 0 && ((pnt % 2) == 0) )
        		ys--;
        	
        	linePts[pnt*2 + 0] = xPoints[xs++];
        	linePts[pnt*2 + 1] = yPoints[ys++];
        	
        }
    	
    	mCanvas.drawLines( linePts, mPaint );
    	linePts = null;
    }
    
    public void drawPolyline( int[] xPoints, int[] yPoints, int offset, int nPoints )
    {
    	// Each of the nPoints-1 segments takes four floats
    	int lineSize = Math.max( 0, (nPoints - 1) * 4 );
        int xs = 0, ys = 0;

    	float[] linePts = new float[ lineSize ];
        
        for( int pnt=0; pnt<(lineSize >> 1); pnt++ )
        {
        	// Every segment after the first starts at the previous end point
        	if( xs > 0 && ((pnt % 2) == 0) )
        		xs--;

        	if( ys > 0 && ((pnt % 2) == 0) )
        		ys--;
        	
        	// The array is read from offset through offset + nPoints - 1.
        	linePts[pnt*2 + 0] = xPoints[ offset + xs++];
        	linePts[pnt*2 + 1] = yPoints[ offset + ys++];
        	
        }
    	
    	mCanvas.drawLines( linePts, mPaint );
    }
    
    public void fillPolygon( int[] xPoints, int[] yPoints, int nPoints )
    {
    	Path path = new Path();
    	path.moveTo( xPoints[0], yPoints[0]);
     
    	// Point 0 is repeated here after moveTo, which adds a zero-length edge; close() joins the
    	// last point back to the first.
    	for( int pos=0; pos<nPoints; pos++ )
    	{
         
    		path.lineTo( xPoints[pos], yPoints[pos] );
     
    	}
    	path.close();
    	mCanvas.drawPath( path, mPaint );
    }
    
    public void fillPolygon( int[] xPoints, int[] yPoints, int offset, int nPoints )
    {
    	Path path = new Path();
    	path.moveTo( xPoints[offset], yPoints[offset]);
     
    	for( int pos=offset; pos < offset+nPoints; pos++ )
    	{
         
    		path.lineTo( xPoints[pos], yPoints[pos] );
     
    	}
    	path.close();
    	mCanvas.drawPath( path, mPaint );
    	
    }

    public void drawRect( int x, int y, int width, int height )
    {
    	float top_left_x = x;
    	float top_left_y = y;
    	float bottom_right_x = x + width;
    	float bottom_right_y = y + height;
    	
    	// There are four edges, each written out as an explicit start and end point, so the
    	// corners are listed twice.
    	float linePts[] = {
    			top_left_x,
    			top_left_y,
    			bottom_right_x,
    			top_left_y,

    			
    			bottom_right_x,
    			top_left_y,
    			bottom_right_x,
    			bottom_right_y,
    			

    			bottom_right_x,
    			bottom_right_y,
    			top_left_x,
    			bottom_right_y,
    			
    			
    			top_left_x,
    			bottom_right_y,
    			top_left_x,
    			top_left_y
    	};
    	
    	mCanvas.drawLines( linePts, mPaint );
    	
    }
    
    public void fillRect( int x, int y, int width, int height )
    {
    	mCanvas.drawRect( x, y, x + width, y + height, mPaint );
    }
    
    public void drawArc( int x, int y, int width, int height, int startAngle, int arcAngle )
    {
    	// The RectF is given width and height as its right and bottom edges, so callers pass
    	// absolute edges and not sizes.
    	RectF rect = new RectF(x, y, width, height);
    	
    	mPaint.setStyle( Paint.Style.STROKE );
    	// Angles are negated so that positive values run counter-clockwise; Canvas measures them
    	// clockwise.
    	mCanvas.drawArc(rect, startAngle*-1, arcAngle*-1, false, mPaint );
    	mPaint.setStyle( Paint.Style.FILL );
    }
    
    public void fillArc( int x, int y, int width, int height, int startAngle, int arcAngle )
    {
    	RectF rect = new RectF(x, y, width, height);
    	
    	mPaint.setStyle( Paint.Style.FILL );
    	mCanvas.drawArc(rect, startAngle*-1, arcAngle*-1, true, mPaint );
    	mPaint.setStyle( Paint.Style.FILL );
    	
    }
    
	/**
	 * Draw a string from a base point.
	 */	
    public void drawString( String str, int dx, int dy )
    {
    	mCanvas.drawText( str, dx, dy, mPaint );
    }
    
    public void drawStringWidthCenter( String text, int dx, int dy, int sx )
    {
    	// Centres inside a span of width sx; if the text is wider than sx, the start moves left of
    	// dx.
    	int start_x = dx + (( sx - stringWidth( text ) ) >> 1 );

    	drawString( text, start_x, dy );
    }
    
	/**
	 * Draw a character string.
	 */	
    public void drawChars( char[] data, int x, int y, int off, int len )
    {
    	mCanvas.drawText( data, off, len, x, y, mPaint );
    }
    
	/**
	 * Draw the image of the specified point.
	 */	
    public void drawImage( Bitmap bmp, int dx, int dy )
    {
    	mCanvas.drawBitmap( bmp, dx, dy, mPaint );
    }

    /**
	 * Draw the image of the specified point.
	 */	
    public void drawImage( Bitmap bmp, int dx, int dy, int sx, int sy, int width, int height )
    {
    	// The source rectangle is cut from the bitmap and then drawn at dx,dy without scaling.
    	Rect rsrc = new Rect( sx, sy, sx + width, sy + height );
    	Rect rdst = new Rect( 0, 0, width, height );
    	
    	rdst.offset(dx, dy);
    	
    	mCanvas.drawBitmap( bmp, rsrc, rdst, mPaint );
    }

    /**
     * Set the canvas to draw on.
     * Call this again whenever the target canvas changes.
     */
    public void setCanvas( Canvas canvas )
    {
    	mCanvas = canvas;
    }
    
    
    public int getBBoxWidth( String str ){
    	// バウンディングボックスの横幅のクラス
    	Rect bounds = new Rect();
    	// バウンディングボックスの横幅を取得
    	mPaint.getTextBounds(str, 0, str.length(), bounds);
    	return Math.abs(bounds.right);
    	
    }
    
    /**
     * Get text width
     */
    public int stringWidth( String str )
    {
    	float[] seq = new float[ str.length() ];
    	float width = 0.0f;
    	
    	mPaint.getTextWidths( str, seq );

    	for( int i=0; i<str.length(); i++ )
    	{
    		width = width + seq[i];
    	}
    	
    	return (int)width;
    }

    /**
     * Set a paint if you need it.
     */
    public void setPaint( Paint paint )
    {
    	// This replaces the paint outright; the earlier typeface and size do not carry over.
    	mPaint = paint;
    }
    
    /**
     * Setting the typeface of objects.
     */
    public void setTypeface( Typeface typeface )
    {
    	mTypeface = typeface;
    	mPaint.setTypeface( mTypeface );
    }
    
    /**
     * Get a drawable canvas.
     */
    public Canvas getCanvas()
    {
    	return mCanvas;
    }

    /**
     * Get a drawable paint.
     */
    public Paint getPaint()
    {
    	return mPaint;
    }
    
    /**
     * Get typeface of object.
     */
    public Typeface getTypeface()
    {
    	return mTypeface;
    }
    
    /**
     * Get a font height.
     */
    public int getFontHeight() {
      // ascent is negative, so the full line height is descent minus ascent.
      return (int)Math.floor(mPaint.descent() - mPaint.ascent());
    }
}
