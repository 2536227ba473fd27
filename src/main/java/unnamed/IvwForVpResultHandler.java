/*
 * Converts an IVWFORVP engine result into a successful NotifyResult and rejects any other engine
 * type with a RuntimeException.
 */
package unnamed;

public class IvwForVpResultHandler implements Creator {

	@Override
	public NotifyResult create(int accuResult, EngineResult result) {
		
		EngineFactory.EngineType engineType = result.getEngineType();
		if (engineType != EngineFactory.EngineType.IVWFORVP) {
			throw new RuntimeException("Target engine is IVWFORVP " +
    				"&& current engine type is " + engineType);
		}
		
		boolean valid = result.getBingo();
		int mask = valid ? 16 : 
			64;
		// The low byte of accuResult is replaced: for 0x1234 with a hit, 0x1200 | 16 | 1 gives
		// 0x1211, and a miss gives 0x1241.
		int summary = (accuResult & ~0xFF) // high 24 bits
				| mask | 1;
		
		return new NotifyResult(true, summary);
	}

}
