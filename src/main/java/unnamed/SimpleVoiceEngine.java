/*
 * Abstract RecognitionEngine without Cancelable; its constructor only forwards the engine type.
 */
package unnamed;

public abstract class SimpleVoiceEngine extends RecognitionEngine {
    public SimpleVoiceEngine(EngineFactory.EngineType engineType) {
        super(engineType);
    }
}
