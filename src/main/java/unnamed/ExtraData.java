package unnamed;

import java.io.Serializable;

/**
 * Extra data handed to a drawer page: LockerMainActivity reads it from its intent
 * ("ENTER_MAIN_ACTIVITY_EXTRA_DATA") and passes it on to the page's fragment under the same key.
 * Each kind of page defines its own subclass.
 */
public class ExtraData implements Serializable {

    private static final long serialVersionUID = 1L;
}
