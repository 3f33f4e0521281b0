/*
 * A ViewPager whose swiping is turned off while noScroll is true, by returning false from both
 * touch handlers; setCurrentItem still changes pages from code.
 */
package com.dalveren.hxhapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager  extends ViewPager {
       /**
        * Starts true, so paging by touch is off until setNoScroll(false).
        */
       public boolean noScroll = true;

      public NoScrollViewPager(Context context, AttributeSet attrs) {
             super(context, attrs);
         }

      public NoScrollViewPager(Context context) {
             super(context);
         }

      @Override
      public boolean onTouchEvent(MotionEvent ev) {
             // Returning false leaves touches unconsumed and never intercepts them from child
             // views.
             if (noScroll)
             return false;
             else
              return super.onTouchEvent(ev);
         }
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
           if (noScroll)
              return false;
           else
               return super.onInterceptTouchEvent(ev);
           }

  /**
   * These overrides only forward to ViewPager.
   */
  @Override
  public   void setCurrentItem(int item) { super.setCurrentItem(item);}

  @Override
  public void setCurrentItem(int item,boolean smoothScrool){ super.setCurrentItem(item,smoothScrool);}
  @Override
  public void scrollTo(int x, int y){ super.scrollTo(x,y);}
 public void setNoScroll(boolean noScroll) { this.noScroll = noScroll;}
 public boolean isNoScroll() { return noScroll; }
}
