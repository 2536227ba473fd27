/*
 * Joins the pattern view's listener with the digit-code success callbacks in one type.
 */
package unnamed;

import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;

public interface PatternResultListener extends PatternUnlockView.OnPatternListener,ResultListener{
	
}
