/*
 * Maps an engine type to a new engine instance built with that type; IVW and IVWFORVP share one
 * engine class.
 */
package unnamed;

import com.iflytek.iflylocker.base.ivw.ivwtivp.IVWTIIVP;
import com.iflytek.iflylocker.base.ivw.ivwtivpap.IVWTIVPAP;
import com.iflytek.iflylocker.base.ivw.ivwvp.IVWVP;
import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;

/**
 * 默认的引擎工厂<br>
 * 
 */

public class DefaultEngineFactory implements EngineFactory {

	@Override
	public RecognitionEngine createEngine(EngineType type) {
		RecognitionEngine engine = null;
		if (type == EngineType.IVWTIVP) {
			engine = new IVWTIIVP(type);
		} else if (type == EngineType.IVW || type == EngineType.IVWFORVP) {
			engine = new IVWPURE(type);
		} else if (type == EngineType.IVWVP) {
			engine = new IVWVP(type);
		} else if (type == EngineType.IVWTIVPAP) {
			engine = new IVWTIVPAP(type);
		}

		// Types with no branch, such as IVP, RECOGNIZER, IVWFORTEST or UNSPECIFIED, and a null
		// type all return null.
		return engine;
	}
}
