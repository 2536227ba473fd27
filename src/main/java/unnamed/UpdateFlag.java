/*
 * Holds one process-wide update flag in a static field, false until setUpdateFlag changes it.
 */
package unnamed;

/**
 * 版本更新标志
 * 
 */
public class UpdateFlag
{
    private static boolean flag;

    /**
     * 当前标志是否已设置
     */
    public static boolean isUpdateFlagSet()
    {
        return flag;
    }

    /**
     * 设置更新标志
     */
    public static void setUpdateFlag(boolean hasSet)
    {
        flag = hasSet;
    }
}
