/*
 * Reads the one-shot XML config file into the shared OneShotConfig. load first empties the
 * existing sets, then walks the pull-parser events once, building an OnlineIvpCode from the
 * attributes of each OLIVPCode element and filing it into the OLIVPSet that encloses it. Each set
 * is stored under its type attribute when its end tag arrives, and the text of OneShotBaseUrl
 * becomes the base URL. setConfigPath must be called before load, and save writes nothing.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class OneShotConfigLoader extends ConfigHandler {
	private String configPath;
	private XmlPullParser parser;
	
	/**
	 * If no parser can be created, the field stays null and every later load returns without
	 * touching OneShotConfig.
	 */
	public OneShotConfigLoader() {
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance(); 
			pullParserFactory.setNamespaceAware(true);
			parser = pullParserFactory.newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setConfigPath(String path){
		configPath = path;

	}
	
	@Override
	public void load(){
		if(parser != null){
			// The sets are cleared before reading, so after a parse or number error the registry
			// holds only the sets completed before the failure.
			OneShotConfig.getInstance().clear();
			InputStream stream = null;
			try {
				stream = new FileInputStream(new File(configPath));
				parser.setInput(stream,"utf-8");
				parseDocument();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.i("ConfigParserHelper2 | ", "XmlPullParserException");
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if(stream != null){
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void parseDocument()throws XmlPullParserException,IOException {
		
		int event = parser.getEventType();
		OneShotConfig configProperty = OneShotConfig.getInstance();
		// These locals carry state from one event to the next: typeName and olvpSet come from the
		// last OLIVPSet start tag and are used by the codes and end tags that follow it.
		String typeName = null;
		OnlineIvpCodeRegistry olvpSet = null;
		OnlineIvpCode olvpCode = null;
		
		while(event != XmlPullParser.END_DOCUMENT){
			
			String tag = parser.getName();
			
			switch(event){
			case XmlPullParser.START_TAG:
				if(tag.equalsIgnoreCase("OLIVPSet")){
					olvpSet = new OnlineIvpCodeRegistry();
					typeName = parser.getAttributeValue(null, "type");
				} else if( tag.equalsIgnoreCase("OLIVPCode")){
					olvpCode = new OnlineIvpCode();
					
					String name = parser.getAttributeValue(null, "name");
					String mandarine = parser.getAttributeValue(null, "mandarine");
					String duration = parser.getAttributeValue(null, "duration");
					String responseSuc = parser.getAttributeValue(null, "response_suc");
					String responseFail = parser.getAttributeValue(null, "response_fail");
					int hmmresVersion = Integer.parseInt(parser.getAttributeValue(null, "hmmres_version"));
					int order = Integer.parseInt(parser.getAttributeValue(null, "order"));
					int size = Integer.parseInt(parser.getAttributeValue(null, "size"));	
					double threshold = Double.parseDouble(parser.getAttributeValue(null, "threshold"));
					
					int hot, rank;
					String s_hot = parser.getAttributeValue(null, "hot");
					// An absent hot or rank attribute is stored as Integer.MIN_VALUE.
					hot = (s_hot != null)? Integer.valueOf(s_hot):Integer.MIN_VALUE;
					String s_rank = parser.getAttributeValue(null, "rank");
					rank = (s_rank != null)? Integer.valueOf(s_rank):Integer.MIN_VALUE;
					
					if (duration==null) duration = OnlineIvpCode.NO_SUCH_ATTRIBUTE;
					olvpCode.setDuration(duration);
					olvpCode.setHmmVersion(hmmresVersion);				
					olvpCode.setMandarine(mandarine); 
					olvpCode.setResponseSuc(responseSuc);
					olvpCode.setResponseFail(responseFail);
					olvpCode.setSize(size);
					olvpCode.setHot(hot);
					olvpCode.setOrder(order);
					olvpCode.setRank(rank);
					olvpCode.setThreshold(threshold);
					olvpCode.setName(name);	
					// The download state depends on the type of the enclosing set, so an OLIVPCode
					// outside any OLIVPSet is looked up with a null type here.
					olvpCode.setStatus(CodeManager.getDownloadState(typeName, olvpCode));
					} else if( tag.equalsIgnoreCase("OneShotBaseUrl")){
					
					// nextText consumes everything up to the matching end tag, so that END_TAG
					// never reaches the switch below.
					String baseUrl = parser.nextText();
					configProperty.setBaseUrl(baseUrl);
				} 
					
				break;
			case XmlPullParser.END_TAG:
				if( tag.equalsIgnoreCase("OLIVPCode")){
					olvpSet.addCode(olvpCode);
				} else if (tag.equalsIgnoreCase("OLIVPSet")){
					// A later set with the same type replaces the earlier one.
					configProperty.putSet(typeName, olvpSet);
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
	public void save() {
		
	}
}
