/*
 * Callback contract through which ShakingAnimation reports its start, end, cancel and repeat
 * events, passing itself as the argument.
 */
package com.example.shakinganimation;

public interface ShakingAnimationListener {
    public void onAnimationStart(ShakingAnimation animation);  

    public void onAnimationEnd(ShakingAnimation animation);  

    public void onAnimationCancel(ShakingAnimation animation);  

    public void onAnimationRepeat(ShakingAnimation animation) ;
}
