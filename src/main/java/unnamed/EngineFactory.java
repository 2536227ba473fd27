package unnamed;

/**
 * 引擎工厂接口<br>
 * 
 * <p>
 * 此类定义了引擎工厂的接口，只保留一个创建引擎方法
 * </p>
 * 
 */
public interface EngineFactory {

	/**
	 * 引擎厂商的枚举常量
	 * 
	 */
	public enum Vendor {
		IFLYTEK;
	}

	/**
	 * 引擎类型的枚举常量
	 * 
	 */
	public enum EngineType {
		IVW, // IVW算法
		IVWVP, // IVW+VP算法
		IVWTIVP, // IVW+TIVP算法
		IVP,
		IVWFORVP, // IVW算法用于VP
		RECOGNIZER, // 听写引擎
		IVWTIVPAP, // IVW+TIVPAP算法
		IVWFORTEST, // IVW算法用于内测口令
		UNSPECIFIED // 占位类型
	}

	/**
	 * 创建引擎<br>
	 * 
	 * @param type
	 *            引擎类型
	 * @return RecognitionEngine对象
	 */
	public RecognitionEngine createEngine(EngineType type);
}
