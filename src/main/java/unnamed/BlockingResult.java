/*
 * Lets one thread block in startWaiting until engine results, passed in through updateResult,
 * satisfy a Creator-defined condition, or until notifyWaiter cancels the wait. Each result is
 * stored by engine type, and the Creator folds it into resultFlags and decides whether to wake the
 * waiter. When the wait ends without a cancel, collectResults picks results by flag bits and hands
 * them to the RecognizeMediator. setWaitingResult must be called before results arrive. All state
 * is guarded by this object's monitor, and every wait cycle clears the flags, signal and stored
 * results.
 */
package unnamed;

import java.util.HashMap;

public class BlockingResult {
    /**
     * Bit set built up by the Creator; the wait ends when the low four bits equal 1, and bits
     * 0x10, 0x20, 0x40 and 0x80 pick what collectResults returns.
     */
    private int resultFlags;
    private Creator waitingResult;
    /**
     * Set only by notifyWaiter, so a woken waiter can tell a cancel from a completed result.
     */
    private boolean signaled;
    private HashMap<EngineFactory.EngineType, EngineResult> results = new HashMap<>();

    public void setWaitingResult(Creator waitingResult) {
        synchronized (this) {
            this.waitingResult = waitingResult;
        }
    }

    public void startWaiting() {
        synchronized (this) {
            // The loop re-checks after every wake, since notifyAll may come before the condition
            // holds and wait may return spuriously; for example flags 0x21 have low nibble 1 and
            // end it.
            while ((resultFlags & 0xf) != 1 && !signaled) {
                try {
                    wait();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            System.out.println("BlockingRunnable | startWaiting() -- > after notify");
            // A cancel ends the wait without posting anything.
            if (!signaled) {
                RecognizeMediator mediator = (RecognizeMediator) MediatorHolder.getRecognizeMediator();
                mediator.postResults(collectResults());
            }
            // Clearing here makes the next wait cycle start from empty flags and no stored
            // results.
            this.resultFlags = 0;
            this.signaled = false;
            this.results.clear();
        }
    }

    public void updateResult(EngineResult result) {
        synchronized (this) {
            // Results that arrive before setWaitingResult are dropped, not stored.
            if (waitingResult != null) {
                this.results.put(result.getEngineType(), result);
                // The Creator receives the previous flags and the new result and returns both the
                // new flags and whether to wake the waiter.
                NotifyResult notifyResult = waitingResult.create(this.resultFlags, result);
                this.resultFlags = notifyResult.getFinalResult();
                boolean needNotify = notifyResult.needNotify();
                System.out.println("BlockingRunnable |  updateResult() -- > mResult is "
                        + this.resultFlags
                        + " ; needNotify is "
                        + needNotify);
                if (needNotify) {
                    notifyAll();
                }
            }
        }
    }

    /**
     * notify wakes a single waiter, and the flag makes startWaiting skip posting.
     */
    public void notifyWaiter() {
        synchronized (this) {
            this.signaled = true;
            notify();
        }
    }

    /**
     * Clears a signal raised while no thread was waiting, which would otherwise end the next
     * startWaiting at once without posting.
     */
    public void reset() {
        synchronized (this) {
            this.signaled = false;
        }
    }

    /**
     * Checks run in a fixed order: 0x20 alone picks IVW, then 0x10 picks IVWFORVP, then 0x40 and
     * 0x80 together pick both, else 0x80 picks IVW and anything else IVWFORVP; for example 0x31
     * gives IVW, 0xc1 gives both, 0x41 gives IVWFORVP. An engine with no stored result yields a
     * null element.
     */
    private EngineResult[] collectResults() {
        int finalResult = this.resultFlags;
        HashMap<EngineFactory.EngineType, EngineResult> finalResultList = this.results;
        EngineResult[] selectedResults;
        if ((finalResult & 0x20) == 0x20) {
            EngineResult selectedResult = finalResultList.get(EngineFactory.EngineType.IVW);
            selectedResults = new EngineResult[]{selectedResult};
        } else if ((finalResult & 0x10) == 0x10) {
            EngineResult selectedResult = finalResultList.get(EngineFactory.EngineType.IVWFORVP);
            selectedResults = new EngineResult[]{selectedResult};
        } else if ((finalResult & 0xc0) == 0xc0) {
            EngineResult selectedResult1 = finalResultList.get(EngineFactory.EngineType.IVW);
            EngineResult selectedResult2 = finalResultList.get(EngineFactory.EngineType.IVWFORVP);
            selectedResults = new EngineResult[]{selectedResult1, selectedResult2};
        } else {
            boolean isIvwError = false;
            if ((finalResult & 0x80) == 0x80) {
                isIvwError = true;
            }
            EngineResult selectedResult = finalResultList.get(
                    isIvwError
                            ? EngineFactory.EngineType.IVW
                            : EngineFactory.EngineType.IVWFORVP);
            selectedResults = new EngineResult[]{selectedResult};
        }
        return selectedResults;
    }
}
