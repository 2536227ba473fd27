/*
 * Turns a wake-up engine result into a notification result, accepting only results from the IVW
 * engine.
 */
package unnamed;

public class WakeupResultFilter implements Creator {
    @Override
    public NotifyResult create(int accuResult, EngineResult result) {
        EngineFactory.EngineType type = result.getEngineType();
        // Any other engine type throws a RuntimeException that names the type received.
        if (type != EngineFactory.EngineType.IVW) {
            throw new RuntimeException("Target engine is IVW && current engine type is " + type);
        }

        // 掩掉低 8 位，按是否有结果置位
        boolean hasResult = result.getBingo();
        // & binds tighter than |, so this is (0x20 or 0x80) | (accuResult & ~0xFF) | 0x1; for
        // example accuResult 0x1234 with a hit gives 0x1200 | 0x20 | 0x1 = 0x1221.
        int finalResult = (hasResult ? 0x20 : 0x80)
                | accuResult & ~0xFF | 0x1;
        return new NotifyResult(true, finalResult);
    }
}
