/*
 * Drives the configured listener engines through one verification session. resetState initialises
 * or resets each engine from the WakeupModel builder of the same type. isReady checks that all
 * engines are IDLE and wires each to the mediator and a processor, and start launches the result
 * waiter and marks the engines WORKING. onData sends each audio chunk to every engine. onResult
 * stops the other engines when one hits and feeds the result to the BlockingResult. Every access
 * to the engine list is synchronised on EngineConfigure.class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 识别引擎管理类
 * 
 */
public class VerifyEngineHelper implements RecognizeMediator.RecognizeListener {

	/**
	 * Read at construction and read again on each resetState so configuration changes are picked
	 * up.
	 */
	private ArrayList<ListenerVoiceEngine> engines = EngineConfigure.getInstance().getEngines();
	/**
	 * Collects engine results for the waiter; it is reset at the start of each resetState.
	 */
	private BlockingResult resultDispatcher = new BlockingResult();
	/**
	 * Handed to the single-thread executor as a Runnable, so successive waits run one after
	 * another.
	 */
	private WorkerThread cancelRunner = new WorkerThread();
	private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 接收识别引擎的参数，各个识别引擎初始化
     * 
     */
    public void resetState(ArrayList<WakeupModel.Builder> units) {
        System.out.println("VerifyEngineHelper\u3000\uff5c\u3000resetState() runs");

    	synchronized (EngineConfigure.class) {
    		engines = EngineConfigure.getInstance().getEngines();
    		resultDispatcher.reset();
    		
    		for (int i = 0; i < engines.size(); i++) {
    			RecognitionEngine engine = engines.get(i);
    			WakeupModel.Builder unit = findUnit(engine.getType(),units);
    			
    			// Every configured engine needs a builder of its type; otherwise the exception
    			// ends the loop and later engines are not touched.
    			if (unit == null) {
    				throw new RuntimeException("Error init engineType is " + engine.getType());
    			}
    			System.out.println("VerifyEngineHelper | resetState() unit is " + unit.getEngineType());
    			
    			boolean isNeedUpdate = unit.isNeedUpdate();
    			// An engine is destroyed and initialised again when its builder asks for an update
    			// or it was never initialised; init returns 0 on success.
    			if (isNeedUpdate || engine.getState() == RecognitionEngine.State.UNINIT) {
    				engine.destroy();
    				int err = (Integer) engine.init(unit);
    				if (err == 0) {
    					engine.setState(RecognitionEngine.State.IDLE);
    				} else {
    					engine.setState(RecognitionEngine.State.UNINIT);
    					// A failed engine stays UNINIT and skips the reset, so isReady will report
    					// false.
    					continue;
    				}
    			}
    			
    			// Engines that are initialised are reset and returned to IDLE for the new session.
    			engine.reset();
                engine.setState(RecognitionEngine.State.IDLE);
    		}
    	}

    }
    
    /**
     * 识别引擎等待开始工作
     * 
     */
	@Override
	public boolean isReady() {
		synchronized (EngineConfigure.class) {
			for (ListenerVoiceEngine engine : engines) {
				// The first engine that is not IDLE fails the check, and the engines before it
				// remain wired.
				if (engine.getState() != RecognitionEngine.State.IDLE) {
					System.out.println("VerifyEngineHelper | " + engine.getType() + " failed! state is " + engine.getState());
					return false;
				}
				engine.setMediator(MediatorHolder.getRecognizeMediator());
				// IVW engines get the EXCLUSIVE processor and every other type gets VERIFY.
				engine.setProcessor(EngineProcessors.getProcessor(engine.getType() == EngineFactory.EngineType.IVW ? EngineProcessors.ProcessorType.EXCLUSIVE : EngineProcessors.ProcessorType.VERIFY));
			}
		}
		return true;
	}
    
	/**
     * 识别引擎开始工作
     * 
     */
	@Override
	public void start() {
		// The waiter is queued first, and the waiting strategy comes from the configured mode.
		executor.execute(cancelRunner);
		resultDispatcher.setWaitingResult(IconStrategyFactory.getStrategy(EngineConfigure.getInstance().getMode()));
		
		synchronized (EngineConfigure.class) {
			for (ListenerVoiceEngine engine : engines) {
				engine.setState(RecognitionEngine.State.WORKING);
			}
			System.out.println("VerifyEngineHelper | begins");
		}
	}

    /**
     * 接收音频数据，分发到相应引擎中处理
     * 
     */
	@Override
	public void onData(byte[] data) {
		synchronized (EngineConfigure.class) {
			for (ListenerVoiceEngine engine : engines) {
				// Every engine receives the same chunk wrapped in a one-element Object array.
				engine.process(new Object[] { data });
			}
		}
	}

    /**
     * 取消引擎识别结果
     * 
     */
	@Override
	public void onCancel(boolean isCancelled) {
		// On cancellation the waiter is woken before the engines post-process.
		if(isCancelled){
				resultDispatcher.notifyWaiter();
		}
		
		synchronized (EngineConfigure.class) {
			for (ListenerVoiceEngine engine : engines) {
				engine.postProcess(isCancelled);
			}
		}
	}

	/**
	 * 收集所有引擎结果并统一返回给外部类
	 * 
	 */
	@Override
	public void onResult(EngineResult result) {
		System.out.println("VerifyEngineHelper |  dispatchRawResult() result is " + result);
		if(null != result){
			// Other engines are cancelled before the result is recorded, so they stop competing
			// with a hit.
			innerCancel(result);
			resultDispatcher.updateResult(result);
		}
	}
	
	@Override
	public void reset() {
		synchronized (EngineConfigure.class) {
			for (ListenerVoiceEngine engine : engines) {
				engine.clean();
			}
		}
	}

	final class WorkerThread extends Thread {

		private WorkerThread() {
		}

		@Override
		public void run() {
			resultDispatcher.startWaiting();
		}
	}
	
	/**
	 * Returns the first builder whose engine type matches, or null when none does.
	 */
	private WakeupModel.Builder findUnit(EngineFactory.EngineType type , ArrayList<WakeupModel.Builder> units){
	    WakeupModel.Builder initUnit = null;
	    for(WakeupModel.Builder eUnit : units){
	        if(eUnit.getEngineType() == type){
	            initUnit = eUnit;
	            break;
	        }
	    }
	    return initUnit;
	}

	private void innerCancel(EngineResult result){
        System.out.println("VerifyEngineHelper\u3000| innerCancel() runs");
        
        // Only a hit cancels the others, and the engine that produced it is left alone.
        if(result.getBingo()){
            EngineFactory.EngineType type = result.getEngineType();
            synchronized(EngineConfigure.class){
                for(ListenerVoiceEngine engine : engines){
                    if(engine.getType() != type){
                        engine.innerCancel();
                    }
                }
            }
        }
    }


}
