package unnamed;

/**
 * The screen-on recording time kept in memory. TimeChange.time mirrors the persisted
 * "COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME" (milliseconds); ChangeMicTime writes both.
 */
public final class MicRecord {

    private MicRecord() {
    }

    public static final class TimeChange {

        public static int time;

        private TimeChange() {
        }
    }
}
