/*
 * Static wrapper over the VadHelper singleton: reset clears the detector, and findEnd runs one
 * detection step on a chunk and packages the result code with the index array it filled.
 */
package com.iflytek.iflylocker.base.vad;

/**
 * VAD操作工具类
 * 
 */
public final class VADTools {

    /**
     * 进行端点检测操作之前需要先进入此function（reset）
     */
    public static void reset() {
        VadHelper.getInstance().reset();
    }

    public static VADEndItem findEnd(byte[] buffer) {
        // Exactly two slots, because speechEndpointDetection returns -1 for any other length.
        // VADProcessThread reads slot 0 as the start and slot 1 as the tail.
        final int[] startEnd = new int[2];

        int err = VadHelper.getInstance()
                .speechEndpointDetection(buffer, startEnd);

        return new VADEndItem(err, startEnd);
    }

    public static final class VADEndItem {

        private int mRet;
        private int[] mEndIndex;

        public VADEndItem(int ret, int[] endIndex) {
            this.mRet = ret;
            this.mEndIndex = endIndex;
        }

        public int getRet() {
            return mRet;
        }

        public int[] getEndIndex() {
            return mEndIndex;
        }

    }

}
