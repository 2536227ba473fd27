/*
 * Mutable result of a recognition engine run: create fixes the hit flag (bingo) and the engine
 * type, and the setters attach the engine, wake result, error code and enroll count, each
 * returning this so calls can be chained.
 */
package unnamed;

import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;

public class EngineResult {
    private boolean bingo;
    private IVWPURE.IVW36Result wakenResult;
    /**
     * Integer.MIN_VALUE marks errorCode and enrollTimes as never set, distinguishing them from a
     * real 0.
     */
    private int errorCode = Integer.MIN_VALUE,enrollTimes = Integer.MIN_VALUE;
    private RecognitionEngine engine;
    private EngineFactory.EngineType engineType;

    private EngineResult(boolean bingo, EngineFactory.EngineType engineType) {
        this.bingo = bingo;
        this.engineType = engineType;
    }

    public static EngineResult create(boolean bingo, EngineFactory.EngineType engineType) {
        return new EngineResult(bingo, engineType);
    }

    public EngineResult setEngine(RecognitionEngine mEngine) {
        engine = mEngine;
        return this;
    }

    public IVWPURE.IVW36Result getWakenResult() {
        return wakenResult;
    }

    public EngineResult setWakenResult(IVWPURE.IVW36Result mWakenResult) {
        wakenResult = mWakenResult;
        return this;
    }

    public boolean getBingo() {
        return bingo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public EngineResult setErrorCode(int mErrorCode) {
        errorCode = mErrorCode;
        return this;
    }

    public EngineFactory.EngineType getEngineType() {
        return engineType;
    }

    public EngineResult setEnrollTimes(int times) {
        enrollTimes = times;
        return this;
    }

    public int getEnrollTimes() {
        return enrollTimes;
    }

    @Override
    public String toString() {
        // The labels use m-prefixed field names, and the engine and wake result are printed
        // through their own toString.
        return "BaseResult [mEngineType=" + engineType + ", mBingo=" + bingo
                + ", mErrorCode=" + errorCode + ", mEnrollTimes=" + enrollTimes
                + ", mEngine=" + engine + ", mWakenResult=" + wakenResult + "]";
    }
}
