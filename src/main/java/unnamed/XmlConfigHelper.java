/*
 * Loads and saves the IVP configuration between an XML file and the shared VpSetRegistry. load
 * walks the pull-parser events once: an IVPSet start tag opens a set, each IVPCode collects its
 * fields from the text of its child elements, and end tags file the code into its set and the set
 * into the registry. save serializes every registered set under a config root in memory and then
 * overwrites the file at configPath. The public methods are synchronized on this helper, and
 * setConfigPath must be called before load or save.
 */
package unnamed;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class XmlConfigHelper extends ConfigHandler{
	private String configPath;
	private XmlSerializer serializer;
	private XmlPullParser parser;
	private VpSetRegistry registry;
	
	/**
	 * The serializer is always created. A parser failure only leaves parser null, which stops load
	 * from doing anything but does not affect save.
	 */
	public XmlConfigHelper() {
		registry = VpSetRegistry.getInstance();
		serializer = Xml.newSerializer();
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			parser = pullParserFactory.newPullParser();
		} catch (XmlPullParserException e) {
			Log.i("ConfigParserHelper", "XmlPullParserException exception.");
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void setConfigPath(String path){
		configPath = path;
	}
	
	@Override
	public synchronized void load(){
		// The registry is not cleared first, so types missing from the file keep their current
		// sets, while types present in it are replaced.
		if(parser != null){
			InputStream is = null;
			
			try {
				is = new FileInputStream(new File(configPath));
				parser.setInput(is, "utf-8");
				parseDocument();
			} catch (IOException e) {
				Log.i("ConfigParserHelper", "IOException");
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.i("ConfigParserHelper", "XmlPullParserException");
				e.printStackTrace();
			} finally {
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * Start and end tags match case-insensitively. Field tags assume an IVPCode has already been opened,
	 * and an IVPCode assumes an enclosing IVPSet.
	 */
	private void parseDocument() throws XmlPullParserException, IOException{
		int event = parser.getEventType();
		String vpSetType = null;
		String identifier = null;
		IvpCodeRegistry vpSet = null;
		IvpCode vpCode = null;
		
		while(event != XmlPullParser.END_DOCUMENT){

			// getName returns null for text events, and those events only reach the default
			// branch.
			String tag = parser.getName();
			
			switch(event){
			case XmlPullParser.START_TAG:
				if(tag.equalsIgnoreCase("IVPSet")){
					vpSet = new IvpCodeRegistry();
					vpSetType = parser.getAttributeValue(null, "type");
				} else if( tag.equalsIgnoreCase("IVPCode") ){
					vpCode = new IvpCode();
					// The name attribute, not the pinyin element, becomes the key under which this
					// code is stored at its end tag.
					identifier = parser.getAttributeValue(null, "name");
				} else if( tag.equalsIgnoreCase("mandarine") ){
					vpCode.setMandarine(parser.nextText());
				} else if( tag.equalsIgnoreCase("status")){
					vpCode.setStatus(parser.nextText());
				} else if( tag.equalsIgnoreCase("pinyin")){
					vpCode.setPinyin(parser.nextText());
				} else if( tag.equalsIgnoreCase("threshold")){
					// A non-numeric threshold throws NumberFormatException, which load does not
					// catch, so it propagates out of load.
					vpCode.setThreshold(Double.parseDouble(parser.nextText()));
				} else if( tag.equalsIgnoreCase("hmmPath")){
					vpCode.setHmmPath(parser.nextText());
				} else if( tag.equalsIgnoreCase("spkmdPath")){
					vpCode.setSpkModelPath(parser.nextText());
				} else if( tag.equalsIgnoreCase("ringPath")){
					vpCode.setRingPath(parser.nextText());
				} else if( tag.equalsIgnoreCase("hmmres_version")){
					vpCode.setHmmresVersion(parser.nextText());
				} else if( tag.equalsIgnoreCase("sequence")){
					vpCode.setSequence(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if( tag.equalsIgnoreCase("IVPCode")){
					vpSet.putCode(identifier, vpCode);
				} else if (tag.equalsIgnoreCase("IVPSet")){
					registry.putSet(vpSetType, vpSet);
				}
				break;
			case XmlPullParser.START_DOCUMENT:
			default:
				break;
			}
			event = parser.next();
		}
	}
	
	@Override
	public synchronized void save(){
		try {
			// Any serializer or write failure is only printed, and the caller gets no signal.
			writeDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void writeDocument() throws IllegalArgumentException, IllegalStateException, IOException{
		// The whole document is built in memory first, so a failure while serializing leaves the
		// existing file untouched.
		StringWriter stringWriter = new StringWriter();
		serializer.setOutput(stringWriter);	
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "config");
		
		writeSets();	
		
		serializer.endTag(null, "config");
		serializer.endDocument();
		saveToFile(stringWriter);
	}	
	
	private void writeSets() 
			throws IllegalArgumentException, IllegalStateException, IOException{
		Set<String> keys = registry.getTypes();
		// With no registered types, no sets are written, and the file still receives an empty
		// config root.
		if(keys == null || keys.size() == 0){
			Log.i("ConfigParserHelper","constructDetail() --> keys are empty");
			return ;
		}
	
		for (String identifier : keys){
			IvpCodeRegistry vpSet = registry.getSet(identifier);
			writeSet(identifier, vpSet);
		}
	}
	
	private void writeSet(String type, IvpCodeRegistry vpSet) 
			throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag(null, "IVPSet");
		serializer.attribute(null, "type", type);
		Set<String> keys = vpSet.getKeys();

		for(String pinyin : keys){
			// The key is written out as the IVPCode name attribute, the same attribute that
			// parseDocument reads back as the key.
			IvpCode vpCode = vpSet.getCode(pinyin, 1);
			writeCode(pinyin, vpCode);
		}
		
		serializer.endTag(null, "IVPSet");
	}
	
	private void writeCode(String pinyin, IvpCode vpCode) 
			throws IllegalArgumentException, IllegalStateException, IOException{
			serializer.startTag(null, "IVPCode");
			serializer.attribute(null, "name", pinyin);
			writeTag(null, "mandarine", vpCode.getMandarine());		
			writeTag(null, "status", vpCode.getStatus());
			writeTag(null, "pinyin", vpCode.getPinyin());		
			writeTag(null, "threshold", String.valueOf(vpCode.getThreshold()));
			writeTag(null, "hmmPath", vpCode.getHmmPath());	
			writeTag(null, "spkmdPath", vpCode.getSpkModelPath());	
			writeTag(null, "ringPath", vpCode.getRingPath());
			writeTag(null, "hmmres_version", vpCode.getHmmresVersion());	
			writeTag(null, "sequence", vpCode.getSequence());							
			serializer.endTag(null, "IVPCode");
	}
		
	private void writeTag(String namespace, String tagName, String value) 
			throws IllegalArgumentException, IllegalStateException, IOException{
		serializer.startTag(namespace, tagName);
		serializer.text(value);
		serializer.endTag(namespace, tagName);
	}
		
	/**
	 * FileOutputStream truncates an existing file as soon as it opens, so the previous contents
	 * are lost even if the write then fails.
	 */
	private void saveToFile(StringWriter str){
		FileOutputStream fos = null;
		try {
			File file = new File(configPath);
			fos = new FileOutputStream(file);
			fos.write(str.toString().getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
