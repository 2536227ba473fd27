/*
 * Reads the wallpaper XML file at the set path with a pull parser and stores the base URL and the
 * wallpaper entries into the shared OnlineConfig. setConfigPath must come before load. load opens
 * the file, feeds it to the parser and closes it in every case, printing and swallowing read, XML
 * and number errors. Entries whose file names would resolve outside their target directory are
 * dropped. save does nothing.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OnlineConfigXmlParser extends ConfigHandler {
	
	private XmlPullParser parser;
	private String configPath;
	
	/**
	 * If the factory fails, parser stays null and load returns at once.
	 */
	public OnlineConfigXmlParser(){
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	@Override
	public void load() {
		if(parser==null)
			return;
		
		InputStream in = null;
		try {
			in = new FileInputStream(new File(configPath));	
			parser.setInput(in, "utf-8");
			parseDocument();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private void parseDocument() throws XmlPullParserException, IOException{
		int eventtype = parser.getEventType();
		List<WallpaperItemInfo> dataList = null;
		WallpaperItemInfo olPager = null;

		OnlineConfig configProperty = OnlineConfig.getInstance();
		
		// The list is created at the opening OLWPSet tag and published only at the closing one.
		// Opening and closing names ignore case.
		while(eventtype!= XmlPullParser.END_DOCUMENT){
			String name = parser.getName();
			switch (eventtype) {
			
			case XmlPullParser.START_TAG:
				if(name.equalsIgnoreCase("OLWPSet")){
					dataList = new ArrayList<WallpaperItemInfo>();
					
				}
				else if (name.equalsIgnoreCase("OLWPContent")) {
					olPager = new WallpaperItemInfo();
					String wallpaperName = parser.getAttributeValue(null, "name");
					String originalname = parser.getAttributeValue(null, "original");
					String thumbnailname = parser.getAttributeValue(null, "thumbnail");
					// A missing or non-numeric order or size throws NumberFormatException, which
					// load catches.
					int order = Integer.parseInt(parser.getAttributeValue(null, "order"));
					int size = Integer.parseInt(parser.getAttributeValue(null, "size"));
					
					// The entry is marked selected when its online path equals the stored
					// selected-wallpaper path; e.g. onlineDir "/x/online/" and name "a.jpg" give
					// curpath "/x/online/a.jpg".
					String selectedpath = LockerHelper.JumpPrefs.getStringSetting("selected_online_wallpager");
					String curpath = WallpagerPaths.onlineDir+wallpaperName;
					String originalpath = WallpagerPaths.onlineDir+originalname;
					String thumbnailpath = WallpagerPaths.thumbnailOnlineDir+thumbnailname;
					
					// If any of the three names escapes its directory, e.g. "../a", the whole
					// entry is dropped; the null olPager then keeps the closing tag from adding
					// it.
					if(!isInsideDir(WallpagerPaths.onlineDir, wallpaperName)
							|| !isInsideDir(WallpagerPaths.onlineDir, originalname)
							|| !isInsideDir(WallpagerPaths.thumbnailOnlineDir, thumbnailname)){
						olPager = null;
						break;
					}
					
					//读取xml创建wallpaperitem
					olPager.setImgType(ImageType.ONLINE);
					// The original name comes from the name attribute; the original attribute only
					// feeds the original path.
					olPager.setOriginalName(wallpaperName);
					olPager.setCategory(parser.getAttributeValue(null, "category"));
					olPager.setOriginalPath(originalpath);
					olPager.setThumbnailPath(thumbnailpath);
					olPager.setCanDeleted(false);
					
					if(selectedpath!=null&&selectedpath.equals(curpath))
						olPager.setSelected(true);
					else
						olPager.setSelected(false);
				}
				else if (name.equalsIgnoreCase("BaseUrl")) {
					// nextText moves the parser onto the BaseUrl end tag, so the following next
					// call goes past it.
					String baseUrl = parser.nextText();
					configProperty.setBaseUrl(baseUrl);
				} 
				break;
				
			case XmlPullParser.END_TAG:
				if(name.equalsIgnoreCase("OLWPContent")){
					if(olPager!=null)
						dataList.add(olPager);
				}
				else if (name.equalsIgnoreCase("OLWPSet")) {
					configProperty.setDataList(dataList);
				}
				break;
			}
			//获取下一个元素
			eventtype = parser.next();
			
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and links, so a name passes only if dir + name lands
	 * strictly below dir; e.g. "/d/" with "../e" gives "/e", rejected, and an empty name gives
	 * "/d" itself, also rejected. An I/O failure counts as outside.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void save() {

	}

}
