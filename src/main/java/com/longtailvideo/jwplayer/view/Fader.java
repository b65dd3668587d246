/*
 * Fades a FadeTarget's alpha in steps posted through its postDelayed, and reports visibility
 * changes to an optional listener. Each animate call takes a new number from the counter for its
 * direction, and the posted runnable only acts while that number is still the latest, so a newer
 * request in the same direction makes older ones stop. With replaceDelayed the opposite counter is
 * bumped as well, which cancels pending fades the other way. The alpha field is the linear step
 * value, while the target receives it passed through the interpolator.
 */
package com.longtailvideo.jwplayer.view;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class Fader {
   private final FadeTarget target;
   
   /**
    * Generation numbers, never reset; a runnable compares the number it captured with these to
    * know whether it is stale.
    */
   private int showRequests;
   private int hideRequests;
   
   private final int frameDelay;
   /**
    * With the defaults of 10 ms and 50, a fade in from 0 runs 50, 100, 150, 200, 250, 255: six
    * frames with 10 ms between them.
    */
   private final int alphaStep;

   private int alpha = 255;
   
   private Interpolator interpolator = new AccelerateDecelerateInterpolator();
   
   public interface FadeTarget {
      void setAlpha(int alpha);
      void setVisibility(int visibility);
      boolean postDelayed (Runnable action, long delay);
   }
   
   public interface FadeListener {
       void onVisibilityChanged(boolean isVisible);
   }
   
   FadeListener listener = null;
   /**
    * While locked, a running fade returns without reposting itself, so it stops and unlocking does
    * not resume it.
    */
   private boolean locked = false;
   
   public Fader(FadeTarget target, int frameDelay, int alphaStep) {
      this.target = target;
      this.frameDelay = frameDelay;
      this.alphaStep = alphaStep;
   }

   public Fader(FadeTarget target) {
      this(target, 10, 50);
   }
   
   /**
    * Jumps straight to the end state but leaves the alpha field and the counters untouched, so
    * isVisible and any pending fade still follow the last animation.
    */
   public synchronized void setVisible(boolean visible) {
      target.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      target.setAlpha(visible ? 255 : 0);
   }

   public synchronized void animate(final boolean visible, int delayMillis, final boolean replaceDelayed) {
      final int request;
      
      if (visible) {
         request = ++showRequests;
         if (replaceDelayed) hideRequests++;
      } else {
         request = ++hideRequests;
         if (replaceDelayed) showRequests++;
      }
      
      target.postDelayed(new Runnable() {
         @Override
         public void run() {
            // Leaves when this runnable's number is no longer current for its direction; for
            // example a pending show with number 3 is dropped once fade(false, true) moves
            // showRequests to 4.
            if ((!visible || showRequests != request) && (visible || hideRequests != request)) return;
            if (!locked) {
            if (visible) {
               boolean isVisibleBefore = isVisible();
               target.setVisibility(View.VISIBLE);
               alpha = Math.min(255, alpha + alphaStep);
               target.setAlpha((int) (255 * interpolator.getInterpolation(alpha / 255F)));
               // Fires only on the first step out of alpha 0, not on each frame.
               if (listener != null && !isVisibleBefore) {
                   listener.onVisibilityChanged(true);
               }
               if (alpha < 255) {
                  // Reposts the same runnable, so the staleness check runs again on every frame
                  // and a newer request ends this fade.
                  target.postDelayed(this, frameDelay);
               } 
            } else {
               boolean isVisibleBefore = isVisible();
               alpha = Math.max(0, alpha - alphaStep);
               target.setAlpha((int) (255 * interpolator.getInterpolation(alpha / 255F)));
               if (listener != null && isVisibleBefore && !isVisible()) {
                   listener.onVisibilityChanged(false);
               }
               if (alpha > 0) {
                  target.postDelayed(this, frameDelay);
               } else {
                  // The target is made INVISIBLE only after alpha reaches 0, not at the start of
                  // the fade-out.
                  target.setVisibility(View.INVISIBLE);
               }
            }
         }}
      }, delayMillis);
   }
   
   public void setLocked(boolean locked){
       this.locked = locked;
   }
   
   public void fade(boolean visible, boolean cancelOldRequests) {
      animate(visible, 0, cancelOldRequests);
   }
   
   /**
    * Always cancels pending fades in the opposite direction.
    */
   public void fadeAfterDelay(boolean visible, int delayMillis) {
      animate(visible, delayMillis, true);
   }

   public void fadeImmediate(boolean visible) {
      fadeAfterDelay(visible, 0);
   }
   
   public void setInterpolator(Interpolator interpolator) {
      this.interpolator = interpolator;
   }
   
   /**
    * Uses the linear alpha field, so it turns false only once a fade-out reaches 0.
    */
   public boolean isVisible() {
      return alpha > 0;
   }
   
   public void setListener(FadeListener listener) {
       this.listener = listener;
   }
}
