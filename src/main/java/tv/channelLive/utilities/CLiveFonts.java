/*
 * Loads typefaces from the app's assets through the stored context. Each call builds a new
 * Typeface from its asset file without caching, so a caller that reuses a font must keep the
 * returned object. The role-named methods, such as header, menu and media info, delegate to the
 * segoeui family weights: regular, light, semibold and bold. Changing one of those base methods
 * therefore changes every role that delegates to it.
 */
package tv.channelLive.utilities;

import android.content.Context;
import android.graphics.Typeface;

public class CLiveFonts {
	
	private Context ctx;
	
	public CLiveFonts(Context ctx)
	{
		this.ctx = ctx;
	 
	}
	
	public Typeface Helvetica(){
		
		// The first three loaders read from the assets root, and the others read from the fonts
		// subfolder.
		return Typeface.createFromAsset(ctx.getAssets(), "helvetica.otf");
	}
	
	public Typeface Arial(){
		
		return Typeface.createFromAsset(ctx.getAssets(), "arial.ttf");
	}
	
	public Typeface ArialRounded(){
		return Typeface.createFromAsset(ctx.getAssets(), "arial_rounded.ttf");
	}
	
	public Typeface CLiveAhronbd(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/ahronbd.ttf");
	}
	
	
	/**
	 * The default app font is the regular segoeui face.
	 */
	public Typeface CLiveFont(){
		return CLiveSegoeui();
	}
	
	/*** Pre-defined font settings **/

	public Typeface CLiveFontHeader(){
		return CLiveSegoeui();
	}
	
	public Typeface CLiveFontSubHeader(){
		return CLiveSegoeuiLight();
	}
	public Typeface CLiveFontSemiBold(){
		return CLiveSegoeuiSemiBold();
	}
	
	public Typeface CLiveFontLight(){
		return CLiveSegoeuiLight();
	}
	
	public Typeface CLiveFontMenu(){
		return CLiveSegoeuiSemiBold();
	}
	
	public Typeface CLiveFontTabHeader(){
		return CLiveSegoeui();
	}
	
	public Typeface CLiveFontGridCell(){
		return CLiveSegoeui();
	}
	
	
	public Typeface CLiveFontButtons(){
		return CLiveSegoeui();
	}
	
	public Typeface CLiveFontMediaInfo(){ 
		return CLiveSegoeui();
	}
	
	public Typeface CLiveFontMediaInfoBold(){ 
		return CLiveSegoeuiBold();
	}
	
	public Typeface CLiveFontMediaInfoLight(){ 
		return CLiveSegoeuiLight();
	}

    //Futurah
	public Typeface CLiveFuturah(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/futurah.ttf");
	}
		
	public Typeface CLiveFuturahBk(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/FutuBk.ttf");
	}
	
	//Final Frontier
	public Typeface CLiveFinalFrontier(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/finalfrontier.ttf");
	}
	
	//Segoeui	
	public Typeface CLiveSegoeui(){
		// A missing asset file makes createFromAsset throw rather than return a fallback face.
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeui.ttf");
	}
	
	public Typeface CLiveSegoeuiLight(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeuil.ttf");
	}
	
	public Typeface CLiveSegoeuiBold(){
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeuib.ttf");
	} 
	
	public Typeface CLiveSegoeuiSemiBold(){
		// Semibold loads seguisb.ttf, which does not share the segoeui prefix of the other
		// weights' files.
		return Typeface.createFromAsset(ctx.getAssets(), "fonts/seguisb.ttf");
	}
		
}
