/*
 * Creates one RecognizeMediator and one EnrollMediator when the class loads, each starting its own
 * worker thread, and hands them out through synchronized getters.
 */
package unnamed;

public final class MediatorHolder
{

    /**
     * Built first, so the vendor RecognizeMediator sets on EngineFactory2 is in place when
     * EnrollMediator fetches its engines.
     */
    static EngineMediator recognizeMediator = new RecognizeMediator();
    static EngineMediator enrollMediator = new EnrollMediator();

    public static synchronized EngineMediator getEnrollMediator()
    {
        return enrollMediator;
    }

    public static synchronized EngineMediator getRecognizeMediator()
    {
        return recognizeMediator;
    }

}
