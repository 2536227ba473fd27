package unnamed;

/**
 * The screen-on recording settings kept in memory. Holder.recordTime mirrors the persisted
 * "COM.IFLYTEK.LOCKSCREEN.MIC_RECORD_TIME" (milliseconds); the personalisation page writes both.
 */
public final class RecordSettings {

    private RecordSettings() {
    }

    public static final class Holder {

        public static int recordTime;

        private Holder() {
        }
    }
}
