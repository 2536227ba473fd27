/*
 * Turns a speech recognition result into a WeatherResult by walking its XML: result elements, then
 * obj elements, then named children such as city, location, last_update, interest_datetime,
 * forecast and loc_judgement. Each parse helper builds a fresh list or bundle that keeps only the
 * first text value of each child. filterRecognizeResult then copies the first entry of each list
 * into the result. A null input yields null; any exception during parsing is logged and the partly
 * filled result is still returned.
 */
package unnamed;

import android.os.Bundle;

import com.iflytek.iflylocker.business.weather.CityLocationInfo;
import com.iflytek.yd.speech.FilterResult;
import com.iflytek.yd.speech.RecognizeFilter;
import com.iflytek.yd.speech.ViaAsrResult;
import com.iflytek.yd.speech.aitalk.util.XmlDoc;
import com.iflytek.yd.speech.aitalk.util.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气的结果解析回调类.
 * 
 */
public class WeatherRecognizeFilter extends RecognizeFilter {
	
	/**
	 * Replaced by a new object on each call, so a result returned earlier is not changed by a
	 * later parse.
	 */
	private WeatherResult mResult;
	
	@Override
	public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {
		// Checked before mResult is replaced, so the previous result object stays in the field.
		if(recognizerResult == null) {
			ViaFlyLog.debug("RecognizeFilter", "recognize result is null");
			return null;
		}
		
		mResult = new WeatherResult();
		try {
			// Common fields are filled before the XML walk, so they survive even if the walk
			// throws.
			filterCommonResult(mResult, recognizerResult);
			
	        XmlDoc xmlDoc = filterXmlDoc(recognizerResult);
	        XmlElement rootElement = xmlDoc.getRoot();
	        
	        List<XmlElement> resultElements = getResultElements(rootElement);
	        List<XmlElement> objElements = getObjElements(resultElements);
	        List<String> cityList = new ArrayList<String>(); 
	        List<CityLocationInfo> cityLocationInfos = new ArrayList<CityLocationInfo>();
	        List<String> lastUpdateList = new ArrayList<String>();
	        List<WeatherForecast> forcastList = new ArrayList<WeatherForecast>();
	        List<String> interestUpdateList = new ArrayList<String>();
	        List<XmlElement> loc_judgements= new ArrayList<XmlElement>();
	        
	        if(null != objElements && objElements.size() > 0){
	    		// Each pass reassigns the lists, so with several obj elements only the last one's
	    		// values remain.
	    		for (XmlElement objElement : objElements) {
	    			List<XmlElement> cityElements = objElement.getSubElement("city");
	    			cityList = filterSubElements(cityElements); 
	    			
	    			List<XmlElement> cityLocationElements = objElement.getSubElement("location");
	    			cityLocationInfos = parseCityLocation(cityLocationElements);
	    			
	    			List<XmlElement> lastUpdateElements = objElement.getSubElement("last_update");
	    			List<XmlElement> interestElements = objElement.getSubElement("interest_datetime");
	    			lastUpdateList = parseLastUpdate(lastUpdateElements);
	    			interestUpdateList = parseInterestUpdate(interestElements);
	    			
	    			List<XmlElement> forecastElements = objElement.getSubElement("forecast");
	    			forcastList = parseForecasts(forecastElements);
	    			
	    			loc_judgements=objElement.getSubElement("loc_judgement");
	    		}
	        }
	        
	        
	        // Only the first city, location and last-update entries are kept. The forecast list is
	        // set even when empty, while interest times are set only when present.
	        if(cityList.size()>0){
	        	mResult.setCity(cityList.get(0));
	        }
	        if(cityLocationInfos.size()>0){
	        	mResult.setCityLocation(cityLocationInfos.get(0));
	        }
	        if(lastUpdateList.size()>0){
	        	mResult.setLastUpdateDate(lastUpdateList.get(0));
	        }
	        mResult.setForecasts(forcastList);
	        if(interestUpdateList.size()>0){
	        	mResult.setInterestDateTimes(interestUpdateList);
	        }
	        
	        if(loc_judgements!=null && loc_judgements.size()>0){
	            mResult.setLocJudgement(loc_judgements.get(0).getValue());
	            // Client position is true only for the exact value "infer"; any other value,
	            // including a different case, gives false. With no loc_judgement element, neither
	            // field is set.
	            if("infer".equals(loc_judgements.get(0).getValue())){
	            	mResult.setClientPos(true);
	            }else{
	            	mResult.setClientPos(false);
	            }
	        }
	        //解析完毕
		} catch (Exception e) {
			ViaFlyLog.error("RecognizeFilter", e.getMessage());
		}
		
		// Also returned after an exception, holding whatever was filled before it.
		return mResult;
	}

