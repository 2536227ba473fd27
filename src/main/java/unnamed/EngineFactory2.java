/*
 * Keeps one RecognitionEngine per engine type in a shared map and creates it lazily through the
 * factory chosen by setFactory. setFactory with the IFLYTEK vendor must run before getEngine meets
 * a type that has no engine yet, because other vendors leave the factory unchanged. Registration
 * keeps the first engine stored for a type and ignores later ones.
 */
package unnamed;

import java.util.HashMap;

public final class EngineFactory2 {

    private static EngineFactory factory = null;

    private static final HashMap<EngineFactory.EngineType, RecognitionEngine> engineMap = new HashMap<EngineFactory.EngineType, RecognitionEngine>();

    public static void setFactory(EngineFactory.Vendor factoryType) {
        if (factoryType == EngineFactory.Vendor.IFLYTEK) {
            factory = new DefaultEngineFactory();
        }
    }

    public static void registerEngine(EngineFactory.EngineType engineType, RecognitionEngine engine) {
        synchronized (engineMap) {
            if (!engineMap.containsKey(engineType)) {
                engineMap.put(engineType, engine);
            }
        }
    }

    public static RecognitionEngine getEngine(EngineFactory.EngineType engineType) {
        synchronized (engineMap) {
            if (!engineMap.containsKey(engineType)) {
                RecognitionEngine engine = factory.createEngine(engineType);
                // registerEngine takes the same monitor again, which Java locks allow because they
                // are reentrant.
                registerEngine(engineType, engine);
            }

            return engineMap.get(engineType);
        }
    }

}
