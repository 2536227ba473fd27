package unnamed;

/**
 * 离线识别结果创建器，主要用于在当前语音交互或者唤醒识别成功后，生成返回值。
 * 
 */
public class IvwResultHandler implements Creator {

	@Override
	public NotifyResult create(int accuResult, EngineResult result) {
		EngineFactory.EngineType type = result.getEngineType();
		boolean hasResult = result.getBingo();

		boolean needNotify = false;
		int finalResult = accuResult;
		if (hasResult) {
			//ivw or lvw unlock		
			finalResult = finalResult & ~0xff;
			finalResult |= ((type == EngineFactory.EngineType.IVW) ? 32 : 16);
			finalResult |= 1;
			needNotify = true;
		} else {
			//ivw or lvw stop
			finalResult |= ((type == EngineFactory.EngineType.IVW) ? 128 : 64);
			// both ivw and lvw have stopped without a result
			if ((finalResult & 0xc0) == 0xc0) {
				// & binds before |, so the low 4 bits are cleared and then 1 is set. For example,
				// 0x80 then 0x40 gives 0xc0, which becomes 0xc1.
				finalResult = finalResult & ~0xf | 1;
				needNotify = true;
			}
		}

		return new NotifyResult(needNotify, finalResult);
	}

}
