/*
 * Abstract RecognitionEngine that is also Cancelable; its constructor only forwards the engine
 * type.
 */
package unnamed;

public abstract class ListenerVoiceEngine extends RecognitionEngine implements Cancelable {
    public ListenerVoiceEngine(EngineFactory.EngineType engineType) {
        super(engineType);
    }
}