	/**
	 * Builds one WeatherForecast per non-null forecast element, in input order. Each field takes
	 * the first value found and stays unset when absent.
	 */
	private List<WeatherForecast> parseForecasts(List<XmlElement> forecastElements){
		List<WeatherForecast> tmpList = new ArrayList<WeatherForecast>();
		if(null != forecastElements && forecastElements.size() > 0){
			for (XmlElement forecastElement : forecastElements) {
				if(null == forecastElement){
					continue;
				}
				List<XmlElement> dataTimeElements = forecastElement.getSubElement("datetime");
				// The forecast date comes from the date attribute of the datetime children, not
				// from their text.
				List<String> dataList = filterAttributeElements("date",dataTimeElements);
				
				List<XmlElement> conditionElements = forecastElement.getSubElement("condition");
				Bundle condition = parseConditionBundle(conditionElements);
				
				List<XmlElement> tempElements = forecastElement.getSubElement("temp");
				List<String> tempList = filterSubElements(tempElements);
				
				List<XmlElement> humidityElements = forecastElement.getSubElement("humidity");
				List<String> humidityList = filterSubElements(humidityElements);
				
				List<XmlElement> windElements = forecastElement.getSubElement("wind");
				List<String> windList = filterSubElements(windElements);
				
				List<XmlElement> lowElements = forecastElement.getSubElement("low");
				List<String> lowList = filterSubElements(lowElements);
				
				List<XmlElement> highElements = forecastElement.getSubElement("high");
				List<String> highList = filterSubElements(highElements);
				
				List<XmlElement> pm25Elements = forecastElement.getSubElement("pm25");
				List<String> pm25List = filterSubElements(pm25Elements);
				
				List<XmlElement> suggestionElements = forecastElement.getSubElement("suggestion");
				List<String> suggestionList = filterSubElements(suggestionElements);
				
				WeatherForecast forecast = new WeatherForecast();
				if(dataList!= null && dataList.size()>0){
					forecast.setDate(dataList.get(0));
				}
				if(highList!= null && highList.size()>0){
					forecast.setHighTemp(highList.get(0));
				}
				if(lowList!= null && lowList.size()>0){
					forecast.setLowTemp(lowList.get(0));
				}
				if(humidityList!= null && humidityList.size()>0){
					forecast.setHumidity(humidityList.get(0));
				}
				if(tempList!= null && tempList.size() >0){
					forecast.setTemperature(tempList.get(0));
				}
				if(windList!= null && windList.size() >0){
					forecast.setWind(windList.get(0));
				}
				// parseConditionBundle never returns null, so this branch always runs. Missing
				// keys come back as null from getString.
				if(condition!= null){
					forecast.setBgImage(condition.getString("bg_image"));
					String description = condition.getString("description");
					forecast.setDescription(description);
					
					// When the description mentions 霾, the image is set to that same character
					// instead of the condition's image value.
					if(description != null && description.contains("霾")){
						forecast.setImage("霾");
					}else{
						forecast.setImage(condition.getString("image"));
					}
					
					
				}
				if(pm25List!= null && pm25List.size() >0){
					forecast.setPm25(pm25List.get(0));
				}
				if(suggestionList!= null && suggestionList.size() >0){
					forecast.setSuggestion(suggestionList.get(0));
				}
				// Every forecast in one parse is stamped with the current time, so they all carry
				// nearly equal update times.
				forecast.setUpdateTime(System.currentTimeMillis());
				tmpList.add(forecast);
			}
		}
		return tmpList;
	}
	
	/**
	 * Produces one string per last_update element by joining the first date and time attributes of
	 * its datetime children with two spaces; date D and time T give "D  T".
	 */
	private List<String> parseLastUpdate(List<XmlElement> lastUpdateElements){		
		List<String> tmpArrayList = new ArrayList<String>();
		if(null != lastUpdateElements && lastUpdateElements.size() > 0){
			for (XmlElement xmlElement : lastUpdateElements) {
				List<XmlElement> dateTimeElements = xmlElement.getSubElement("datetime");
				List<String> dateList = filterAttributeElements("date", dateTimeElements);
				List<String> timeList = filterAttributeElements("time", dateTimeElements);
				StringBuilder dateTime = new StringBuilder();
				if(dateList!= null && dateList.size()>0){
					dateTime.append(dateList.get(0));
				}
				if(timeList!= null && timeList.size() >0){
					// With no date, the string starts with the two spaces. With neither part, an
					// empty string is still added, so the output length matches the input.
					dateTime.append("  " + timeList.get(0));
				}
				
				tmpArrayList.add(dateTime.toString());
			}
		}
		return tmpArrayList;
	}
	
