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
		
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "helvetica.otf");
		return arialTypeface;
	}
	
	public Typeface Arial(){
		
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "arial.ttf");
		return arialTypeface;
	}
	
	public Typeface ArialRounded(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "arial_rounded.ttf");
		return arialTypeface;
	}
	
	public Typeface CLiveAhronbd(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/ahronbd.ttf");
		return arialTypeface;
	}
	
	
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
		Typeface type = Typeface.createFromAsset(ctx.getAssets(), "fonts/futurah.ttf");
		return type;
	}
		
	public Typeface CLiveFuturahBk(){
		Typeface type = Typeface.createFromAsset(ctx.getAssets(), "fonts/FutuBk.ttf");
		return type;
	}
	
	//Final Frontier
	public Typeface CLiveFinalFrontier(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/finalfrontier.ttf");
		return arialTypeface;
	}
	
	//Segoeui	
	public Typeface CLiveSegoeui(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeui.ttf");
		return arialTypeface;
	}
	
	public Typeface CLiveSegoeuiLight(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeuil.ttf");
		return arialTypeface;
	}
	
	public Typeface CLiveSegoeuiBold(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/segoeuib.ttf");
		return arialTypeface;
	} 
	
	public Typeface CLiveSegoeuiSemiBold(){
		Typeface arialTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/seguisb.ttf");
		return arialTypeface;
	}
		
}
