/*
 * Keeps one lazily created DetailProcessor per ProcessorType. Each has its own handler thread
 * named after its type, so every caller asking for the same type shares one worker.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class EngineProcessors
{
    public static enum ProcessorType
    {
        ENROLL, VERIFY, EXCLUSIVE;
    }


    private static final ConcurrentHashMap<ProcessorType, Processor> processors = new ConcurrentHashMap<>();

    /**
     * Synchronized so the containsKey check and the put run as one step, and two callers cannot
     * start two threads for the same type.
     */
    public static synchronized Processor getProcessor(ProcessorType processorType)
    {
        if(!processors.containsKey(processorType))
        {
            if(processorType == ProcessorType.ENROLL)
                processors.put(processorType, new DetailProcessor("enroll"));
            else
            if(processorType == ProcessorType.VERIFY)
                processors.put(processorType, new DetailProcessor("verify"));
            else
            if(processorType == ProcessorType.EXCLUSIVE)
                processors.put(processorType, new DetailProcessor("exclusive"));
        }
        Processor processor = processors.get(processorType);
        // Only reached if a type had no branch above; each of the three current constants has one.
        if(processor == null)
            throw new RuntimeException("getProcessor is null");
        return processor;
    }

}
