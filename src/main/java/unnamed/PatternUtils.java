/*
 * Converts unlock patterns to digit strings, compares them, and stores or loads the saved one
 * through the locker settings. It also sizes a pattern view to the screen once the view has been
 * laid out.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.iflytek.iflylocker.business.registercomp.views.PatternUnlockView;

import java.util.List;

public class PatternUtils
{
    /**
     * Each cell becomes row × 3 + column. With rows and columns in 0..2 that is one digit each, so
     * (0,0),(1,1),(2,2) gives "048". A null or empty pattern gives "".
     */
    public static String patternToString(List<PatternUnlockView.Cell> pattern)
    {
        if(pattern == null || pattern.isEmpty()){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for(PatternUnlockView.Cell point: pattern){
            buffer.append(point.getRow() * 3 + point.getColumn());
        }
        return buffer.toString();
    }

    /**
     * Comparison goes through the digit strings, so two null or empty patterns count as the same.
     */
    public static boolean samePattern(List<PatternUnlockView.Cell> pattern1, List<PatternUnlockView.Cell> pattern2){
        return patternToString(pattern1).equals(patternToString(pattern2));
    }

    /**
     * Compares with the string read from the "pattern_code" locker code.
     */
    public static boolean matchesSavedPattern(List<PatternUnlockView.Cell> pattern){
        return PatternUtils.patternToString(pattern).equals(loadSavedPattern());
    }

    /**
     * Stored under "LockerStatus.PATTERN" as a one-element array through setMainLocker.
     */
    public static void savePattern(List<PatternUnlockView.Cell> pattern){
        LockerHelper.LockerStatus.setMainLocker("LockerStatus.PATTERN", new String[] { PatternUtils.patternToString(pattern) });
    }

    public static String loadSavedPattern(){
        return LockerHelper.LockerStatus.getLockerCode("pattern_code");
    }

    /**
     * Replaces both entries of size with one square side: 1 inch plus 0.4 × the screen width in
     * inches, converted to pixels, capped by the smaller of the two given sizes. Throws
     * IllegalArgumentException unless context and a two-element array are given.
     */
    public static void fitSize(Context context, int[] size)
    {
        if (context == null || size == null || size.length != 2)
        {
            throw new IllegalArgumentException("context or size is not valid");
        }
        // 获取度量对象
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // density × 160 gives pixels per inch. For example, density 2 gives 320 px per inch; a 720
        // px wide screen is then 2.25 inches, so the side is (1 + 0.9) × 320 = 608.
        float density = dm.density * 160f;
        float widthInch = (float) dm.widthPixels / density;
        // 边长为屏幕宽度(英寸)的0.4倍加1英寸，且不超过给定尺寸
        int fitSize = (int) ((1.0 + widthInch * 0.4) * density);
        // With size {700, 900} and the 608 from above, the smaller given size 700 does not bind,
        // so both entries become 608.
        fitSize = Math.min(Math.min(size[0], size[1]), fitSize);
        size[1] = fitSize;
        size[0] = fitSize;
    }

    /**
     * Width and height are 0 until layout, so the sizing waits for the first global layout pass.
     */
    public static void setupPatternSize(final Context context,final PatternUnlockView pattern)
    {
        pattern.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener removes itself first so the padding is applied only once;
                        // later layouts keep it.
                        pattern.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        int[] size = new int[] { pattern.getWidth(),
                                pattern.getHeight() };
                        PatternUtils.fitSize(context, size);
                        // Splits the leftover space evenly on both sides to center the square; for
                        // example, a 720 px wide view with a 608 px square gets 56 px on the left
                        // and right.
                        int gap = (pattern.getWidth() - size[0]) / 2;
                        int gapV = (pattern.getHeight() - size[1]) / 2;
                        pattern.setPatternPadding(gap, gapV, gap, gapV);
                    }
                });

    }
}
