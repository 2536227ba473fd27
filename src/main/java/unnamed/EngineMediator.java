package unnamed;

/**
 * 语音识别管理类
 * @see EnrollMediator
 * @see RecognizeMediator
 * @see SpeechDelegator
 * @see SpeechDelegator.DelegatorListener
 */
public interface EngineMediator  extends SpeechDelegator.DelegatorListener
{

}
