/*
 * Projection arrays and content URIs for reading the contacts provider, phone data rows and the
 * SIM card's ADN table. Each projection's order fixes the column index a cursor reader uses;
 * SIM_PROJECTION, for example, puts name at 0 and number at 1.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * All constant value relative to phones/contacts/sim info.
 * 
 * 
 */
public class ContactsConstants {

	public static final String[] CONTACT_PROJECTION = new String[] { Phone.DISPLAY_NAME, Contacts._ID };
	public static final Uri CONTACTS_URI = Contacts.CONTENT_URI;
	public static final Uri SIM_ADN_URI = Uri.parse("content://icc/adn");
	public static final String[] SIM_PROJECTION = new String[] { "name", "number" };
	public static final String[] DATA_PROJECTION = new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME };

}