	/**
	 * Same as parseLastUpdate but date only; a missing date adds an empty string.
	 */
	private List<String> parseInterestUpdate(List<XmlElement> interestUpdateElements){		
		List<String> tmpArrayList = new ArrayList<String>();
		if(null != interestUpdateElements && interestUpdateElements.size() > 0){
			for (XmlElement xmlElement : interestUpdateElements) {
				List<XmlElement> dateTimeElements = xmlElement.getSubElement("datetime");
				List<String> dateList = filterAttributeElements("date", dateTimeElements);
				StringBuilder dateTime = new StringBuilder();
				if(dateList!= null && dateList.size()>0){
					dateTime.append(dateList.get(0));
				}
				tmpArrayList.add(dateTime.toString());
			}
		}
		return tmpArrayList;
	}
	
	/**
	 * Collects description, image and bg_image into a Bundle that is always returned non-null.
	 * With several condition elements only the last one's values are kept, and a key is put only
	 * when a value exists.
	 */
	private Bundle parseConditionBundle(List<XmlElement> conditionElements){
		List<String> descriptionList = new ArrayList<String>() ;
		List<String> imageList = new ArrayList<String>();
		List<String> bgImageList = new ArrayList<String>();
		Bundle condition = new Bundle();
		if(null != conditionElements && conditionElements.size() > 0){
			for (XmlElement conditionElement : conditionElements) {
				List<XmlElement> descriptionElements = conditionElement.getSubElement("description");
				descriptionList = filterSubElements(descriptionElements);
				
				List<XmlElement> imageElements = conditionElement.getSubElement("image");
				imageList = filterSubElements(imageElements);
				
				List<XmlElement> bgImageElements = conditionElement.getSubElement("bg_image");
				bgImageList = filterSubElements(bgImageElements);
			}
		}
		if(descriptionList.size() > 0){
			condition.putString("description", descriptionList.get(0));
		}
		if(imageList.size() > 0){
			condition.putString("image", imageList.get(0));
		}
		if(bgImageList.size() > 0){
			condition.putString("bg_image", bgImageList.get(0));
		}
		return condition;
	}
	
	/**
	 * Always returns a one-element list, even for null or empty input; in that case the single
	 * CityLocationInfo has no fields set. With several location elements, the last one wins.
	 */
	private List<CityLocationInfo> parseCityLocation(List<XmlElement> cityLocationElements){
		List<CityLocationInfo> tmpArrayList = new ArrayList<CityLocationInfo>();
		List<String> provinceList = new ArrayList<String>();
		List<String> cityList = new ArrayList<String>();
		List<String> areaList = new ArrayList<String>();
		List<String> landmarkList = new ArrayList<String>();
		if(null != cityLocationElements && cityLocationElements.size() > 0){
			for (XmlElement cityLocationElement : cityLocationElements) {
				List<XmlElement> provinceElements = cityLocationElement.getSubElement("province");
				provinceList = filterSubElements(provinceElements);
				
				List<XmlElement> cityElements = cityLocationElement.getSubElement("city");
				cityList = filterSubElements(cityElements);
				
				List<XmlElement> areaElements = cityLocationElement.getSubElement("area");
				areaList = filterSubElements(areaElements);
				
				List<XmlElement> landmarkElements = cityLocationElement.getSubElement("landmark");
				landmarkList = filterSubElements(landmarkElements);
			}
		}
		CityLocationInfo cityLocationInfo = new CityLocationInfo();
		if(provinceList.size()>0){
			cityLocationInfo.setProvince(provinceList.get(0));
		}
		if(cityList.size()>0){
			cityLocationInfo.setCity(cityList.get(0));
		}
		if(areaList.size() > 0){
			cityLocationInfo.setArea(areaList.get(0));
		}
		if(landmarkList.size()>0){
			cityLocationInfo.setLandmark(landmarkList.get(0));
		}
		tmpArrayList.add(cityLocationInfo);
		return tmpArrayList;
	}

}
