package unnamed;

/**
 * 创建 {@link NotifyResult}
 */
public interface Creator {
    /**
     * 创建 {@link NotifyResult}
     */
	NotifyResult create(int accuResult, EngineResult engineResult);
}
